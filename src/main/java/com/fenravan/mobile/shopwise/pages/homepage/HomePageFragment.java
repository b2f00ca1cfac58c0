/*
 * Loads, shows and tracks the home page widgets for the city that YpCityManager reports.
 * onCreateView registers for city callbacks and asks for a city, and onYPCity (or onResume and
 * onNewAction) then calls load. load sets isRequesting and loadedCity, shows the progress bar and
 * asks WidgetManager for the page. onWidgetsReceived hands the widgets to WidgetManager, or goes
 * straight to onWidgetsLoaded when there are none. onError clears loadedCity and shows a retry
 * view. The flags isRequesting, loadedCity and tracked are shared by the lifecycle and network
 * callbacks, so that one city leads to one request and each load is tracked once.
 */
package com.fenravan.mobile.shopwise.pages.homepage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.fenravan.mobile.shopwise.R;
import com.fenravan.mobile.shopwise.navigation.NavigationManager;
import com.fenravan.mobile.shopwise.config.action.model.ActionType;
import com.fenravan.mobile.shopwise.base.HomeBaseFragment;
import com.fenravan.mobile.shopwise.navigation.Action;
import com.fenravan.mobile.shopwise.pages.widgetmanager.WidgetInfo;
import com.fenravan.mobile.shopwise.pages.widgetmanager.WidgetManager;
import com.fenravan.mobile.shopwise.pages.widgetmanager.WidgetRequest;
import com.fenravan.mobile.shopwise.pages.widgetmanager.response.GenericPageResponse;
import com.fenravan.mobile.shopwise.tracker.AMTags;
import com.fenravan.mobile.shopwise.utils.Error;
import com.fenravan.tracker.zentaTix.TCPage;
import com.fenravan.ypcity.YpCityManager;
import com.fenravan.ypcity.model.City;

import java.util.ArrayList;
import java.util.List;

/**
 * The home page, tab 0 of the home pager: the widgets of the pages API "homepage" for the current
 * city, filtered by the profile and shown in order by WidgetManager inside R.id.container. A new
 * city, or a new action carrying "update" (the profile changed), loads them again.
 */
