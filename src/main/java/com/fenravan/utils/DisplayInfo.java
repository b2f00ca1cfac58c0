/*
 * Static helpers for pixel and density values of the system display, with no Context needed.
 */
package com.fenravan.utils;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Screen figures read from the system display metrics, so no context is needed.
 */
public class DisplayInfo {

    /**
     * Standard action bar height in dp.
     */
    private static final int ACTION_BAR_HEIGHT_DP = 56;

    private static DisplayMetrics getMetrics() {
        // The metrics come from the system Resources, not from an activity's own resources.
        return Resources.getSystem().getDisplayMetrics();
    }

    /**
     * Rounds to the nearest pixel; at density 3.0, 8dp gives 24px.
     */
    public static int dpToPx(int dp) {
        return Math.round(dp * getMetrics().density);
    }

    public static int getScreenWidth() {
        return getMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return getMetrics().heightPixels;
    }

    /**
     * Density in dpi, e.g. 480 for xxhdpi or 560 for a Nexus 6.
     */
    public static int getScreenDensity() {
        return getMetrics().densityDpi;
    }

    /**
     * The display resolution sent to the servers to pick image sizes: the density in dpi.
     */
    public static int getResolution() {
        // Gives the same value as getScreenDensity.
        return getScreenDensity();
    }

    public static int getActionBarHeight() {
        // 56dp converted to pixels: at density 2.0, this gives 112px.
        return dpToPx(ACTION_BAR_HEIGHT_DP);
    }
}
