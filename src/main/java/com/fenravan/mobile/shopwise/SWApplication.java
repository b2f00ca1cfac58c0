/*
 * Sets up the app process once in onCreate, then serves as a static access point for the context,
 * the merged settings, fonts and version data. onCreate must record sInstance and load the
 * properties before anything else, because the setup that follows reads endpoints, keys and delays
 * through getProperty, and loadDefaults reaches the assets through sInstance. Location-dependent
 * services wait until ACCESS_FINE_LOCATION is granted, with a static flag recording the delay.
 * Changes to the default SharedPreferences take effect only when initPreferences runs again.
 */
package com.fenravan.mobile.shopwise;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RetryPolicy;
import com.gigya.socialize.android.GSAPI;
import com.fenravan.dam.model.RequestSettings;
import com.fenravan.mobile.shopwise.base.ApptimizeHelper;
import com.fenravan.mobile.shopwise.config.action.ConfigManager;
import com.fenravan.mobile.shopwise.config.properties.ConfigValues;
import com.fenravan.mobile.shopwise.flyers.flyerdealers.FlyerDealerRequest;
import com.fenravan.mobile.shopwise.flyers.migration.FlyerDataMigratorService;
import com.fenravan.mobile.shopwise.location.LocationActivity;
import com.fenravan.mobile.shopwise.notifications.GimbalHelper;
import com.fenravan.mobile.shopwise.notifications.internal.AlarmReceiver;
import com.fenravan.mobile.shopwise.notifications.internal.InternalNotification;
import com.fenravan.mobile.shopwise.stn.GimbalManager;
import com.fenravan.mobile.shopwise.swrve.SwrveWrapper;
import com.fenravan.mobile.shopwise.tracker.TrackingHelper;
import com.fenravan.tracker.YPTracker;
import com.fenravan.tracker.mlr.MLRSetup;
import com.fenravan.tracker.zentaTix.TCTracker;
import com.fenravan.tracker.zentaTix.TagSetup;
import com.fenravan.utils.Preferences;
import com.fenravan.utils.network.GsonRequest;
import com.fenravan.ypcity.YpCityManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * The application: loads the settings (defaults from the settings.properties asset, overridden by default
 * SharedPreferences under the same names) and sets up the parts every screen relies on.
 */
public class SWApplication extends Application {

    private static final String TAG = SWApplication.class.getSimpleName();
    private static final String SETTINGS_ASSET = "settings.properties";
    private static final String APP_DATASET = "shopwise";

    public static final String[] PAGE_LEGAL = {"http://shopwise-fr.example/legal?v=%s", "http://shopwise-en.example/legal?v=%s"};
    public static final String[] PAGE_HELP = {"http://shopwise-fr.example/help?v=%s", "http://shopwise-en.example/help?v=%s"};
    /** Each entry: a host that stays in the in-app browser, and a path that does too on any host (empty: none). */
    public static final String[][] INTERNAL_WEBVIEW_DOMAINS_AND_PATH = {{"shopwise-fr.example", ""}, {"shopwise-en.example", ""}};

