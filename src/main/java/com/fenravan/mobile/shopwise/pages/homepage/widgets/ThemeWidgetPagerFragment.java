package com.fenravan.mobile.shopwise.pages.homepage.widgets;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.gson.reflect.TypeToken;
import com.fenravan.android.webservice.dsl.bo.DslMerchantPlaylist;
import com.fenravan.android.webservice.dsl.bo.DslProductPlaylist;
import com.fenravan.android.webservice.dsl.bo.DslSearchResponse;
import com.fenravan.android.webservice.helper.ResponseHandler;
import com.fenravan.dam.model.RequestSettings;
import com.fenravan.dam.model.model.Opportunity;
import com.fenravan.dam.model.model.opportunity.GeoDetail;
import com.fenravan.dam.model.model.opportunity.Opportunity2;
import com.fenravan.dam.model.request.OpportunityHelper;
import com.fenravan.dam.model.response.GenericSerpResponse;
import com.fenravan.mobile.shopwise.R;
import com.fenravan.mobile.shopwise.SWApplication;
import com.fenravan.mobile.shopwise.api.DcrApi;
import com.fenravan.mobile.shopwise.config.action.ActionTypeFactory;
import com.fenravan.mobile.shopwise.config.action.model.ActionType;
import com.fenravan.mobile.shopwise.config.action.values.ActionTypeInputKey;
import com.fenravan.mobile.shopwise.config.action.values.ActionTypeInputValues;
import com.fenravan.mobile.shopwise.config.properties.ConfigValues;
import com.fenravan.mobile.shopwise.navigation.Action;
import com.fenravan.mobile.shopwise.navigation.ActionHelper;
import com.fenravan.mobile.shopwise.opportunities.widgets.BlockableViewPager;
import com.fenravan.mobile.shopwise.pages.widgetmanager.WidgetInfo;
import com.fenravan.mobile.shopwise.pages.widgetmanager.WidgetManager;
import com.fenravan.mobile.shopwise.playlist.PlaylistHelper;
import com.fenravan.mobile.shopwise.utils.FixedSpeedScroller;
import com.fenravan.utils.DisplayInfo;
import com.fenravan.utils.localization.Localization;
import com.fenravan.utils.network.GsonRequest;
import com.fenravan.ypcity.YpCityManager;
import com.fenravan.ypcity.model.City;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * Fragment that shows the theme widget and its subsets as pages of a carousel.
 */
public class ThemeWidgetPagerFragment extends HomeWidgetFragment {

    public static final String THEME_WIDGET = "THEME_WIDGET";
    /**
     * Page count is the number of valid widgets times this value when more than one widget is
     * valid, so the carousel looks endless. With 3 widgets the pager has 3000 pages.
     */
    public static final int PAGER_MULTIPLIER = 1000;

    @InjectView(R.id.theme_pager) BlockableViewPager mPager;
    @InjectView(R.id.theme_widget_container) View themeContainer;

    /**
     * List of widget infos contained in the home ThemeWidget. If the data widget has no result, it
     * will not be added to this list
     */
    private List<WidgetInfo> widgetInfoList;

    /**
     * Pending list of widgetInfo that still validated. If it has no elements, the UI will be set.
     */
    private List<WidgetInfo> widgetInfoPendingList;

    /**
     * Set when a pause cancels the requests of widgets still pending, so onResume asks again.
     */
    private boolean reloadOnResume;

    /**
     * Always moves one page forward. The adapter maps every position back onto a widget, so the
     * moving index never runs out of pages for the lists built here.
     */
    private Runnable scroller = new Runnable() {
        public void run() {
            mPager.setCurrentItem(mPager.getCurrentItem() + 1, true);
        }
    };

    public ThemeWidgetPagerFragment() {
        this.widgetInfoList = new ArrayList<>();
    }