public class HomePageFragment extends HomeBaseFragment implements YpCityManager.OnYPCityListener,
        WidgetRequest.OnWidgetsReceivedListener, WidgetManager.OnWidgetsLoadedListener,
        WidgetManager.OnWidgetDisplayedListener {

    /**
     * Bundle key for the widget list saved in onSaveInstanceState and read back in onCreate.
     */
    private static final String STATE_WIDGETS = "STATE_WIDGETS";
    /**
     * Bundle key for loadedCity, saved and restored beside the widget list.
     */
    private static final String STATE_CITY = "STATE_CITY";

    private WidgetManager widgetManager;
    private ViewGroup root;
    private ProgressBar progressBar;
    /**
     * City the current widgets were requested for; another notification for it does not reload.
     */
    private City loadedCity;
    /**
     * True from load until onWidgetsReceived, onError or onPause; onResume and onYPCity check it
     * so a second request is not started while one is pending.
     */
    private boolean isRequesting;
    /**
     * Reset by every load so that onWidgetsLoaded builds and sends the tracking blocks only once
     * per load, even if it is called again.
     */
    private boolean tracked;

    /**
     * The action travels as the serializable argument "ACTION", which onAttach reads back into
     * mAction.
     */
    public static HomePageFragment newInstance(Action action) {
        HomePageFragment fragment = new HomePageFragment();
        Bundle args = new Bundle();
        args.putSerializable("ACTION", action);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Taken from the arguments on every attach; onNewAction replaces it later without touching
        // the arguments.
        mAction = (Action) getArguments().getSerializable("ACTION");
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        widgetManager = new WidgetManager(getChildFragmentManager(), getActivity(), R.id.container);
        widgetManager.setOnWidgetsLoadedListener(this);
        widgetManager.setOnWidgetDisplayedListener(this);
        // Restore only happens when a widget list was saved; on a fresh start the update popup
        // opens only if the action's extras carry ActionType.UPDATE as true.
        if (savedInstanceState != null && savedInstanceState.getSerializable(STATE_WIDGETS) != null) {
            // The child fragment manager restores the widget fragments; giving the manager their
            // list back lets it find (and later release) them by tag instead of adding copies.
            widgetManager.setWidgets((List<WidgetInfo>) savedInstanceState.getSerializable(STATE_WIDGETS));
            // Restoring the city lets onYPCity see that the restored widgets already belong to the
            // reported city and skip the reload.
            loadedCity = (City) savedInstanceState.getSerializable(STATE_CITY);
        } else if (mAction != null && mAction.getExtras().getBoolean(ActionType.UPDATE)) {
            // ActionTypeUpdate routed here an action this version is too old to open.
            NavigationManager.openUpdatePopup(getActivity());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = (ViewGroup) inflater.inflate(R.layout.fragment_home_page, container, false);
        progressBar = (ProgressBar) root.findViewById(R.id.progressBar);
        // The listener stays registered until onDestroyView unregisters it, so city callbacks
        // reach this fragment only while its view exists.
        YpCityManager.get().register(this);
        // Reports the city through onYPCity, or asks for one (geolocation or location screen).
        YpCityManager.get().findCity(this);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        widgetManager.onResume();
        // Pausing cancels a pending request, so a page left empty is requested again on return.
        City city = YpCityManager.get().getCurrentCity(getActivity());
        // All three must hold: a city is known, no request is pending, and the manager holds no
        // widgets; a page that already has widgets is kept as it is.
        if (city != null && !isRequesting && widgetManager.getWidgets().isEmpty()) {
            load(city);
        }
    }

    @Override
    public void onPause() {
        widgetManager.onPause();
        // Clearing the flag lets onResume or onYPCity start a fresh request after the pause.
        isRequesting = false;
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Copied into an ArrayList, which is Serializable, so the list can go in the bundle
        // whatever list type getWidgets returns.
        outState.putSerializable(STATE_WIDGETS, new ArrayList<>(widgetManager.getWidgets()));
        outState.putSerializable(STATE_CITY, loadedCity);
    }

    @Override
    public void onDestroyView() {
        // Unregistered before the view goes, because the city callbacks use root and progressBar.
        YpCityManager.get().unregister(this);
        super.onDestroyView();
        // A null root is the "no view" signal that onYPCity, onWidgetsReceived and onError check
        // before touching the UI.
        root = null;
        progressBar = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        YpCityManager.get().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onNewAction(Action action) {
        mAction = action;
        // The value goes through String.valueOf and then Boolean.valueOf, so both Boolean.TRUE and
        // the string "true" (in any case) reload, while null becomes "null" and counts as false.
        // Nothing reloads while there is no view.
        if (Boolean.valueOf(String.valueOf(action.get("update"))) && getView() != null) {
            City city = YpCityManager.get().getCurrentCity(getActivity());
            if (city != null) {
                load(city);
            }
        }
    }

    @Override
    public void onYPCity(City city) {
        // Skips the call when there is no view, or when this city was already requested and is
        // either still pending or has widgets. A repeated city whose load ended with no widgets
        // (for example after onPause cleared isRequesting) loads again.
        if (root == null || (city.equals(loadedCity) && (isRequesting || !widgetManager.getWidgets().isEmpty()))) {
            return;
        }
        load(city);
    }

    /**
     * These city events need no action here; only onYPCity starts a load.
     */
    @Override
    public void onCityExpired() {
    }

    @Override
    public void onLocationNotFound() {
    }

    @Override
    public void onGeolocationRequest() {
    }

    /**
     * Removes the widgets shown (WidgetManager does it) and requests the page for this city.
     */
    private void load(City city) {
        // loadedCity records the city so onYPCity can ignore repeats and onError can offer a retry
        // for the same city.
        isRequesting = true;
        loadedCity = city;
        tracked = false;
        // Removes any error view left in root by an earlier onError before the progress bar is
        // shown again.
        Error.clearError(root);
        progressBar.setVisibility(View.VISIBLE);
        widgetManager.getWidgetsAsync(getActivity(), city, this);
    }

    @Override
    public void onWidgetsReceived(GenericPageResponse<WidgetInfo> response) {
        // Cleared before the view check, so a response that arrives after the view is gone still
        // unblocks the next load.
        isRequesting = false;
        if (root == null) {
            return;
        }
        // A null or empty "data" array leaves nothing to load, so the page finishes at once: the
        // progress bar hides and the page is tracked with empty blocks, "[]".
        if (response.getItems() == null || response.getItems().isEmpty()) {
            onWidgetsLoaded();
        } else {
            // Adds one hidden fragment per widget; each shows once it and those above it are ready.
            widgetManager.loadWidgets();
        }
    }

    @Override
    public void onError(Throwable e) {
        isRequesting = false;
        // The city is captured before loadedCity is cleared. Clearing it lets a later onYPCity for
        // that same city load again, while the retry button reloads the captured city.
        final City city = loadedCity;
        loadedCity = null;
        if (root == null) {
            return;
        }
        progressBar.setVisibility(View.GONE);
        Error.showError(getActivity(), root, e, Error.TYPE_MATCH_PARENT, new Error.OnRetryListener() {
            @Override
            public void onRetry() {
                load(city);
            }
        });
    }

    @Override
    public void onBeforeWidgetDisplayed(WidgetInfo info, int index) {
        // The progress bar hides as soon as the first widget is about to show. The null check
        // covers calls that arrive after onDestroyView.
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAfterWidgetDisplayed(WidgetInfo info, int index) {
    }

    /**
     * Every widget has ended shown or failed: the page is tracked once per load with the positions
     * of the widgets shown.
     */
    @Override
    public void onWidgetsLoaded() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        if (!tracked) {
            tracked = true;
            // Builds a JSON array with one object per LOADED widget, keyed by its position. For
            // example, two loaded widgets at positions p1 and p2 give [{"p1":"1"},{"p2":"1"}].
            // Widgets with any other status are left out.
            StringBuilder blocks = new StringBuilder();
            for (WidgetInfo widget : widgetManager.getWidgets()) {
                if (widget.getStatus() == WidgetManager.Status.LOADED) {
                    blocks.append(blocks.length() == 0 ? "" : ",")
                            .append("{\"").append(WidgetManager.getAMWidgetPosition(widget)).append("\":\"1\"}");
                }
            }
            getAMPage().getParams().put(AMTags.PAGE_PARAM_BLOCKS, "[" + blocks + "]");
            // When the tab is not visible, the stored blocks parameter lets a later trackPage call
            // send the page.
            if (getUserVisibleHint()) {
                trackPage();
            }
        }
    }

    @Override
    public void setupPageView() {
        // Manual track mode; here the page is sent through trackPage, which waits for the widget
        // blocks.
        getAMPage().setTrackMode(TCPage.TrackMode.TRACK_MODE_MANUAL);
        getAMPage().setName(getPageNameWithCampaign(AMTags.PAGE_NAME_HOMEPAGE));
        getAMPage().setMainCategory(AMTags.PAGE_CATEGORY_HOME);
    }

    @Override
    public boolean needToTrack() {
        // The home page always takes part in tracking.
        return true;
    }

    /**
     * Tracks only once the widgets are known (HomeFragment calls it when the tab is selected).
     */
    @Override
    public synchronized void trackPage() {
        // The blocks key is only put by onWidgetsLoaded, so a call made before the first load has
        // finished sends nothing.
        if (getAMPage().getParams().containsKey(AMTags.PAGE_PARAM_BLOCKS)) {
            setAMLocationParams();
            super.trackPage();
        }
    }

    @Override
    public String getActionBarTitle() {
        // No title for the home tab.
        return null;
    }
}
