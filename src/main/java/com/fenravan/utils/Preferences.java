package com.fenravan.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Utilities to share preferences easly
 *
 */
public class Preferences {

    public static final String CURRENT_VERSION = "current_version";
    public static final String MAIN_PREFERENCES_NAME = "preferences";




    /**
     * Retrieve root user preferences
     * @param ctx
     * @return Shared Preferences Object
     */
    public static SharedPreferences getMainSharedPreferences(Context ctx){
        return ctx.getSharedPreferences(MAIN_PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static SharedPreferences getSettingsSharedPreferences(Context ctx){
        return PreferenceManager.getDefaultSharedPreferences(ctx);
    }

    /**
     * Retrieve Integer value associated to the preference name
     * @param ctx
     * @param name
     * @return Integer value
     */
    public static int getInt(Context ctx, String name){
        int value = 0;
        if(ctx!=null){
            SharedPreferences prefs = getMainSharedPreferences(ctx);
            value = prefs.getInt(name, 0);
        }
        return value;
    }

    /**
     * Retrieve Integer value associated to the preference name
     * @param ctx
     * @param name
     * @param defaultValue
     * @return Integer value
     */
    public static int getInt(Context ctx, String name, int defaultValue){
        if(ctx!=null){
            SharedPreferences prefs = getMainSharedPreferences(ctx);
            defaultValue = prefs.getInt(name, defaultValue);
        }
        return defaultValue;
    }

    /**Retrieve long value associated to the preference name
     * @param ctx
     * @param name
     * @return long value
     */
    public static long getLong(Context ctx, String name){
        long value = 0;
        if(ctx!=null){
            SharedPreferences prefs = getMainSharedPreferences(ctx);
            value = prefs.getLong(name, 0);
        }
        return value;
    }

    /**
     * Retrieve boolean value associated to the preference name
     * @param ctx
     * @param name
     * @return boolean value
     */
    public static boolean getBoolean(Context ctx, String name){
        boolean value = false;
        if(ctx!=null){
            SharedPreferences prefs = getMainSharedPreferences(ctx);
            value = prefs.getBoolean(name, false);
        }
        return value;
    }

    /**
     * Retrieve string value associated to the preference name
     * @param ctx
     * @param name
     * @return String value
     */
    public static String getString(Context ctx, String name){
        String value = null;
        if(ctx!=null){
            SharedPreferences prefs = getMainSharedPreferences(ctx);
            value = prefs.getString(name, null);
        }
        return value;
    }

    /**
     * Save int value associated with a preference name
     * @param ctx
     * @param name
     * @param value
     * @return Return true if saved
     */
    public static boolean setInt(Context ctx, String name, int value){
        boolean commited = false;
        if(ctx!=null){
            SharedPreferences prefs = getMainSharedPreferences(ctx);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt(name, value);
            commited = editor.commit();
        }
        return commited;
    }

    /**
     * Save long value associated with a preference name
     * @param ctx
     * @param name
     * @param value
     * @return Return true if saved
     */
    public static boolean setLong(Context ctx, String name, long value){
       boolean commited = false;
        if(ctx!=null){
            SharedPreferences prefs = getMainSharedPreferences(ctx);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong(name, value);
            commited = editor.commit();
        }
        return commited;
    }

    /**
     * Save boolean value associated with a preference name
     * @param ctx
     * @param name
     * @param value
     * @return Return true if saved
     */
    public static boolean setBoolean(Context ctx, String name, boolean value){
       boolean commited = false;
        if(ctx!=null){
            SharedPreferences prefs = getMainSharedPreferences(ctx);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(name, value);
            commited = editor.commit();
        }
        return commited;
    }

    /**
     * Save string value associated with a preference name
     * @param ctx
     * @param name
     * @param value
     * @return Return true if saved
     */
    public static boolean setString(Context ctx, String name, String value){
       boolean commited = false;
        if(ctx!=null){
            SharedPreferences prefs = getMainSharedPreferences(ctx);
            SharedPreferences.Editor editor = prefs.edit();

            editor.putString(name, value);
            commited = editor.commit();
        }
        return commited;
    }

    /**
     * Check if preference exists
     * @param ctx
     * @param name
     * @return Return true if it exists
     */
    public static boolean exists(Context ctx, String name){
        boolean exists = false;
        if(ctx!=null){
            SharedPreferences prefs = getMainSharedPreferences(ctx);
            exists = prefs.contains(name);
        }
        return exists;
    }


    /**
     * Remove preference
     * @param ctx
     * @param name
     * @return Return true if removed
     */
    public static boolean remove(Context ctx, String name){
        boolean result = false;
        if(ctx!=null){
            SharedPreferences prefs = getMainSharedPreferences(ctx);
            SharedPreferences.Editor editor = prefs.edit();
            editor.remove(name);
            result = editor.commit();
        }
        return result;
    }
}
