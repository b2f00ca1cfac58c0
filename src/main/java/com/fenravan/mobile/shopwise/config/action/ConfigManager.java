/*
 * Holds the action configuration as a static ConfigResponse, persisted as JSON in default shared
 * preferences under CONFIG_JSON. init seeds it from the bundled config.json asset on first run,
 * and on later runs starts a network fetch whose result replaces both the cached object and the
 * stored JSON. getConfig serves the cached object, falling back to parsing the stored JSON while
 * nothing is cached.
 */
package com.fenravan.mobile.shopwise.config.action;

import android.content.Context;
import android.preference.PreferenceManager;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;

public class ConfigManager {
    public static final String CONFIG_JSON = "CONFIG_JSON";

    private static ConfigResponse mConfigResponse;

    public ConfigManager() {
    }

    /**
     * Reads the whole config.json asset as UTF-8 text; any IOException returns null.
     */
    public static String loadJSONFromAsset(Context context) {
        String json;
        try {
            InputStream is = context.getAssets().open("config.json");

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer, "UTF-8");

        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;

    }

    public static void init(Context context) {
        String configValue = PreferenceManager.getDefaultSharedPreferences(context).getString(CONFIG_JSON, null);

        if (configValue == null) {
            String json = loadJSONFromAsset(context);
            mConfigResponse = configFromJson(json);
            saveConfig(context);

        } else {
            // Until the request answers, getConfig falls back to the stored JSON, and an error
            // leaves that stored copy in place.
            loadConfig(context);
        }
    }

    private static void saveConfig(Context context) {
        String json = jsonFromConfig(mConfigResponse);

        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putString(CONFIG_JSON, json)
                .apply();
    }

    public static void loadConfig(final Context context) {
        ConfigRequest request = new ConfigRequest(new ConfigRequest.OnConfigReceivedListener() {
            @Override
            public void onConfigReceived(ConfigResponse configResponse) {
                mConfigResponse = configResponse;

                if(mConfigResponse != null) {
                    saveConfig(context);
                }
            }

            @Override
            public void onError(Throwable error) {
            }
        });
        request.execute();
    }

    public static ConfigResponse getConfig(Context context) {
        if (mConfigResponse != null) {
            return mConfigResponse;
        } else {
            return getConfigFromPreferences(context);
        }
    }

    /**
     * The parsed result is not cached, so each call before init or a fetch completes builds a new
     * object.
     */
    private static ConfigResponse getConfigFromPreferences(Context context) {
        String configValue = PreferenceManager.getDefaultSharedPreferences(context).getString(CONFIG_JSON, null);

        if (configValue != null) {
            return configFromJson(configValue);
        } else {
            return null;
        }
    }

    private static ConfigResponse configFromJson(String jsonString) {
        return new Gson().fromJson(jsonString, ConfigResponse.class);

    }

    private static String jsonFromConfig(ConfigResponse configResponse) {
        return new Gson().toJson(configResponse);
    }
}
