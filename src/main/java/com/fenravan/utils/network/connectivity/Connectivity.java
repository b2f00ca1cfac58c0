/*
 * Static checks on the device's active network. Both read it through ConnectivityManager and
 * return false when no network is active; they differ only in whether a connection still being set
 * up counts.
 */
package com.fenravan.utils.network.connectivity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Reads the state of the active network; no active network counts as not connected.
 */
public class Connectivity {

    public static boolean isConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isConnectedOrConnecting(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnectedOrConnecting();
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when no network is active, which both callers turn into false.
        return cm.getActiveNetworkInfo();
    }
}
