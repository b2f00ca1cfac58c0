package com.fenravan.mobile.shopwise.flyers.flyerdealers.category;

import android.util.SparseArray;

import java.util.HashMap;

/**
 * Rules applied on top of the server's category list: ids to hide and per-language name overrides.
 */
public class FlyerCategoryExtraRules {

    /**
     * Category ids that are filtered out.
     */
    private static int[] exclusions = new int[]{4, 7};

    private static final String FRENCH = "fr";
    public static HashMap<String, SparseArray<String>> supportedLanguages;

    /**
     * Filter out categories.
     *
     * @param id id to be tested
     * @return a boolean indicating if the id is an exclusion or not.
     */
    public static boolean isExclusion(int id) {
        // Linear scan; the list is short enough that order does not matter.
        boolean b = false;

        for (int exclusion : exclusions) {
            if (exclusion == id) {
                b = true;
                break;
            }
        }

        return b;
    }


    /**
     * Added the supported languages' category names for flyers.
     *
     * @param lang the language acronym
     * @return SparseArray containing id - name of the category
     */
    public static SparseArray<String> getVersion(String lang) {
        // Built lazily on first use; only French is registered, so other languages get null.
        if (supportedLanguages == null) {
            init();
        }
        // A null return means the server names are kept as they are.
        return supportedLanguages.get(lang);
    }

    private static void init() {
        supportedLanguages = new HashMap<String, SparseArray<String>>();
        supportedLanguages.put(FRENCH, getFrenchVersion());
    }

    public static SparseArray<String> frenchVersion;

    private static SparseArray<String> getFrenchVersion() {
        // Filled once and reused.
        if (frenchVersion == null) {
            frenchVersion = new SparseArray<String>();

            // Ids missing from this map map to null names when French is used.
            frenchVersion.put(3, "Sports & loisirs");
            frenchVersion.put(5, "Maison et jardin");
            frenchVersion.put(8, "Divertissement");
            frenchVersion.put(9, "Électronique");
            frenchVersion.put(10, "Beauté et bien-être");
            frenchVersion.put(11, "Automobile");
            frenchVersion.put(12, "Vêtements & accessoires");
            frenchVersion.put(53, "Épicerie");
            frenchVersion.put(196, "Enfants et bébés");
        }

        return frenchVersion;
    }
}
