/*
 * Shows a server-defined page of widgets for the Action passed to newInstance. Creating the view
 * registers with the city manager and asks it for the city. When a city is reported through
 * onYPCity, populate requests the page through PagesApi with the page name, language, city
 * coordinates and screen resolution. A successful response sets the layout, builds a new
 * PageFragmentAdapter and recycler layout manager, records widget positions for tracking, adds one
 * fragment per feature and fills the list; a failure or a null item list shows an error view whose
 * retry calls populate again. The isRequesting flag, shared by populate, its callbacks and
 * onResume, keeps onResume from starting a second request while one is pending.
 */
package com.fenravan.mobile.shopwise.pages.dynamic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.fenravan.mobile.shopwise.R;
import com.fenravan.mobile.shopwise.base.BaseFragment;
import com.fenravan.mobile.shopwise.config.action.values.ActionTypeInputKey;
import com.fenravan.mobile.shopwise.navigation.Action;
import com.fenravan.mobile.shopwise.navigation.Layout;
import com.fenravan.mobile.shopwise.pages.widgetmanager.WidgetInfo;
import com.fenravan.mobile.shopwise.pages.widgetmanager.WidgetManager;
import com.fenravan.mobile.shopwise.pages.widgetmanager.response.GenericPageResponse;
import com.fenravan.mobile.shopwise.utils.Localization;
import com.fenravan.tracker.zentaTix.TCPage;
import com.fenravan.utils.DisplayInfo;
import com.fenravan.ypcity.YpCityManager;
import com.fenravan.ypcity.model.City;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PageFragment extends BaseFragment implements YpCityManager.OnYPCityListener {
    @InjectView(R.id.recycler)
    RecyclerView mRecyclerView;
    @InjectView(R.id.personaContainer)
    ViewGroup container;
    @InjectView(R.id.personaProgress)
    ProgressBar progressBar;

    /**
     * Starts as the default from onCreate and is replaced in populate only when the response
     * carries a page with a layout, so a later response without one reuses the previous layout.
     */
    private Layout layout;
    /**
     * True from the start of populate until either of its callbacks runs.
     */
    private boolean isRequesting;
    String theme;
    PageFragmentAdapter adapter;

    /**
     * The Action is stored under "ACTION" and read back in onAttach, so the fragment must be built
     * here: without arguments, getArguments in onAttach returns null and the cast call fails.
     */
    public static PageFragment newInstance(Action action) {
        PageFragment fragment = new PageFragment();

        Bundle args = new Bundle();
        args.putSerializable("ACTION", action);
        fragment.setArguments(args);

        return fragment;
    }

    public PageFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fallback layout used until, and whenever, a response carries none.
        layout = new Layout(1, "vertical", "grid");
        setHasOptionsMenu(true);
    }

    @Override
    public String getActionBarTitle() {
        return null;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mAction = (Action) getArguments().getSerializable("ACTION");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        YpCityManager.get().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onYPCity(City city) {
        if (adapter != null) {
            adapter.clear();
        }
        populate();
        if (getUserVisibleHint()) {
            trackPage();
        }
    }

    @Override
    public void onGeolocationRequest() {

    }

    @Override
    public void onCityExpired() {

    }

    @Override
    public void onLocationNotFound() {

    }

    Menu menu;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        this.menu = menu;
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        view = inflater.inflate(R.layout.fragment_multipage_giftfinder_page, container, false);
        ButterKnife.inject(this, view);
        mRecyclerView.setHasFixedSize(true);
        YpCityManager.get().register(this);
        YpCityManager.get().findCity(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Asks for the city again only when no request is pending and nothing is shown, for
        // example after a failed request left the adapter null or a city change cleared it.
        if (!isRequesting && (adapter == null || adapter.getItemCount() == 0)) {
            YpCityManager.get().findCity(this);
        }
    }

    @Override
    public void onDestroyView() {
        // Undoes the register call made in onCreateView.
        YpCityManager.get().unregister(this);
        super.onDestroyView();
    }

    public void populate() {
        City city = YpCityManager.get().getCurrentCity(getActivity());
        // The indicator stays visible until success hides it or showError replaces it with the
        // error view.
        progressBar.setVisibility(View.VISIBLE);
        isRequesting = true;
        PagesApi.getPage(
                mAction.getString(ActionTypeInputKey.PAGE_NAME),
                Localization.getLanguage(),
                city.getLatitude(),
                city.getLongitude(),
                DisplayInfo.getResolution(),
                new Callback<GenericPageResponse<WidgetInfo>>() {
                    @Override
                    public void success(GenericPageResponse<WidgetInfo> resp, Response response) {
                        // Cleared before the isAlive check so that a response arriving after the
                        // fragment has gone still leaves the flag false.
                        isRequesting = false;
                        if (!isAlive()) {
                            return;
                        }

                        // Removes an error view left in the container by an earlier failed
                        // attempt, as after a retry.
                        com.fenravan.mobile.shopwise.utils.Error.clearError(container);

                        if (progressBar != null) {
                            progressBar.setVisibility(View.GONE);
                        }

                        // A response without items is handled like a failure, giving the user the
                        // same retry view.
                        if (resp.getItems() == null) {
                            showError(new Throwable());
                        } else {

                            if (resp.getPage() != null && resp.getPage().getLayout() != null)
                                layout = resp.getPage().getLayout(); //empty layout is force to default grid in case page layout is empty

                            // A fresh adapter is built on each success. The page name is passed as
                            // the adapter's theme argument, which becomes a path element of its
                            // image URLs, and layout.columns sets how many cells a header spans.
                            adapter = new PageFragmentAdapter(getActivity(), layout.type, mAction.getString(ActionTypeInputKey.PAGE_NAME), getTag(), layout.columns);
                            // Must follow the adapter's creation, because initRecyclerView
                            // attaches this adapter and its span lookup calls adapter.isHeader.
                            initRecyclerView();
                            // This key is what lets trackPage send anything, so it has to be
                            // stored before the trackPage call below.
                            getAMPage().getParams().put("#pg_usabilityfeatures#", formatWidgetsToTrack(resp.getItems()));
                            handleFeatures(resp.getFeatures());
                            adapter.add(resp.getItems());
                            trackPage();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        isRequesting = false;
                        showError(error);
                    }
                }
        );
    }

    /**
     * Chooses the layout manager from layout.type: "list" gives a linear list and any other type a
     * grid with layout.columns spans; orientation is horizontal only for "horizontal", vertical
     * otherwise. In the grid, header positions fill a whole row, so with 3 columns and one header,
     * position 0 spans 3 and every later item spans 1. The adapter's first onCreateViewHolder
     * replaces this lookup with one keyed on item type.
     */
    private void initRecyclerView() {
        RecyclerView.LayoutManager mLayoutManager;
        if (layout.type.equals("list")) {
            mLayoutManager = new LinearLayoutManager(getActivity(), layout.orientation.equals("horizontal") ? LinearLayoutManager.HORIZONTAL : LinearLayoutManager.VERTICAL, false);
        } else {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), layout.columns, layout.orientation.equals("horizontal") ? LinearLayoutManager.HORIZONTAL : LinearLayoutManager.VERTICAL, false);
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return adapter.isHeader(position) ? layout.columns : 1;
                }
            });
            mLayoutManager = gridLayoutManager;
        }
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * Acts only while progressBar is set, that is while views are bound; the retry listener starts
     * populate again, which also sets isRequesting.
     */
    private void showError(Throwable error) {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
            com.fenravan.mobile.shopwise.utils.Error.showError(getActivity(), container, error, -1, new com.fenravan.mobile.shopwise.utils.Error.OnRetryListener() {
                @Override
                public void onRetry() {
                    populate();
                }
            });
        }
    }

    public enum ScrollDirection {UP, DOWN, IDLE}

    ScrollDirection scrollDirection;

    /**
     * Adds one fragment per feature widget, each only while this fragment is still attached to an
     * activity; a null or empty list adds nothing.
     */
    private void handleFeatures(List<WidgetInfo> resp) {
        if (resp != null && resp.size() > 0) {
            for (WidgetInfo feature : resp) {
                if (getActivity() != null) {
                    setFragment(feature.getFragmentClass().getName(), feature);
                }
            }
        }
    }

    private void setFragment(String fragmentClassName, WidgetInfo widgetInfo) {
        Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag(fragmentClassName);
        if (fragment == null || widgetInfo!=null) { // re attach fragment in any case
            // The named class must have a public static newInstance(WidgetInfo) that returns a
            // Fragment; it is added without a container and tagged with its class name. A missing
            // class or method, or an exception thrown inside newInstance, is printed and that
            // feature is skipped.
            try {
                Class c = Class.forName(fragmentClassName);
                Method m = c.getMethod("newInstance", new Class[]{WidgetInfo.class});
                fragment = (Fragment) m.invoke(null, widgetInfo);
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                transaction.add(fragment, fragmentClassName);
                transaction.commit();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Reads a static int field named resName from c, such as an id in an R class; for a static
     * field the object passed to getInt is ignored. Any failure, including a missing or non-static
     * field, returns -1.
     */
    public static int getResId(String resName, Class<?> c) {
        int idx;
        try {
            Field idField = c.getDeclaredField(resName);
            idx = idField.getInt(idField);

        } catch (Exception e) {
            e.printStackTrace();
            idx = -1;
        }
        return idx;
    }

    public boolean needToTrack() {
        return true;
    }

    @Override
    public void setupPageView() {
        // Manual mode leaves sending to trackPage; a page named "home" is reported under
        // getPageNameWithCampaign("homepage") in category "dynamicpage".
        getAMPage().setTrackMode(TCPage.TrackMode.TRACK_MODE_MANUAL);
        getAMPage().setName(getPageNameWithCampaign(mAction.getString(ActionTypeInputKey.PAGE_NAME) + "page"));
        getAMPage().setMainCategory("dynamicpage");
    }

    @Override
    public synchronized void trackPage() {
        if (getAMPage().getParams().containsKey("#pg_usabilityfeatures#")) {
            setAMLocationParams();
            super.trackPage();
        }
    }

    /**
     * Builds a JSON-like list with one object per widget keyed by its tracking position: widgets
     * at positions "a" and "b" give [{"a":"1"},{"b":"1"}], the trailing comma being cut off before
     * "]" is appended. A null list yields "".
     */
    private String formatWidgetsToTrack(List<WidgetInfo> widgets) {
        if (widgets == null)
            return "";

        String trackFormat = "[";
        for (WidgetInfo widgetInfo : widgets) {
            trackFormat += "{\"" + WidgetManager.getAMWidgetPosition(widgetInfo) + "\":\"1\"},";
        }

        trackFormat = trackFormat.substring(0, trackFormat.length() - 1) + "]";

        return trackFormat;
    }

    /**
     * Click event carrying a widget and its list position; the Action constructor wraps a single
     * action in a new WidgetInfo and uses -1 to mark that the event has no list position.
     */
    public static class ItemClickEvent {
        public final WidgetInfo info;
        public final int position;

        public ItemClickEvent(int position, WidgetInfo info) {
            this.info = info;
            this.position = position;
        }

        public ItemClickEvent(Action action) {
            info = new WidgetInfo();
            info.getActions().add(action);
            this.position = -1;
        }
    }
}
