/*
 * Sends screen views and events to Google Analytics through a single lazily created instance. Each
 * hit picks a tracker type from the build type, creates the matching tracker from its XML
 * configuration on first use, caches it in a map, and then sends the hit through it. Both public
 * methods go through getTracker, so no tracker exists until the first hit.
 */
package com.fenravan.mobile.shopwise.utils;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.fenravan.mobile.shopwise.BuildConfig;
import com.fenravan.mobile.shopwise.R;
import com.fenravan.mobile.shopwise.SWApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * Helper for Google Analytics tracking
 */

public class GoogleAnalyticsHelper {

    public static final String GA_TRACKER_TYPE_DEV = "DEV";
    public static final String GA_TRACKER_TYPE_PROD = "PROD";
    public static final String GA_ACTION_CLICK = "CLICK";
    private static final String TAG = "GOOGLE_ANALYTICS";
    /**
     * Built on the first getInstance call from the application context and reused on every later
     * call.
     */
    private static GoogleAnalyticsHelper instance = null;

    private GoogleAnalytics analytics = null;
    private Map<String, Tracker> trackers = null;

    private GoogleAnalyticsHelper(Context context) {
        analytics = GoogleAnalytics.getInstance( context );
        trackers = new HashMap<String, Tracker>();
    }

    public static GoogleAnalyticsHelper getInstance() {
        if (instance == null) {

            instance = new GoogleAnalyticsHelper( SWApplication.getAppContext() );
        }
        return instance;
    }

    private String getDefaultTrackerType() {
        // Only the release build type sends to the PROD tracker; every other build type, such as
        // debug, uses DEV.
        return "release".equals(BuildConfig.BUILD_TYPE) ? GA_TRACKER_TYPE_PROD : GA_TRACKER_TYPE_DEV;

    }

    private Tracker getTracker(String trackerType) {
        Tracker tracker = null;

        if (analytics != null && trackers != null) {

            if (trackers.containsKey( trackerType )) {

                tracker = trackers.get( trackerType );
            } else {
                int trackerResId;
                // Any unrecognised type falls through to the production tracker configuration.
                switch (trackerType) {
                    case GA_TRACKER_TYPE_DEV:
                        trackerResId = R.xml.ga_dev_tracker;
                        break;
                    case GA_TRACKER_TYPE_PROD:
                    default:
                        trackerResId = R.xml.ga_prod_tracker;
                        break;
                }
                tracker = analytics.newTracker( trackerResId );
                // Set once when the tracker is created, so it applies to every hit later sent
                // through that cached tracker.
                tracker.enableAdvertisingIdCollection( true );
                trackers.put( trackerType, tracker );
            }
        } else {
            Log.d( TAG, "You need to use \".getInstance(Context)\" method" );
        }
        return tracker;
    }

    public final void trackPageView(String pName) {

        Tracker GA_Tracker = getTracker( getDefaultTrackerType() );

        if (GA_Tracker != null) {

            HitBuilders.ScreenViewBuilder GAViewBuilder = new HitBuilders.ScreenViewBuilder();

            Log.d( TAG, "CHANNEL : " + getDefaultTrackerType() );

            Log.d( TAG, "pageView screen name= " + pName );

            // The screen name is set on the tracker itself, so later hits through the same tracker
            // also carry it until the next page view changes it.
            GA_Tracker.setScreenName( pName );

            GA_Tracker.send( GAViewBuilder.build() );

        }

    }

    public final void trackEvent(String eventAction, String category, String aLabel, int aValue) {

        this.trackEvent( getTracker( getDefaultTrackerType() ), eventAction, category, aLabel, aValue );

    }

    /**
     * When the tracker is null, nothing is sent and nothing is logged.
     */
    private void trackEvent(Tracker tracker, String eventAction, String category, String aLabel, int aValue) {

        if (tracker != null) {

            Log.d( TAG, "CHANNEL : " + getDefaultTrackerType() );
            Log.d( TAG, "action=" + eventAction + " | category=" + category + " | label=" + aLabel + " | value=" + aValue );

            // Every event is sent with the caller's value.
            tracker.
                    send( new HitBuilders.EventBuilder().setAction( eventAction ).setCategory( category ).setValue( aValue ).setLabel( aLabel ).
                            build() );


        }

    }
}
