/*
 * Shows a home-page theme banner made of a background image, an optional title and, while the
 * widget's expiry is still ahead, a countdown that updates every second. onCreateView binds the
 * views and calls populate, which moves through fallbacks until the widget has exactly one action,
 * sets up the click-through and calls setUI. The first setUI call only starts validation, which
 * may query a playlist or opportunity service; acceptable content calls setUI again to render and
 * report READY, too few results move on to the next fallback, and errors report FAILURE. onResume
 * starts the countdown on a main-thread handler and onPause stops it.
 */
package com.fenravan.mobile.shopwise.pages.homepage.widgets;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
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
import com.fenravan.mobile.shopwise.navigation.Navigation;
import com.fenravan.mobile.shopwise.pages.widgetmanager.WidgetInfo;
import com.fenravan.mobile.shopwise.pages.widgetmanager.WidgetManager;
import com.fenravan.mobile.shopwise.playlist.PlaylistHelper;
import com.fenravan.mobile.shopwise.tracker.TrackingHelper;
import com.fenravan.tracker.YPTracker;
import com.fenravan.tracker.zentaTix.TCTouch;
import com.fenravan.utils.DisplayInfo;
import com.fenravan.utils.localization.Localization;
import com.fenravan.utils.network.GsonRequest;
import com.fenravan.ypcity.YpCityManager;
import com.fenravan.ypcity.model.City;

import java.util.Hashtable;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.Period;
import org.joda.time.PeriodType;
import org.joda.time.format.PeriodFormatter;
import org.joda.time.format.PeriodFormatterBuilder;

public class ThemeWidgetFragment extends HomeWidgetFragment {

	public static final String THEME_WIDGET_BANNER = "THEME_WIDGET_BANNER";
	@InjectView(R.id.themeBackground)
	ImageView mThemeBackground;

    @InjectView(R.id.title)
    TextView mTitle;
	
    @InjectView(R.id.countdown_container)
    ViewGroup counterContainer;

    @InjectView(R.id.countdown)
    TextView countdown;

	@InjectView (R.id.theme_widget_container)
	View themeContainer;

	/**
	 * Holds the most recently posted tick callback, so that onPause and the expiry branch of tick
	 * can remove exactly that callback.
	 */
	private Runnable ticker;	

    /**
     * Expiry instant copied from the widget info in setupCountdown; tick measures the remaining
     * time against it.
     */
    private DateTime counterExpiration;
	    
    /**
     * Position and tag read from the arguments; the click handler passes both to tracking, and
     * mTag takes priority over the fragment's own tag.
     */
    private int mIndex;
    private String mTag;
    public static final String EXTRA_INDEX = "EXTRA_INDEX";
	public static final String EXTRA_TAG = "EXTRA_TAG";

    /**
     * Bound to the main looper, so each tick runs on the UI thread and may update the views
     * directly.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    
    @Override
	public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The fragment must be created with an arguments bundle. A missing EXTRA_INDEX reads as 0
        // and a missing EXTRA_TAG reads as null.
        mIndex = getArguments().getInt(EXTRA_INDEX);
        mTag = getArguments().getString(EXTRA_TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the countdown.
        handler.removeCallbacks(ticker);
    }

    @Override
    public void onDestroy() {
        // Cancels the pending content requests tagged THEME_WIDGET_BANNER.
        GsonRequest.getRequestQueue().cancelAll(THEME_WIDGET_BANNER);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the countdown every time the fragment resumes, which balances the removal in
        // onPause.
        setupCountdown();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mContentView = inflater.inflate(R.layout.fragment_widget_theme, null);

        // Views must be bound before populate runs, because populate sets the click listener on
        // themeContainer.
        ButterKnife.inject(this, mContentView);

        // populate() runs only when a current city is known. Otherwise no click listener is set
        // and the widget fails.
        if (getActivity() != null) {
            if(YpCityManager.get().getCurrentCity(getActivity()) != null){
                populate(YpCityManager.get().getCurrentCity(getActivity()));
            } else {
                notifyWidgetManager(WidgetManager.Status.FAILURE);
            }
        }

        return mContentView;
    }

    /**
     * Reads the counterContainer view, so it relies on onCreateView having bound the views, which
     * happens before onResume.
     */
    private void setupCountdown() {
        if (hasCountdown()) {
            counterContainer.setVisibility(View.VISIBLE);
            counterExpiration = widgetInfo.getExpiresDateTime();

            tick();
        } else {
            counterContainer.setVisibility(View.GONE);
        }
    }
    
