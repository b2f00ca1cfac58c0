/*
 * Records an app install when the broadcast this receiver is registered for arrives, reading the
 * "referrer" string extra from its intent. onReceive first stores the Context, which the helper
 * getters rely on, then reads the API key from manifest meta-data. It builds a JSON payload of one
 * "app_install" action plus a "system" object of locale, display, build and package details. That
 * payload is posted as a single "data" form field on a background thread. The nested Codenames
 * enum turns the running SDK level into a label for the payload.
 */
package com.welsarix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.fenravan.mobile.shopwise.SWApplication;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class Tracker extends BroadcastReceiver {
    
    /**
     * Holds a placeholder until each onReceive replaces it with the result of getApiKey.
     */
    private String PMM_APP_KEY = "SET_YOUR_API_KEY_IN_MANIFEST_FILE";
    private static final String PMM_SDK_VERSION = "1.0.3";
    private static final String PMM_API_URL = "http://ads.tracking.example/index_ci.php/api/android103/";
    
    /**
     * Set at the start of each onReceive; every helper that reads it must run after that
     * assignment.
     */
    private Context _context;
    
    public Tracker() {
        
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
        
        // Must come before getApiKey and the system getters, which all reach the package manager
        // or window service through this context.
        _context = context;
        
        // Set API key
        PMM_APP_KEY = getApiKey();
        
        // get install referrer
        String referrer = intent.getStringExtra("referrer");
        
        JSONObject data = new JSONObject();
        JSONObject action = new JSONObject();
        JSONArray actions = new JSONArray();
        JSONObject system = new JSONObject();
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        
        // Data to send to Server

        
        try {
            // StrictMode exists from API 9, so the check admits only API 10 and later before it
            // relaxes the thread policy of the current thread.
            if (android.os.Build.VERSION.SDK_INT > 9) {
              StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
              StrictMode.setThreadPolicy(policy);
            }
            
            // gather data to send
            action.put("action", "app_install");
            // Epoch milliseconds from the device clock.
            action.put("timestamp", new Date().getTime());
            // If the intent has no referrer extra this is null, and org.json's put with a null
            // value leaves the key out.
            action.put("referrer", referrer);
            
            system.put("device_id", getDeviceId());
            system.put("timezone", getTimezone());
            system.put("mac", getMacAddress());
            system.put("os_version", getOsVersion());
            system.put("resolution", getResolution());
            system.put("language", getLanguage());
            system.put("platform", getPlatform());
            system.put("pmm_sdk_version", getSdkVersion());
            system.put("os", getOs());
            system.put("app_name", getAppName());
            system.put("model", getModel());
            system.put("udid", getUdid());
            system.put("app_version", getAppVersion());
            system.put("country", getCountry());
            system.put("accept-language", getAcceptLangauge());
            
            // JSONArray.put returns the same array, so "actions" holds a one-element array with
            // this action.
            data.put("actions", actions.put(action));
            data.put("system",system);
            // A null key from getApiKey drops "app_key" from the payload in the same way as a
            // missing referrer.
            data.put("app_key", PMM_APP_KEY);
            
            // add data to NameValuePair list
            params.add(new BasicNameValuePair("data", data.toString()));

            // Send post request off the main thread, so a slow network cannot block the
            // receiver; the response is ignored.
            final String url = SWApplication.getProperty("PMM_API_URL", PMM_API_URL);
            // goAsync keeps the broadcast alive after onReceive returns, until finish is called on
            // the worker thread.
            final PendingResult pendingResult = goAsync();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The URL comes from SWApplication.getProperty under the name
                        // "PMM_API_URL", with the built-in address passed as its second argument.
                        JsonPostClient.SendHttpPost(url, params);
                    } catch (Exception ex) {
                        Logger.getLogger(Tracker.class.getName()).log(Level.SEVERE, null, ex);
                    } finally {
                        // In finally so the pending broadcast ends on both success and failure;
                        // skipping it would leave the broadcast held open.
                        pendingResult.finish();
                    }
                }
            }).start();

        } catch (Exception ex) {
            // Reached for errors while building the JSON or starting the thread; in that case
            // nothing is sent.
            Logger.getLogger(Tracker.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
    private String getDeviceId() {
        // device id is not collected
        return "";
    }
    
    private String getTimezone() {

        // Short standard-time name with daylight saving ignored, for example "GMT+01:00" for a
        // fixed offset zone.
        return TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);
    }
    
    private String getOs() {
        return "Android";
    }
    
    private String getResolution() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager)_context.getSystemService(Context.WINDOW_SERVICE);
        // Fills the metrics from the default display in its current orientation, so a portrait
        // 1080 by 1920 screen gives "1080x1920" and landscape swaps the numbers.
        wm.getDefaultDisplay().getMetrics(displayMetrics);       
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        
        return width + "x" + height;
    }
    
    private String getLanguage() {
        // Localized language name such as "English", unlike getAcceptLangauge, which sends the
        // code "en".
        return Locale.getDefault().getDisplayLanguage();
    }
    
    private String getPlatform() {
        // toString of an enum constant is its name, so API 19 yields "KIT_KAT".
        return Codenames.getCodename().toString();
    }
    
    private String getSdkVersion() {
        return PMM_SDK_VERSION;
    }
    
    private String getOsVersion() {
        return android.os.Build.VERSION.RELEASE;
    }
    
    private String getAppName() {
        return _context.getPackageName();
    }
    
    private String getUdid() {
        return "";
    }
    
    private String getModel() {
        
        String manufacturer = android.os.Build.MANUFACTURER;
        String model = android.os.Build.MODEL;
        // Case-sensitive prefix test: manufacturer "Acme" with model "Acme X1" gives "Acme X1",
        // while model "X1" gives "Acme X1" too.
        if (model.startsWith(manufacturer)) {
            return model;
        } else {
            return manufacturer + " " + model;
        }
    }
    
    private String getAppVersion() {
        
        String versionName = "";
        
        try {
            PackageManager pm = _context.getPackageManager();
            // Flags 0 request only basic package data, enough for versionName, which may itself be
            // null.
            PackageInfo pi = pm.getPackageInfo(_context.getPackageName(), 0);
            versionName = pi.versionName;
            
        } catch (PackageManager.NameNotFoundException ex) {
            // On lookup failure the empty string set above is returned.
            Logger.getLogger(Tracker.class.getName()).log(Level.SEVERE, null, ex);
        }
        
        return versionName;
    }
    
    private String getCountry() {
        // Localized country name; empty when the default locale has no country.
        return Locale.getDefault().getDisplayCountry();
    }
    
    private String getAcceptLangauge() {
        return Locale.getDefault().getLanguage();
    }

    public String getMacAddress() {
        // MAC address is not collected
        return "";
    }
    
    private String getApiKey() {
            String apiKey = "API_KEY_NOT_SET";

            try {
                // GET_META_DATA is needed, or metaData is not filled in.
                ApplicationInfo ai = _context.getPackageManager().getApplicationInfo(_context.getPackageName(), PackageManager.GET_META_DATA);
                
                // set to value found in meta-data (if found)
                apiKey = (String)ai.metaData.get("PMM_APP_KEY");
                
            } catch (Exception ex) {
                // Can't load our meta data for some reason
                Logger.getLogger(Tracker.class.getName()).log(Level.SEVERE, null, ex);
            }

            return apiKey;
    }
    
    /**
     * Constants are listed in SDK level order so that getCodename can map levels 1 through 21 onto
     * them one to one.
     */
    enum Codenames {
        BASE,
        BASE_1,
        CUPCAKE,
        DONUT,
        ECLAIR,
        ECLAIR_MR1,
        ECLAIR_MR2,
        FROYO,
        GINGERBREAD,
        GINGERBREAD_MR1,
        HONEYCOMB,
        HONEYCOMB_MR1,
        HONEYCOMB_MR2,
        ICE_CREAM_SANDWICH,
        ICE_CREAM_SANDWICH_MR1,
        JELLY_BEAN,
        JELLY_BEAN_MR1,
        JELLY_BEAN_MR2,
        KIT_KAT,
        LOLLIPOP,
        MOONSHINE,
        UNKNOWN;

        public static Codenames getCodename() {
            // Any level outside 1 to 21, including newer ones, falls to UNKNOWN.
            switch (Build.VERSION.SDK_INT) {
                case 1:
                    return Codenames.BASE;
                case 2:
                    return Codenames.BASE_1;
                case 3:
                    return Codenames.CUPCAKE;
                case 4:
                    return Codenames.DONUT;
                case 5:
                    return Codenames.ECLAIR;
                case 6:
                    return Codenames.ECLAIR_MR1;
                case 7:
                    return Codenames.ECLAIR_MR2;
                case 8:
                    return Codenames.FROYO;
                case 9:
                    return Codenames.GINGERBREAD;
                case 10:
                    return Codenames.GINGERBREAD_MR1;
                case 11:
                    return Codenames.HONEYCOMB;
                case 12:
                    return Codenames.HONEYCOMB_MR1;
                case 13:
                    return Codenames.HONEYCOMB_MR2;
                case 14:
                    return Codenames.ICE_CREAM_SANDWICH;
                case 15:
                    return Codenames.ICE_CREAM_SANDWICH_MR1;
                case 16:
                    return Codenames.JELLY_BEAN;
                case 17:
                    return Codenames.JELLY_BEAN_MR1;
                case 18:
                    return Codenames.JELLY_BEAN_MR2;
                case 19:
                    return Codenames.KIT_KAT;
                case 20:
                    return Codenames.LOLLIPOP;
                case 21:
                    return Codenames.MOONSHINE;
                default:
                    return Codenames.UNKNOWN;
            }
        }
    }
}