    @Override public void onResume() {
        super.onResume();
        // Registration has to happen before the post, or this fragment would not get its own first
        // auto-scroll event.
        EventBus.getDefault().register(this);
        EventBus.getDefault().post(new AutoScrollEvent(true));
        if (reloadOnResume) {
            reloadOnResume = false;
            for (WidgetInfo pending : new ArrayList<>(widgetInfoPendingList)) {
                addToListIfHasResults(pending);
            }
        }
    }

    @Override public void onPause() {
        super.onPause();
        // Drops any opportunity requests still in flight and tagged for this widget, so their
        // handlers do not run after pause; the widgets still pending are checked again on resume.
        GsonRequest.getRequestQueue().cancelAll(THEME_WIDGET);
        reloadOnResume = widgetInfoPendingList != null && !widgetInfoPendingList.isEmpty();
        if (mPager != null) {
            mPager.removeCallbacks(scroller);
        }
        // Unregistered after the callbacks are removed, so no event can post the scroller again
        // once the fragment is paused.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered through EventBus. An enable event schedules a single step after the configured
     * delay. Repeated scrolling depends on the pager returning to idle, which posts a new enable
     * event.
     */
    public void onEvent(AutoScrollEvent event) {
        if (mPager != null && isAlive()) {
            if (event.enable) {
                // The configured delay is parsed as an int in milliseconds. A missing or
                // non-numeric property throws here.
                mPager.postDelayed(scroller, Integer
                        .parseInt(SWApplication
                                .getProperty(ConfigValues.THEME_WIDGET_CAROUSEL_AUTO_SCROLL_TIME
                                        .toString())));
            } else {
                mPager.removeCallbacks(scroller);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The first call to setUI runs while nothing is loaded yet, so it starts validation rather
        // than building the pager.
        View view = inflater.inflate(R.layout.fragment_widget_pager_theme, null);
        ButterKnife.inject(this, view);
        setUI();
        return view;
    }


    /**
     * Build the list of widgets to validate (the widget and its subsets) and validate each of them.
     */
    private void loadContents() {
        // Index 0 is the widget itself and its subsets follow. The pending list keeps this order,
        // and fallbacks are swapped in at the same index.
        ArrayList<WidgetInfo> widgetInfoOriginalList = new ArrayList<>();
        widgetInfoOriginalList.add(getWidgetInfo());
        widgetInfoOriginalList.addAll(getWidgetInfo().getSubsets());

        widgetInfoPendingList = new ArrayList<>();
        widgetInfoPendingList.addAll(widgetInfoOriginalList);

        for (WidgetInfo widgetInfo : widgetInfoOriginalList) {
            addToListIfHasResults(widgetInfo);
        }
    }

    private void addToListIfHasResults(WidgetInfo widgetInfo) {
        // Widgets already accepted, or with zero or several actions, are settled as rejected.
        // Either way they still leave the pending list.
        if (!widgetInfoList.contains(widgetInfo) && widgetInfo.getActions().size() == 1) {
            Action action = widgetInfo.getActions().get(0);

            ActionType actionType = ActionTypeFactory.getActionType(action);

            if (actionType.getAction().equals(ActionTypeInputValues.ActionId.DEALS.toString())
                    || actionType.getAction().equals(ActionTypeInputValues.ActionId.DEAL.toString())
                    || actionType.getAction().equals(ActionTypeInputValues.ActionId.PLAYLIST.toString())) {
                // A TODAY deal is accepted without a request. Every other deal or playlist action
                // is checked against the service.
                if (ActionTypeInputValues.DealId.TODAY.toString()
                        .equals(action.getString(ActionTypeInputKey.DEAL_ID))) {
                    updateWidgetInfoList(widgetInfo, true);
                } else {
                    loadWidgetContent(widgetInfo);
                }
            } else {
                //No results validation for other action types
                updateWidgetInfoList(widgetInfo, true);
            }
        } else {
            updateWidgetInfoList(widgetInfo, false);
        }

    }

    private void loadWidgetContent(final WidgetInfo widgetInfo) {
        Action action = widgetInfo.getActions().get(0);

        City currentCity = null;

        // A city in the action takes priority over the user's current city.
        if (ActionHelper.getCityFromAction(action) != null) {
            currentCity = ActionHelper.getCityFromAction(action);
        } else {
            currentCity = YpCityManager.get().getCurrentCity(getActivity());
        }

        if (currentCity == null) { //If no city, no options to execute the request. Discard widget
            updateWidgetInfoList(widgetInfo, false);
            return;
        }

        final City finalCurrentCity = currentCity;

        if (ActionTypeInputValues.ActionId.PLAYLIST.toString()
                .equals(action.getString(ActionTypeInputKey.ACTION))) {
            loadPlaylistContents(finalCurrentCity, action, widgetInfo);
        } else {
            loadOpportunityContents(finalCurrentCity, action, widgetInfo);
        }
    }

    private void loadPlaylistContents(final City finalCurrentCity, Action action,
            final WidgetInfo widgetInfo) {

        if (action != null) {
            if (action.getString(ActionTypeInputKey.TYPE) != null && action
                    .getString(ActionTypeInputKey.TYPE).equalsIgnoreCase("PRODUCT")) {
                PlaylistHelper.loadProductPlaylist(finalCurrentCity, action,
                        new ResponseHandler<DslSearchResponse<DslProductPlaylist>>() {
                            @Override public void onSuccess(
                                    DslSearchResponse<DslProductPlaylist> responseObject) {
                                //Only valid playlists will remain in the list
                                if (!responseObject.getSearchResult().isEmpty()
                                        && responseObject.getSearchResult().get(0) != null
                                        && !responseObject.getSearchResult().get(0).getPlaylists()
                                        .isEmpty()) {
                                    updateWidgetInfoList(widgetInfo, true);
                                } else {
                                    useFallbackIfAvailable(widgetInfo);
                                }
                            }

                            // Service failure rejects the widget outright and does not try a
                            // fallback.
                            @Override public void onFailure(Throwable error) {
                                updateWidgetInfoList(widgetInfo, false);
                            }
                        });
            } else {
                PlaylistHelper.loadMerchantPlaylist(finalCurrentCity, action,
                        new ResponseHandler<DslSearchResponse<DslMerchantPlaylist>>() {
                            @Override public void onSuccess(
                                    DslSearchResponse<DslMerchantPlaylist> responseObject) {
                                //Only valid playlists will remain in the list
                                if (!responseObject.getSearchResult().isEmpty()
                                        && responseObject.getSearchResult().get(0) != null
                                        && !responseObject.getSearchResult().get(0).getPlaylists()
                                        .isEmpty()) {
                                    updateWidgetInfoList(widgetInfo, true);
                                } else {
                                    useFallbackIfAvailable(widgetInfo);
                                }
                            }

                            @Override public void onFailure(Throwable error) {
                                updateWidgetInfoList(widgetInfo, false);
                            }
                        });
            }
        } else {
            useFallbackIfAvailable(widgetInfo);
        }
    }

    /**
     * Use the next available fallback for the current failing widget, replacing it in the pending
     * list. If no fallback is available, the widget is discarded.
     *
     * @param widgetInfo Current widget info to discard
     */
    private void useFallbackIfAvailable(final WidgetInfo widgetInfo) {
        // Answers that come while paused, or for a widget already settled, are dropped like the
        // cancelled ones.
        if (reloadOnResume || !widgetInfoPendingList.contains(widgetInfo)) {
            return;
        }
        // Assumes invalidateWidget moves getWidgetInfo() to the fallback widget. The fallback
        // takes the failed widget's pending slot, so the pending count stays the same until the
        // fallback settles.
        if (hasAvailableFallbacks()) {
            invalidateWidget(true);
            // The check above keeps the widget pending here, so indexOf finds its slot.
            int originalIndex = widgetInfoPendingList.indexOf(widgetInfo);
            widgetInfoPendingList.remove(originalIndex);
            widgetInfoPendingList.add(originalIndex, getWidgetInfo());
            addToListIfHasResults(getWidgetInfo());
        } else {
            updateWidgetInfoList(widgetInfo, false);
        }
    }


    /**
     * Remove from the action the params that are not request filters.
     *
     * @param action Original action with parameters needed for create a url
     */
    private Hashtable<String, String> filterParamsFromAction(Action action) {
        Hashtable<String, String> extras = new Hashtable<>();

        // Only request filters are passed on. Display keys such as title or background_image are
        // dropped, and every value is turned into a string.
        for (Map.Entry<String, Object> param : action.getParams().entrySet()) {
            if (!param.getKey().equals("action") && !param.getKey().equals("section") && !param
                    .getKey().equals("title") && !param.getKey().equals("show_title") && !param
                    .getKey().equals("background_image") && !param.getKey().equals("function")) {
                extras.put(param.getKey(), String.valueOf(param.getValue()));
            }
        }

        return extras;
    }

    /**
     * Load the opportunities of the widget action and keep the widget only if it has enough
     * results.
     *
     * @param city Current city to get deals
     */
    private void loadOpportunityContents(final City city, Action action, final WidgetInfo widgetInfo) {
        ActionType actionType = ActionTypeFactory.getActionType(action);

        if (action.getFunction().equalsIgnoreCase(OpportunityHelper.Function.SEARCH_GEO.toString())) {
            if (city != null) {
                // The geo request uses the user's current city, not the city passed in. The
                // arguments 0 and 1 are passed as-is.
                DcrApi.getGeoDeals(YpCityManager.get().getCurrentCity(getActivity()), 0, 1,
                        filterParamsFromAction(action),
                        new ResponseHandler<GenericSerpResponse<Opportunity2<GeoDetail>>>() {

                            @Override public void onSuccess(
                                    GenericSerpResponse<Opportunity2<GeoDetail>> responseObject) {
                                // Read on each response. A property that is not numeric throws
                                // NumberFormatException inside the callback.
                                int MIN_RESULTS_TO_DISPLAY_WIDGET = Integer.valueOf(SWApplication
                                        .getProperty(
                                                ConfigValues.MIN_RESULTS_TO_DISPLAY_WIDGET.toString()));

                                //Only valid widgets will remain in the list
                                if (responseObject.getItems() != null && responseObject.getItems()
                                        .size() >= MIN_RESULTS_TO_DISPLAY_WIDGET) {
                                    updateWidgetInfoList(widgetInfo, true);
                                } else {
                                    useFallbackIfAvailable(widgetInfo);
                                }
                            }

                            @Override public void onFailure(Throwable error) {
                                updateWidgetInfoList(widgetInfo, false);
                            }
                        });
            } else {
                updateWidgetInfoList(widgetInfo, false);
            }
        } else {
            OpportunityHelper requestHelper = new OpportunityHelper(
                    RequestSettings.rfdApiEndpoint);
            requestHelper.setCity(city);
            requestHelper.setLanguage(Localization.getLanguage());
            requestHelper.setFunction(OpportunityHelper.Function.findByPath(action.getFunction()));
            // The radius value 150 is passed unchanged to the request helper.
            requestHelper.setRadius(150);

            //Exclude the tags set on the action, if any
            if (action.getExcludedTags() != null) {
                requestHelper.setExcludedTags(action.getExcludedTags());
            }

            // DEAL actions build a single-deal request. All other actions build a search request
            // from the action parameters.
            if (actionType.getAction().equals(ActionTypeInputValues.ActionId.DEAL.toString())) {
                requestHelper.setOpportunityType(Opportunity.Type
                        .valueOfString(action.getString(ActionTypeInputKey.ACTION)));
                requestHelper.setDealId(action.getString(ActionTypeInputKey.DEAL_ID));
            } else {
                requestHelper = ActionHelper.getSERPRequest(action, requestHelper);
            }

            GsonRequest request = new GsonRequest(0, requestHelper.toString(),
                    new TypeToken<GenericSerpResponse<Opportunity>>() {
                    }.getType(),
                    new GsonRequest.ResponseHandler<GenericSerpResponse<Opportunity>>() {
                        @Override
                        public void onResponse(GenericSerpResponse<Opportunity> responseObject) {
                            int MIN_RESULTS_TO_DISPLAY_WIDGET = Integer.valueOf(SWApplication
                                    .getProperty(
                                            ConfigValues.MIN_RESULTS_TO_DISPLAY_WIDGET.toString()));

                            //Only valid widgets will remain in the list
                            if (responseObject.getItems() != null && responseObject.getItems()
                                    .size() >= MIN_RESULTS_TO_DISPLAY_WIDGET) {
                                updateWidgetInfoList(widgetInfo, true);
                            } else {
                                useFallbackIfAvailable(widgetInfo);
                            }
                        }

                        @Override public void onFailure(Throwable error) {
                            updateWidgetInfoList(widgetInfo, false);
                        }
                    });
            request.setRetryPolicy(SWApplication.DAM_RETRY_POLICY);
            //Cache expires after 5 hours and is refreshed after 3 hours
            request.setCacheExpired(18000000L);
            request.setCacheHitButRefreshed(10800000L);
            // The tag lets onPause cancel this request.
            request.setTag(THEME_WIDGET);
            request.execute();
        }
    }

    /**
     * Add widgetInfo to the list of valid widgets and remove it from the pending list. When no
     * widgets are pending, set the UI. If the widget is not valid (doesn't have minimum results or
     * service failed), the widget will not be added to the adapter.
     *
     * @param widgetInfo Widget that generates the data to the adapter
     * @param addToList  true to keep the widget in the carousel
     */
    private synchronized void updateWidgetInfoList(WidgetInfo widgetInfo, boolean addToList) {
        if (reloadOnResume || !widgetInfoPendingList.contains(widgetInfo)) {
            return;
        }
        if (addToList) {
            widgetInfoList.add(widgetInfo);
        }

        // Removal happens whether or not the widget was accepted, so every widget settles the
        // pending count once.
        widgetInfoPendingList.remove(widgetInfo);
        if (widgetInfoPendingList.isEmpty()) {
            setUI();
        }
    }

    private void setUI() {
        // The first call loads contents. Later calls render the pager, and always report READY,
        // even when the widget ends up hidden.
        if (isStarting()) {
            loadContents();
        } else {
            if (mPager != null) {
                if (widgetInfoList.isEmpty()) { //Hide widget when no results
                    mPager.setVisibility(View.GONE);
                } else { //Set appropriate data in the pager
                    setHeightForCurrentResolution();
                    mPager.setAdapter(
                            new ThemePagerAdapter(getChildFragmentManager(), getTag()));
                    mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset,
                                int positionOffsetPixels) {

                        }

                        @Override public void onPageSelected(int position) {

                        }

                        @Override public void onPageScrollStateChanged(int state) {
                            EventBus.getDefault().post(
                                    new AutoScrollEvent(state == ViewPager.SCROLL_STATE_IDLE));
                        }
                    });
                    // Page changes animate over 500 ms with deceleration.
                    mPager.setFixedSpeedScroller(
                            new FixedSpeedScroller(mPager.getContext(), new DecelerateInterpolator(),
                                    500));
                    // Starts in the middle so the user can swipe both ways. With 4 widgets this is
                    // page 2000, which maps to widget 0.
                    mPager.setCurrentItem((widgetInfoList.size() * PAGER_MULTIPLIER) / 2);
                }
            }

            notifyWidgetManager(WidgetManager.Status.READY);
        }
    }