    /**
     * True only when an expiry is set and the current time is strictly before it; a widget that
     * has already expired shows no countdown.
     */
    private boolean hasCountdown() {
        return widgetInfo.getExpiresDateTime() != null
                && new DateTime().isBefore(widgetInfo.getExpiresDateTime());
    }

    /**
     * Renders the remaining time and then reschedules itself one second later. Once the time runs
     * out, it hides the countdown and recomputes the container height, which now leaves out the
     * countdown strip.
     */
    private void tick() {
        DateTime now = new DateTime();

        // The remaining time in milliseconds. A value of zero or less means the countdown has
        // ended.
        long millis = counterExpiration.getMillis() - now.getMillis();
        if (millis <= 0) {
            // Ended 
            counterContainer.setVisibility(View.GONE);
            setHeightForCurrentResolution();
            handler.removeCallbacks(ticker);
            return;
        }

        // A Period built from milliseconds fills only the time fields, so 90,061,000 ms becomes
        // 25h 1m 1s with 0 days at this point.
        Period period = new Period(millis);
        PeriodFormatter formatter = new PeriodFormatterBuilder()
            .appendLiteral(getString(R.string.event_starts_in) + " ")
            .appendDays()
                .appendSuffix(" " + getString(R.string.day), " " + getString(R.string.days)).toFormatter();
        // Normalizing to days and time carries whole days out of the hours, so 25h 1m 1s becomes 1
        // day 1h 1m 1s.
        period = period.normalizedStandard(PeriodType.dayTime());
        // For that example the result is the event_starts_in text, then "1" with the singular day
        // string, then " 01:01:01". Leftover milliseconds are not shown.
        String text = formatter.print(period) + String.format(" %02d:%02d:%02d", period.getHours(), period.getMinutes(), period.getSeconds());
        countdown.setText(text);

        // Refresh the countdown every second
        ticker = new Runnable() {
            @Override
            public void run() {
                tick();
            }
        };

        // Each tick posts a new Runnable and overwrites ticker, so only the latest one can be
        // cancelled.
        handler.postDelayed(ticker, 1000);
    }
    
    /**
     * Runs in two phases keyed on loadContentsCalled. The first call starts validation, and every
     * later call renders from the current widget info and reports READY.
     */
    private void setUI(){

    	Log.d("THEMREADY","WIDGET INFO ID : "+getWidgetInfo().getId());
    	
    	// populate is the first caller. On later calls validation has already begun, so the view
    	// is rendered instead.
    	if(isStarting()){
    		loadContents();
    	}else{
    	    if(themeContainer != null){
    	    	if(widgetInfo == null){
    	    		themeContainer.setVisibility(View.GONE);    	    		
    	    	} else {
        	    	setHeightForCurrentResolution();
    	    		if(getWidgetInfo() != null){
    	    			
    	    			// The image loads only while the ImageView is still empty, so calling
    	    			// setUI again does not fetch it a second time.
    	    			if(getWidgetInfo().getBackgroundImage() != null && mThemeBackground.getDrawable() == null){
            	    		loadImage();	
            	    	}
    	    			
    	    			if(getWidgetInfo().getTitle() != null && !"".equals(getWidgetInfo().getTitle())){
    	    				mTitle.setText(getWidgetInfo().getTitle());
    	    	    		mTitle.setTypeface(SWApplication.getTypeFace("museo-slab-500.otf"));
    	    				mTitle.setVisibility(View.VISIBLE);
    	    			}	
    	    		}    	    		
    	    	}
    	    } 
    	    
    	    // READY is reported even when themeContainer was not bound or the widget info is null.
    	    notifyWidgetManager(WidgetManager.Status.READY);
    	}
    }

