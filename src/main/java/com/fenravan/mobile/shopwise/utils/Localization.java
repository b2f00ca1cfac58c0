/*
 * Maps the device's default language to a supported one, falling back to English, and from it
 * derives a Canadian locale or an index of 0 for French and 1 for English.
 */
package com.fenravan.mobile.shopwise.utils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class Localization {

    public static final String[] LANGUAGES = new String[] {"fr","en"};
    public static final String DEFAULT_LANGUAGE = LANGUAGES[1];
    public static Map<String,Locale> LOCALES = new HashMap<String,Locale>();
    static {
        LOCALES.put("fr", Locale.CANADA_FRENCH);
        LOCALES.put("en", Locale.CANADA);
    }

    public static final int FR = 0;
    public static final int EN = 1;

    public static String getLanguage() {
        String language = Locale.getDefault().getLanguage();
        // Any language other than fr or en, for example de, yields en.
        return (Arrays.asList(LANGUAGES).contains(language))? language : DEFAULT_LANGUAGE;
    }

    public static Locale getLocale(){
        return LOCALES.get(getLanguage());
    }
    public static int getIndex(){
        return (getLanguage().equals("fr"))? FR: EN;
    }
}
