/*
 * Chooses the app language from the device default locale, limited to "fr" and "en" with "en" as
 * the fallback. It maps that language to a Canadian Locale and to an index that matches the
 * position in LANGUAGES.
 */
package com.fenravan.utils.localization;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class Localization {
    public static final String[] LANGUAGES = new String[]{"fr", "en"};
    public static final String DEFAULT_LANGUAGE = LANGUAGES[1];

    private static Map<String,Locale> LOCALES = new HashMap<String,Locale>();
    static {
        LOCALES.put("fr", Locale.CANADA_FRENCH);
        LOCALES.put("en", Locale.CANADA);
    }

    public static final int FR = 0;
    public static final int EN = 1;

    //
    // STATIC METHODS
    //
    public static String getLanguage(){
        String language = Locale.getDefault().getLanguage();

        // Any other device language, such as "de", falls back to "en".
        if (!Arrays.asList(LANGUAGES).contains(language)) {
            language = DEFAULT_LANGUAGE;
        }

        return language;
    }

    public static Locale getLocale(){
        String language = getLanguage();
        // Never null, because getLanguage only returns a key present in LOCALES. For example, "de"
        // becomes "en", which gives Locale.CANADA.
        return LOCALES.get(language);
    }

    public static int getIndex(){
        return getLanguage().equals("fr") ? FR : EN;
    }
}