    private void setHeightForCurrentResolution() {
        int minimumHeight = getMinimumHeight();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, minimumHeight);
        themeContainer.setLayoutParams(lp);
    }

    /**
     * Returns a pixel height. When the screen density equals 560 the _560 dimension variants are
     * used. The layout type THEME_MEDIUM or THEME_SMALL picks those sizes, and any other type or a
     * missing layout uses the standard size.
     */
    private int getMinimumHeight() {
        boolean isNexus6 = DisplayInfo.getScreenDensity() == 560;
        int height = isNexus6 ? R.dimen.theme_height_standard_560 : R.dimen.theme_height_standard;

        if (widgetInfo.getLayout() != null && widgetInfo.getLayout().type != null) {
            if (widgetInfo.getLayout().type.equals("THEME_MEDIUM"))
                height = isNexus6 ? R.dimen.theme_height_medium_560 : R.dimen.theme_height_medium;
            if (widgetInfo.getLayout().type.equals("THEME_SMALL"))
                height = isNexus6 ? R.dimen.theme_height_small_560 : R.dimen.theme_height_small;
        }
        // For example, THEME_SMALL with an active countdown gives the px of theme_height_small
        // plus the px of theme_countdown_height; with no countdown nothing is added.
        int countdownHeight = hasCountdown() ? getResources().getDimensionPixelSize(R.dimen.theme_countdown_height) : 0;
        return countdownHeight + getResources().getDimensionPixelSize(height);
    }

    /**
     * Set once by loadContents and never cleared, so validation starts at most once for each
     * fragment instance.
     */
    private boolean loadContentsCalled;
    private boolean isStarting(){
    	return !loadContentsCalled;
    }
    
    private void loadContents(){
    	loadContentsCalled = true;   	
    	checkIfWidgetInfoHasResults(getWidgetInfo());
    }
    
    /**
     * Decides whether the widget can be shown without a lookup. Single-action widgets of type
     * DEALS, DEAL or PLAYLIST have their content queried first; other single-action types render
     * straight away.
     */
    private void checkIfWidgetInfoHasResults(WidgetInfo widgetInfo){
    	
    	// Only widgets with exactly one action are checked. Any other count moves on to the next
    	// fallback, or fails.
    	if(widgetInfo.getActions().size() == 1){
    		Action action = widgetInfo.getActions().get(0);
    		ActionType actionType = ActionTypeFactory.getActionType(action);
    		
    		if(   actionType.getAction().equals(ActionTypeInputValues.ActionId.DEALS.toString())
    		   || actionType.getAction().equals(ActionTypeInputValues.ActionId.DEAL.toString())
    		   || ActionTypeInputValues.ActionId.PLAYLIST.toString().equals(actionType.getAction())){
    			// The constant is placed first in this comparison, so a missing DEAL_ID simply
    			// fails the check.
    			if(ActionTypeInputValues.DealId.TODAY.toString().equals(action.getString(ActionTypeInputKey.DEAL_ID))){
    				// No validation required for deal of the day
    				setUI();
    			}else{
    				loadWidgetContent(widgetInfo);	
    			}    			
    		}else{
    			setUI();
    		}
    	} else {
    		useFallbackIfAvailable();
    	}
     }


    /**
     * Picks the playlist or opportunity lookup based on the action's ACTION parameter, and only
     * ever uses the first action.
     */
    private void loadWidgetContent(WidgetInfo widgetInfo) {
    	 	        
    	Action action = widgetInfo.getActions().get(0);
    	// A city given in the action takes priority over the user's current city. When neither is
    	// available, no request is made.
    	City city = ActionHelper.getCityFromAction(action) != null ? ActionHelper.getCityFromAction(action) : YpCityManager.get().getCurrentCity(getActivity());

    	if(city != null){

            if (ActionTypeInputValues.ActionId.PLAYLIST.toString().equals(action.getString(ActionTypeInputKey.ACTION))) {
                loadPlaylistContents(city, action);
            } else {
                loadOpportunityContents(city, action);
            }
    	}
	}

    /**
     * Content counts as available only when the first search result exists and has at least one
     * playlist. An empty response moves to the next fallback, and a network error fails the
     * widget.
     */
    private void loadPlaylistContents(City city, Action action) {
        if (action != null) {
            // load product playlist if "type" = "PRODUCT", load merchant otherwise
            if (action.getString(ActionTypeInputKey.TYPE) != null && action.getString(ActionTypeInputKey.TYPE).equalsIgnoreCase("PRODUCT")) {
                PlaylistHelper.loadProductPlaylist(city, action, new ResponseHandler<DslSearchResponse<DslProductPlaylist>>() {
                    @Override
                    public void onSuccess(DslSearchResponse<DslProductPlaylist> responseObject) {
                        // These conditions are evaluated in order, so get(0) is reached only when
                        // the result list is not empty.
                        if (!responseObject.getSearchResult().isEmpty()
                                && responseObject.getSearchResult().get(0) != null
                                && !responseObject.getSearchResult().get(0).getPlaylists().isEmpty()) {
                            setUI();
                        } else {
                            useFallbackIfAvailable();
                        }
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        notifyWidgetManager(WidgetManager.Status.FAILURE);
                    }
                });
            } else {
                PlaylistHelper.loadMerchantPlaylist(city, action, new ResponseHandler<DslSearchResponse<DslMerchantPlaylist>>() {
                    @Override
                    public void onSuccess(DslSearchResponse<DslMerchantPlaylist> responseObject) {
                        if (!responseObject.getSearchResult().isEmpty()
                                && responseObject.getSearchResult().get(0) != null
                                && !responseObject.getSearchResult().get(0).getPlaylists().isEmpty()) {
                            setUI();
                        } else {
                            useFallbackIfAvailable();
                        }
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        notifyWidgetManager(WidgetManager.Status.FAILURE);
                    }
                });
            }
        } else {
            useFallbackIfAvailable();
        }
    }

    /**
     * After invalidateWidget(true), getWidgetInfo() is read again and the check restarts from the
     * beginning on it. Each level of fallback adds one nested call.
     */
    private void useFallbackIfAvailable() {
        if (hasAvailableFallbacks()){
            invalidateWidget(true);
            checkIfWidgetInfoHasResults(getWidgetInfo());
        } else {
            notifyWidgetManager(WidgetManager.Status.FAILURE);
        }
    }

    /**
     * Turns the action parameters into request query parameters by dropping the keys that only
     * control display or routing. For example, {action, category=food, title} becomes
     * {category="food"}.
     */
    private  Hashtable<String,String> filterParamsFromAction(Action action) {
        Hashtable<String,String> filteredParams = new Hashtable<String, String>();

        for (Map.Entry<String, Object> entry : action.getParams().entrySet()) {
            if(!entry.getKey().equals("action")
               && !entry.getKey().equals("section")
               && !entry.getKey().equals("title")
               && !entry.getKey().equals("show_title")
               && !entry.getKey().equals("background_image")
               && !entry.getKey().equals("function")) {

                // String.valueOf turns a null value into the text "null", so the Hashtable, which
                // does not accept null values, never receives one.
                filteredParams.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }

        return filteredParams;
    }

    /**
     * Opportunity lookups that use the SEARCH_GEO function go through DcrApi. Every other function
     * builds an OpportunityHelper URL and runs a cached GET through GsonRequest. Both paths apply
     * the same minimum-results rule.
     */
    private void loadOpportunityContents(City city, Action action ){

        ActionType actionType = ActionTypeFactory.getActionType(action);

        if(action.getFunction().equalsIgnoreCase(OpportunityHelper.Function.SEARCH_GEO.toString())) {

            if (city != null) {
                DcrApi.getGeoDeals(YpCityManager.get().getCurrentCity(getActivity()), 0, 1, filterParamsFromAction(action), new com.fenravan.android.webservice.helper.ResponseHandler<GenericSerpResponse<Opportunity2<GeoDetail>>>() {
                    @Override
                    public void onSuccess(GenericSerpResponse<Opportunity2<GeoDetail>> responseObject) {
                        // The threshold comes from app configuration. A value that is not an
                        // integer throws NumberFormatException inside the callback. With a
                        // threshold of 3, two items send the widget to the fallback.
                        int MIN_RESULTS_TO_DISPLAY_WIDGET = Integer.valueOf(SWApplication.getProperty(ConfigValues.MIN_RESULTS_TO_DISPLAY_WIDGET.toString()));
                        if (responseObject.getItems() != null && responseObject.getItems().size() >= MIN_RESULTS_TO_DISPLAY_WIDGET) {
                            setUI();
                        } else {
                            useFallbackIfAvailable();
                        }
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        notifyWidgetManager(WidgetManager.Status.FAILURE);
                    }
                });
            }

        } else {
            OpportunityHelper requestHelper = new OpportunityHelper(RequestSettings.rfdApiEndpoint);
            requestHelper.setCity(city);
            requestHelper.setLanguage(Localization.getLanguage());
            requestHelper.setFunction(OpportunityHelper.Function.findByPath(action.getFunction()));
            // The search radius is fixed at 150 for this request.
            requestHelper.setRadius(150);

            if (action.getExcludedTags() != null) {
                requestHelper.setExcludedTags(action.getExcludedTags());
            }

            // A DEAL action asks for one specific deal, taking its type and id from the action.
            // Other actions have their search parameters copied in by getSERPRequest, and the
            // helper it returns replaces the one built here.
            if(actionType.getAction().equals(ActionTypeInputValues.ActionId.DEAL.toString())){
                requestHelper.setOpportunityType(Opportunity.Type.valueOfString(action.getString(ActionTypeInputKey.ACTION)));
                requestHelper.setDealId(action.getString(ActionTypeInputKey.DEAL_ID));

            } else {
                requestHelper = ActionHelper.getSERPRequest(action, requestHelper);
            }

            // Method 0 is GET
            GsonRequest request = new GsonRequest<GenericSerpResponse<Opportunity>>(0,
                    requestHelper.toString(),
                    new TypeToken<GenericSerpResponse<Opportunity>>(){}.getType(),
                    new GsonRequest.ResponseHandler<GenericSerpResponse<Opportunity>>() {
                        @Override
                        public void onResponse(GenericSerpResponse<Opportunity> responseObject) {
                            int MIN_RESULTS_TO_DISPLAY_WIDGET = Integer.valueOf(SWApplication.getProperty(ConfigValues.MIN_RESULTS_TO_DISPLAY_WIDGET.toString()));
                            if (responseObject.getItems() != null && responseObject.getItems().size() >= MIN_RESULTS_TO_DISPLAY_WIDGET) {
                                setUI();
                            } else {
                                useFallbackIfAvailable();
                            }
                        }

                        @Override
                        public void onFailure(Throwable error) {
                            notifyWidgetManager(WidgetManager.Status.FAILURE);
                        }
                    });


            request.setRetryPolicy(SWApplication.DAM_RETRY_POLICY);
            // 5 hours
            request.setCacheExpired(18000000L);
            // 3 hours
            request.setCacheHitButRefreshed(10800000L);
            // The tag lets onDestroy cancel this request.
            request.setTag(THEME_WIDGET_BANNER);
            request.execute();
        }
    }
    
    private void loadImage(){
		 // Loads the background scaled to the screen width, with height 0 so that Picasso keeps
		 // the aspect ratio. The resolution-specific URL is tried first.
		 Picasso.with(getActivity()).load(WidgetManager.buildImageUrl(getWidgetInfo().getBackgroundImage(), DisplayInfo.getResolution())).resize(DisplayInfo.getScreenWidth(), 0).into(mThemeBackground, new Callback() {
			 
	            @Override
	            public void onSuccess() {
	            }
	 
	            @Override
	            public void onError() {
	                // Retry with the image URL without resolution
	            	if (mThemeBackground != null) {
                        // The fallback load runs only if the fragment is still alive, since the
                        // callback may arrive after the fragment has gone.
                        if (isAlive()) {
                            Picasso.with(getActivity())
                                    .load(WidgetManager.buildImageUrl(getWidgetInfo().getBackgroundImage()))
                                    .resize(DisplayInfo.getScreenWidth(), 0)
                                    .into(mThemeBackground, new Callback() {

                                        @Override
                                        public void onSuccess() {
                                            // Re-runs setUI after the fallback image loads.
                                            // Because the drawable is now set, loadImage is not
                                            // triggered again, and READY is reported once more.
                                            setUI();
                                        }

                                        @Override
                                        public void onError() {
                                            Log.d("LoadThemeImage", "LoadThemeImage ERROR");
                                        }
                                    });

                        }
                    }
	            }
	        });    
    }

    /**
     * Recurses through the fallbacks until the widget has at least one action. Exactly one action
     * is needed to set up the click-through; more than one fails.
     */
    private void populate(City city) {
        // With no actions, the next fallback is applied and populate runs again on it; with no
        // fallback left the widget fails.
        if (getWidgetInfo().getActions().size() < 1) {
            if (!hasAvailableFallbacks()) {
                notifyWidgetManager(WidgetManager.Status.FAILURE);
                return;
            }
            invalidateWidget(true);
            populate(city);
            return;
        }
        if(getWidgetInfo().getActions().size() == 1){
        	final View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Action action = getWidgetInfo().getActions().get(0);
                    // The action is read and changed at click time, so any later fallback switch
                    // or title default is reflected when navigating.
                    if (widgetInfo.getExpiresDate() != null) {
                        action.add("expire_date", widgetInfo.getExpiresDate());
                    }

                    if (action.getTitle() == null || action.getTitle().equals("")) {
                        action.setTitle(getWidgetInfo().getTitle());
                    }

                    // The tag passed in the arguments takes priority over the fragment manager tag
                    // when tracking the touch.
                    String tag = (mTag != null) ? mTag : getTag();

                    YPTracker.track(
                            new TCTouch(TrackingHelper.getLinkName(action), WidgetManager.getAMWidgetPosition(getWidgetInfo()), tag, mIndex)
                    );

                    Navigation.go(getActivity(),
                            getActivity().getSupportFragmentManager(),
                            action,
                            true);
                }
            };
            // The listener is attached before setUI starts validation, so the banner can be tapped
            // as soon as it is rendered.
            themeContainer.setOnClickListener(clickListener);
            setUI();
        } else {
            notifyWidgetManager(WidgetManager.Status.FAILURE);
        }
    }
}
