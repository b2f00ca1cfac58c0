/*
 * Shows the gift finder as a vertical pager whose pages are steps, each built from a pair of
 * widget list and Action held in VerticalPagerAdapter's list. loadWidgets fetches the theme's
 * widgets for the current city and replaces the list with a single page. A click event for a
 * "subset" widget appends that widget's subsets as a new page and moves to it; any other action
 * navigates away. When scrolling settles, pages beyond the current one are dropped. sublevels maps
 * each page index to the widget id clicked on it, and trackPageView reports those ids as page
 * categories. City callbacks are registered between onResume and onPause, and EventBus between
 * onStart and onStop.
 */
package com.fenravan.mobile.shopwise.pages.giftfinder;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.util.Pair;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.fenravan.mobile.shopwise.R;
import com.fenravan.mobile.shopwise.base.BaseFragment;
import com.fenravan.mobile.shopwise.config.action.values.ActionTypeInputKey;
import com.fenravan.mobile.shopwise.navigation.Action;
import com.fenravan.mobile.shopwise.navigation.Navigation;
import com.fenravan.mobile.shopwise.pages.widgetmanager.WidgetInfo;
import com.fenravan.mobile.shopwise.pages.widgetmanager.WidgetPath;
import com.fenravan.mobile.shopwise.pages.widgetmanager.WidgetRequest;
import com.fenravan.mobile.shopwise.pages.widgetmanager.response.GenericPageResponse;
import com.fenravan.mobile.shopwise.utils.Error;
import com.fenravan.tracker.zentaTix.TCPage;
import com.fenravan.ypcity.YpCityManager;
import com.fenravan.ypcity.model.City;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class MultiPageGiftFinderFragment extends BaseFragment implements ViewPager.OnPageChangeListener, YpCityManager.OnYPCityListener {
    public static final String EXTRA_PERSONA_ID = "EXTRA_PERSONA_ID";
    /**
     * Holds the THEME input, or SECTION when THEME is null. onCreate reads it into theme, which is
     * used for the widget path, for each page fragment and for the tracking name.
     */
    public static final String EXTRA_THEME = "THEME";
    String theme;
    String title;
    @InjectView(R.id.verticalViewPager)
    BlockableVerticalViewPager vvp;
    @InjectView(R.id.gift_finder_container)
    ViewGroup container;
    @InjectView(R.id.progress)
    ProgressBar progressBar;
    private VerticalPagerAdapter adapter;
    /**
     * Maps a page index to the id of the widget clicked on that page. onEvent fills it,
     * onBackPressed removes entries and trackPageView reads it.
     */
    private Hashtable<Integer, String> sublevels;
    /**
     * The last city seen by onYPCity. loadWidgets never sets it, so the first onYPCity call always
     * reloads, because equals(null) is false.
     */
    private City mCity;

    /**
     * −1 means no page is known yet. Otherwise it is the page the pager last settled on, which
     * onPageScrollStateChanged compares against to detect a change of page.
     */
    private int currentPage = -1;

    @Override
    public String getActionBarTitle() {
        return title;
    }

    public static MultiPageGiftFinderFragment newInstance(Action action) {
        Bundle b = new Bundle();
        b.putString(MultiPageGiftFinderFragment.EXTRA_THEME, action.getString(ActionTypeInputKey.THEME) != null
                ? action.getString(ActionTypeInputKey.THEME) : action.getString(ActionTypeInputKey.SECTION));
        b.putSerializable("CAMPAIGN", action.getCampaign());

        MultiPageGiftFinderFragment f = new MultiPageGiftFinderFragment();
        f.setArguments(b);
        return f;
    }

    @Override
    public void onResume() {
        super.onResume();
        YpCityManager.get().register(this);
    }

    @Override
    public void onPause() {
        YpCityManager.get().unregister(this);
        // removeCallbacksAndMessages(null) drops everything pending on the pager's handler,
        // including any Runnable posted by onEvent that has not run yet.
        if (vvp != null && vvp.getHandler() != null) {
            vvp.getHandler().removeCallbacksAndMessages(null);
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        theme = getArguments().getString(EXTRA_THEME);
        adapter = new VerticalPagerAdapter(getChildFragmentManager());
        sublevels = new Hashtable<Integer, String>();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
        WidgetRequest.cancelAll();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_multipage_giftfinder, container, false);
        ButterKnife.inject(this, view);
        title = getString(R.string.gift_finder_title);
        // Sets the title on the platform action bar when one exists, otherwise on the AppCompat
        // support bar.
        if (getActivity() != null && getActivity().getActionBar() != null) {
            getActivity().getActionBar().setTitle(title);
        } else if (getActivity() instanceof AppCompatActivity) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(title);
        }
        // A local copy: the saved "page" value when there is saved state, else the field. It
        // decides whether to load and which item to show, clamped to at least 0.
        int currentPage;

        if (savedInstanceState == null) {
            currentPage = this.currentPage;
        } else {
            currentPage = savedInstanceState.getInt("page", this.currentPage);
        }
        // Widgets are requested here only while no page is known, e.g. on first creation; with a
        // page of 0 or more, no request is sent.
        if (currentPage < 0) {
            loadWidgets();
        }

        vvp.setOffscreenPageLimit(5);
        vvp.allowSwipe(false);
        vvp.setAdapter(adapter);
        vvp.setCurrentItem(Math.max(0, currentPage));
        vvp.setOnPageChangeListener(this);
        return view;
    }

    private void loadWidgets() {
        City currentCity = YpCityManager.get().getCurrentCity(getActivity());
        // Without a city, this shows progress and asks YpCityManager to find one. The fragment is
        // registered for onYPCity, which calls loadWidgets again when the city changes.
        if (currentCity == null) {
            progressBar.setVisibility(View.VISIBLE);
            YpCityManager.get().findCity(getActivity());
            return;
        }
        Error.clearError(container);
        progressBar.setVisibility(View.VISIBLE);
        vvp.setVisibility(View.GONE);
        WidgetRequest request = new WidgetRequest(YpCityManager.get().getCurrentCity(getActivity()), new WidgetPath(theme), new WidgetRequest.OnWidgetsReceivedListener() {

            @Override
            public void onWidgetsReceived(GenericPageResponse<WidgetInfo> widgets) {
                progressBar.setVisibility(View.GONE);
                vvp.setVisibility(View.VISIBLE);
                Action action = new Action();
                // The Action carries only the page layout and travels with the items into the page
                // fragment.
                action.setLayout(widgets.getPage().getLayout());
                if (getActivity() != null && widgets.getPage().getTitle() != null) {
                    title = widgets.getPage().getTitle();
                    ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(title);
                }

                Pair list = new Pair(widgets.getItems(), action);
                // Clearing and then adding resets the pager to a single root page after any load,
                // e.g. a reload after a city change.
                adapter.getList().clear();
                adapter.getList().add(list);
                adapter.notifyDataSetChanged();

                trackPageView();
            }

            @Override
            public void onError(final Throwable error) {
                progressBar.setVisibility(View.GONE);
                // Shows an error view in container with gift-finder texts, an icon for this
                // error's type and a retry button that runs loadWidgets again.
                Error.showError(getActivity(), container, error, -1, new Error.OnRetryListener() {
                    @Override
                    public void onRetry() {
                        loadWidgets();
                    }
                }, new Error.MessagesOverride() {
                    @Override
                    public String getErrorMsgTitle() {
                        return getString(R.string.giftfinder_error_title);
                    }

                    @Override
                    public String getErrorMsgDescription() {
                        return getString(R.string.giftfinder_error_message);
                    }

                    @Override
                    public int getErrorResourceId() {
                        return Error.getErrorType(error).getIconResId();
                    }

                    @Override
                    public String getRetryText() {
                        return getString(R.string.error_retry_button);
                    }
                });
            }
        });
        request.execute();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        trackPageView();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Acts only once the pager is idle on a page other than currentPage. Example: with three
        // pages settled on item 1, subList(2, 3) is cleared, leaving two pages, and currentPage
        // becomes 1.
        if (state == ViewPager.SCROLL_STATE_IDLE && vvp.getCurrentItem() != currentPage) {
            // Any exception during trimming is swallowed. currentPage then stays unchanged, so the
            // next idle state tries again.
            try {
                adapter.getList().subList(vvp.getCurrentItem() + 1, adapter.getList().size()).clear();
                adapter.notifyDataSetChanged();
                currentPage = vvp.getCurrentItem();
            } catch (Exception ex) {
                //do nothing
            }
        }
    }

    @Override
    public void onYPCity(City city) {
        // Reloads only when the reported city differs from the last one seen.
        if (!city.equals(mCity)) {
            mCity = city;
            loadWidgets();
        }
    }

    @Override
    public void onGeolocationRequest() {
        // Progress stays visible while the location is being looked up.
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCityExpired() {
    }

    @Override
    public void onLocationNotFound() {
        // Hides progress when no location is found; nothing is loaded in that case.
        progressBar.setVisibility(View.GONE);
    }

    public class VerticalPagerAdapter extends FragmentStatePagerAdapter {

        public VerticalPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        List<Pair<List<WidgetInfo>, Action>> mList = new ArrayList<Pair<List<WidgetInfo>, Action>>();

        public List<Pair<List<WidgetInfo>, Action>> getList() {
            return mList;
        }

        @Override
        public Fragment getItem(int position) {
            // Each page fragment receives its pair, the theme and its own index as its page
            // number.
            return MultiPageGiftFinderPageFragment.newInstance(mList.get(position), theme, position);
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        /**
         * After notifyDataSetChanged the pager asks about every live page. A page numbered at or
         * past the new count has its adapter's selection cleared and is dropped with
         * POSITION_NONE; the others stay. Example: when the count falls from 3 to 1, pages 1 and 2
         * go.
         */
        @Override
        public int getItemPosition(Object object) {
            MultiPageGiftFinderPageFragment item = (MultiPageGiftFinderPageFragment) object;
            if (item.pageNumber < getCount()) {
                return POSITION_UNCHANGED;
            }
            item.adapter.clearSelection();
            return POSITION_NONE;
        }
    }

    public void onEvent(final MultiPageGiftFinderPageFragment.ItemClickEvent event) {
        // Only the first action of the clicked widget is used.
        final Action action = event.info.getActions().get(0);

        if ("subset".equals(action.getString(ActionTypeInputKey.ACTION))) {
            // The page is appended on a later pass of the UI thread, so the sublevel below is
            // recorded under the clicked page's index, before the pager moves.
            vvp.post(new Runnable() {
                @Override
                public void run() {
                    adapter.getList().add(new Pair(event.info.getSubsets(), action));
                    adapter.notifyDataSetChanged();
                    // currentPage is set to the new page before scrolling, so the idle state that
                    // ends the scroll matches it and no page is trimmed.
                    currentPage = vvp.getCurrentItem() + 1;
                    vvp.setCurrentItem(currentPage, true);
                }
            });
        } else {
            // Non-subset actions carry the widget's merged ids as EXTRA_PERSONA_ID and are handed
            // to Navigation.
            action.getExtras().putIntArray(EXTRA_PERSONA_ID, action.getMergedIds());
            Navigation.go(getActivity(), getActivity().getSupportFragmentManager(), action, true);
        }

        if (vvp != null) {
            // Example: a click on page 0 on the widget with id 42 stores 0 → "42".
            sublevels.put(vvp.getCurrentItem(), String.valueOf(event.info.getId()));
        }
    }

    @Override
    public boolean onBackPressed() {
        boolean handled = false;
        // On page 0 nothing is done, and false leaves the back press to the caller.
        if (vvp != null && vvp.getCurrentItem() > 0) {
            vvp.setCurrentItem(vvp.getCurrentItem() - 1);
            // After moving from page k to k − 1, this removes the entry for k − 1, which is the
            // click that opened page k.
            sublevels.remove(vvp.getCurrentItem());
            trackPageView();
            handled = true;
        }
        return handled;
    }

    @Override
    public boolean needToTrack() {
        return true;
    }

    @Override
    public void setupPageView() {
        // In manual mode, page views are sent by explicit trackPageView calls: after loading, on
        // page selection and on back.
        getAMPage().setTrackMode(TCPage.TrackMode.TRACK_MODE_MANUAL);
    }

    private void trackPageView() {
        getAMPage().setName(getPageNameWithCampaign("giftfinder_" + theme));
        getAMPage().setMainCategory("home");
        // The categories are rebuilt on every call: "widget" first, then each stored widget id in
        // the Hashtable's iteration order, which Hashtable does not tie to page order.
        getAMPage().getPageCategories().clear();
        getAMPage().getPageCategories().add("widget");
        for (Integer sublevel : sublevels.keySet()) {
            getAMPage().getPageCategories().add(sublevels.get(sublevel));
        }

        setAMLocationParams();
        trackPage();
    }
}