    /**
     * DefaultRetryPolicy arguments: a 15000 ms first timeout, one retry and Volley's default
     * backoff multiplier. Flyer requests get 20000 ms.
     */
    public static final RetryPolicy DAM_RETRY_POLICY = new DefaultRetryPolicy(15000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
    public static final RetryPolicy FLYERS_RETRY_POLICY = new DefaultRetryPolicy(20000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
    public static final RetryPolicy PAGES_RETRY_POLICY = new DefaultRetryPolicy(15000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

    /**
     * Null until the asynchronous advertising id lookup succeeds, and it stays null after a failed
     * lookup.
     */
    public static String ADVERTISING_ID;
    /**
     * Replaced as a whole by initPreferences and resetProperties, and read through getProperty.
     */
    public static Properties properties;

    private static SWApplication sInstance;
    /**
     * Fonts cached by name, so each asset font is created once per process.
     */
    private static final Map<String, Typeface> sTypefaces = new HashMap<>();
    /**
     * True while ACCESS_FINE_LOCATION is missing. launchLocationDependantFunctionality clears it.
     */
    private static boolean sLocationFunctionalityPostponed;
    private boolean mGigyaInitialized;

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come before initPreferences, which reaches preferences and assets through
        // sInstance.
        sInstance = this;
        initPreferences();

        GsonRequest.init(this);
        InternalNotification.init(this);
        // Without a type, AlarmReceiver schedules the welcome notification until it has been shown.
        sendBroadcast(new Intent(this, AlarmReceiver.class));
        ConfigManager.init(this);

        YpCityManager.get().setLocationActivityClass(LocationActivity.class);
        // CITY_EXPIRATION must hold an integer. A missing or non-numeric value makes
        // Integer.valueOf throw during start-up.
        YpCityManager.get().setCityExpirationDelay(Integer.valueOf(getProperty(ConfigValues.CITY_EXPIRATION.toString())));
        // Deal requests read this static endpoint when they build their URLs.
        RequestSettings.rfdApiEndpoint = getProperty(ConfigValues.RFD_API_ENDPOINT.toString());

        SwrveWrapper.getInstance().init(this);
        ApptimizeHelper.init();
        GSAPI.getInstance().initialize(this, getProperty(ConfigValues.GIGYA_KEY.toString()));
        // Set only after initialize returns, so isGigyaInitialized stays false if that call
        // throws.
        mGigyaInitialized = true;

        TCTracker.initZentaTix(this);
        // Credentials and endpoints come from the merged properties, so a stored preference of the
        // same name overrides the asset value.
        YPTracker.init(TagSetup.setup(APP_DATASET, null),
                MLRSetup.setup(getProperty("MLR_API_ENDPOINT"), getProperty("MLR_API_LOGIN"), getProperty("MLR_API_PASSWORD")));
        // The lookup reports back later. ADVERTISING_ID and TCTracker.init run only on success; a
        // failure only logs a warning.
        TrackingHelper.findAdvertisingId(this, new TrackingHelper.InitTrackingListener() {
            @Override
            public void onInitSuccess(String id) {
                ADVERTISING_ID = id;
                TCTracker.init(APP_DATASET, id);
            }

            @Override
            public void onInitFailure(Throwable e) {
                Log.w(TAG, "No advertising id", e);
            }
        });

        // Location based parts wait for the permission; LocationPermissionFragment launches them once granted.
        sLocationFunctionalityPostponed = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED;
        GimbalHelper.setUp(this);
        if (!sLocationFunctionalityPostponed) {
            GimbalManager.startService();
        }

        // Flyer data stored for the old flyers API is converted once; the service records when it is done.
        if (!Preferences.getBoolean(this, "NEW_FLYER_API_MIGRATED")) {
            startService(new Intent(this, FlyerDataMigratorService.class));
        }
        // The current city's dealers are fetched again every 15 minutes, so the flyers tab finds them in the cache.
        FlyerDealerRequest.setupFlyerDealersRequestAlarm(this);
    }

    public static Context getAppContext() {
        return sInstance;
    }

    public boolean isGigyaInitialized() {
        return mGigyaInitialized;
    }

    public static boolean isLocationFunctionalityPostponed() {
        return sLocationFunctionalityPostponed;
    }

    public static void launchLocationDependantFunctionality() {
        // Clears the flag before starting the service, so isLocationFunctionalityPostponed returns
        // false from then on.
        sLocationFunctionalityPostponed = false;
        GimbalManager.startService();
    }

    /** Loads the defaults from the asset, then lays the values stored in the default preferences over them. */
    public static void initPreferences() {
        // Starts from fresh asset defaults each time, so an override removed from preferences
        // disappears after the next call.
        Properties loaded = loadDefaults();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(sInstance);
        // Every stored setting, also those the asset does not name (hosts read with a literal default).
        for (Map.Entry<String, ?> stored : prefs.getAll().entrySet()) {
            // Only String preferences are copied. Booleans, ints and other stored types never
            // override a property.
            if (stored.getValue() instanceof String) {
                loaded.setProperty(stored.getKey(), (String) stored.getValue());
            }
        }
        properties = loaded;
    }

    /** Back to the asset's defaults; the stored overrides are removed by the caller. */
    public static void resetProperties() {
        // Skips the preferences pass, so only asset values are seen until initPreferences runs
        // again.
        properties = loadDefaults();
    }

    private static Properties loadDefaults() {
        Properties defaults = new Properties();
        try (InputStream in = sInstance.getAssets().open(SETTINGS_ASSET)) {
            defaults.load(in);
        } catch (IOException e) {
            Log.e(TAG, "Could not read " + SETTINGS_ASSET, e);
        }
        return defaults;
    }

    public static String getProperty(String name) {
        // Loads on first use if the properties are not yet set. This still goes through sInstance,
        // so it works only once the application object exists.
        if (properties == null) {
            initPreferences();
        }
        return properties.getProperty(name);
    }

    /** For a host that the code names in a literal: the literal is the default, a setting of that name points it elsewhere. */
    public static String getProperty(String name, String defaultValue) {
        String value = getProperty(name);
        // Only null falls back; an empty stored string is returned as it is.
        return value != null ? value : defaultValue;
    }

    public static Typeface getTypeFace(String name) {
        Typeface typeface = sTypefaces.get(name);
        if (typeface == null) {
            // The name is appended to "fonts/", so it is a path inside that asset folder.
            typeface = Typeface.createFromAsset(sInstance.getAssets(), "fonts/" + name);
            sTypefaces.put(name, typeface);
        }
        return typeface;
    }

    private static PackageInfo getPackageInfo() {
        try {
            return sInstance.getPackageManager().getPackageInfo(sInstance.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String getVersionName() {
        return getPackageInfo().versionName;
    }

    public static int getVersionCode() {
        return getPackageInfo().versionCode;
    }

    /** "3.4.1" gives "3.4". */
    public static String getMajorVersionName() {
        String[] parts = getVersionName().split("\\.");
        return parts.length > 1 ? parts[0] + "." + parts[1] : parts[0];
    }
}
