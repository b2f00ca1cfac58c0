/*
 * Reports whether the device's network or GPS location providers are enabled. Each check fetches
 * the LocationManager from the given context and asks it about one provider.
 */
package com.fenravan.utils.location;

import android.content.Context;
import android.location.LocationManager;

public class LocationUtils {

    public static boolean isAnyLocationServiceEnabled(Context context) {
        // The network provider is checked first, so GPS is queried only when network is off.
        return isNetworkLocationProviderEnabled(context) || isGPSLocationProviderEnabled(context);
    }

    public static boolean isNetworkLocationProviderEnabled(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    public static boolean isGPSLocationProviderEnabled(Context context) {

        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
}
