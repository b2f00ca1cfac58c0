/*
 * Static read and write of string values in one private preferences file named by a constant.
 */
package com.zentatix.lib;

import android.content.Context;

/**
 * Strings kept in the SDK's own shared preferences file.
 */
public final class TCSharedPreferences {
    private TCSharedPreferences() {
    }

    /**
     * "" for a key never saved.
     */
    public static String retrieveInfoFromSharedPreferences(String key, Context context) {
        return context.getSharedPreferences(TCConstants.kTCSharedPreferencesName, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void saveInfoToSharedPreferences(String key, String value, Context context) {
        // apply writes to disk in the background, but the new value can be read at once within the
        // same process.
        context.getSharedPreferences(TCConstants.kTCSharedPreferencesName, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