    /**
     * Set the height in pixels for the carousel view, according to the current screen resolution
     */
    private void setHeightForCurrentResolution() {
        int heightPixels = getMinimumHeight();

        ViewGroup.LayoutParams viewGroupParams = mPager.getLayoutParams();
        viewGroupParams.height = heightPixels;

        mPager.setLayoutParams(viewGroupParams);

        LinearLayout.LayoutParams widgetParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, heightPixels);

        themeContainer.setLayoutParams(widgetParams);
    }

    /**
     * Get the carousel height in pixels for the widget layout type, using the 560 dpi dimensions
     * on those screens.
     *
     * @return The minimum height of the view
     */
    private int getMinimumHeight() {

        int standardHeight = R.dimen.theme_height_standard;
        int mediumHeight = R.dimen.theme_height_medium;
        int smallHeight = R.dimen.theme_height_small;


        // A density of 560 uses its own dimension set.
        if (DisplayInfo.getScreenDensity() == 560) {
            standardHeight = R.dimen.theme_height_standard_560;
            mediumHeight = R.dimen.theme_height_medium_560;
            smallHeight = R.dimen.theme_height_small_560;
        }

        int heightResourceId = standardHeight;

        if (widgetInfo.getLayout() != null && widgetInfo.getLayout().type != null) {
            // A layout type other than THEME_MEDIUM or THEME_SMALL keeps the standard height.
            if (widgetInfo.getLayout().type.equals("THEME_MEDIUM")) {
                heightResourceId = mediumHeight;
            }
            if (widgetInfo.getLayout().type.equals("THEME_SMALL")) {
                heightResourceId = smallHeight;
            }
        }

        return getResources().getDimensionPixelSize(heightResourceId);
    }

    private boolean isStarting() {
        // Loading has not started only while no widget is accepted and no pending list exists yet.
        return widgetInfoList.isEmpty() && widgetInfoPendingList == null;
    }

    /**
     * Carries whether auto-scroll should be on or off. The pager posts one on every scroll-state
     * change, enabled only when the pager is idle.
     */
    class AutoScrollEvent {
        private boolean enable;

        public AutoScrollEvent(boolean enable) {
            this.enable = enable;
        }
    }



    /**
     * Pager Adapter that is the responsible for inflate second levels. The widgets are repeated
     * PAGER_MULTIPLIER times to simulate an infinite carousel, using the module of the index of the
     * widgets available. E.g. If there are just two elements, it will repeat both elements
     * alternatively
     */
    public class ThemePagerAdapter extends FragmentStatePagerAdapter {

        private final String fragmentTag;

        public ThemePagerAdapter(FragmentManager fm, String fragmentTag) {
            super(fm);
            this.fragmentTag = fragmentTag;
        }

        @Override public Fragment getItem(int position) {
            // The modulo wraps any pager position onto the valid widgets. For example, position
            // 2001 with 2 widgets maps to widget 1.
            WidgetInfo subWidget = widgetInfoList.get(position % widgetInfoList.size());
            Bundle bundle = new Bundle();
            bundle.putSerializable("EXTRA_WIDGET_INFO", subWidget);
            bundle.putString("EXTRA_TAG", fragmentTag);
            // The index is the 1-based pager position, not the widget index.
            bundle.putInt("EXTRA_INDEX", position + 1);
            return Fragment.instantiate(getActivity(), ThemeWidgetPageFragment.class.getName(),
                    bundle);
        }

        @Override public int getCount() {
            // A single widget gets exactly one page, so it neither repeats nor loops.
            return widgetInfoList.size() > 1 ? (widgetInfoList.size() * PAGER_MULTIPLIER)
                    : widgetInfoList
                            .size();
        }

        @Override public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes the pager recreate every page whenever the data
            // changes.
            return POSITION_NONE;
        }

    }

}
