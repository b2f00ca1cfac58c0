package com.fenravan.utils.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.Log;

public class LocationRequest {
    /**
     * Result code for locations update when using the GPS provider
     */
    public final static int GPS_UPDATE = 0;
    /**
     * Result code for locations update when using the network provider
     */
    public final static int NETWORK_UPDATE = 1;
    /**
     * Result code for when the default location update when a location is
     * received successfully without error.
     */
    public final static int LOCATION_UPDATE = 0;
    public static String TAG = LocationRequest.class.getSimpleName();
    /**
     * Error code returned in case of a location lookup timeout.
     */
    public final static int ERROR_LOCATION_TIME_OUT = 4;
    /**
     * Error code for when there is no location providers available on the
     * device.
     */
    public final static int ERROR_NO_PROVIDER_ENABLED = 5;
    /**
     * Warning code for when the GPS provider is disabled. It is reported as a
     * failure when the GPS provider is required.
     */
    public final static int WARNING_GPS_DISABLED = 6;
    /**
     * Warning code for when the Network provider is disabled. It is reported as
     * a failure when the Network provider is required.
     */
    public final static int WARNING_NETWORK_DISABLED = 7;
    /**
     * Static, so it is shared by every LocationRequest; starting a second request overwrites the
     * first one's state.
     */
    private static boolean isRequesting = false;
    /**
     * Each request's own handler, made by init(), so its listeners post to it alone.
     */
    private Handler requestHandler;
    private Context context;
    private LocationManager lm;
    private OnLocationResult locationResult;
    /**
     * Compared with Location.getAccuracy() using strict less-than, so a fix exactly 300 m off is
     * rejected.
     */
    private int minAccuracy = 300;
    private int gpsTimeOut = 30000;
    /**
     * These fields are read by getLastKnownLocation(), but getLocation() stores its results in
     * locals of the same names, so they are set only inside listenToNetwork() and listenToGps().
     */
    boolean gpsEnabled = false;
    boolean networkEnabled = false;
    private Provider mRequiredProvider = Provider.UNDEFINED;

    /**
     * Private constructor.
     */
    private LocationRequest() {
    }

    /**
     * Creates a new LocationRequest object.
     *
     * @return a new LocationRequest object.
     */
    public static LocationRequest create() {
        LocationRequest request = new LocationRequest();
        return request;
    }

    /**
     * Tells the library to return locations that has accuracy equal to or
     * better than the value (in meters) provided.
     *
     * @param minAccuracyInMeters Minimum accuracy in meters, default is 300 meters.
     */
    public LocationRequest withAccuracy(int minAccuracyInMeters) {
        minAccuracy = minAccuracyInMeters;
        return this;
    }

    /**
     * Change the time out for location lookup.
     *
     * @param timeOutInMillis Time out in milliseconds, default is 30 seconds.
     */
    public LocationRequest withTimeOut(int timeOutInMillis) {
        gpsTimeOut = timeOutInMillis;
        return this;
    }

    /**
     * Set a callback to receive the request result.
     */
    public LocationRequest withCallBack(OnLocationResult l) {
        locationResult = l;
        return this;
    }


    /**
     * Set a minimum requirement for the provider for which location requests needs to be
     * satisfied by.
     */
    public LocationRequest requires(Provider provider) {
        mRequiredProvider = provider;
        return this;
    }

    /**
     * Starts the actual location update lookup.
     *
     * @return The same LocationRequest.
     */
    public LocationRequest start(Context context) {
        this.context = context;
        // Checked before init() so that no handler is created and no listener is registered
        // without a callback to report to.
        if (locationResult == null) {
            throw new IllegalStateException("Must call withCallBack(OnLocationResult) before starting a request");
        }
        init();
        getLocation();

        return this;
    }

    /**
     * Initialize Handlers and msg codes.
     */
    private void init() {

        // Created on the calling thread, so start() must run on a thread with a Looper, and every
        // callback runs on that thread.
        requestHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {

                Location gpsLocation = null;
                Location networkLocation = null;
                // GPS_UPDATE and LOCATION_UPDATE share the value 0, so the update kind is carried
                // in arg1 while what carries the message type.
                switch (msg.what) {
                    // loc is found or time out we cancel gps and netwok listeners
                    case ERROR_LOCATION_TIME_OUT:
                        locationResult.onFailure(ERROR_LOCATION_TIME_OUT, getLastKnownLocation());
                        isRequesting = false;
                        break;
                    case ERROR_NO_PROVIDER_ENABLED:
                        locationResult.onFailure(ERROR_NO_PROVIDER_ENABLED, getLastKnownLocation());
                        isRequesting = false;
                        break;
                    // A disabled provider fails the request only when requires() named that
                    // provider or BOTH; otherwise the request carries on and only a warning is
                    // sent.
                    case WARNING_GPS_DISABLED:
                        if (mRequiredProvider == Provider.GPS || mRequiredProvider == Provider.BOTH) {
                            locationResult.onFailure(WARNING_GPS_DISABLED, getLastKnownLocation());
                            isRequesting = false;
                        } else {
                            locationResult.onWarning(WARNING_GPS_DISABLED);
                        }
                        break;
                    case WARNING_NETWORK_DISABLED:
                        if (mRequiredProvider == Provider.NETWORK || mRequiredProvider == Provider.BOTH) {
                            locationResult.onFailure(WARNING_NETWORK_DISABLED, getLastKnownLocation());
                            isRequesting = false;
                        } else {
                            locationResult.onWarning(WARNING_NETWORK_DISABLED);
                        }
                        break;
                    case LOCATION_UPDATE:
                        // loc is reset on every message, so no comparison is made across GPS and
                        // network fixes; a GPS fix is always accepted and only network fixes must
                        // beat minAccuracy.
                        Location loc = null;
                        switch (msg.arg1) {
                            case GPS_UPDATE:
                                gpsLocation = (Location) msg.obj;
                                if (loc == null ||
                                        // gps loc is more accurate than network loc
                                        gpsLocation.getAccuracy() < loc.getAccuracy()) {
                                    loc = gpsLocation;
                                }
                                break;
                            case NETWORK_UPDATE:
                                networkLocation = (Location) msg.obj;
                                // For example, with the default 300, an accuracy of 120 m is
                                // accepted and one of 450 m is ignored while the request waits for
                                // a better fix or the time-out.
                                if (networkLocation.getAccuracy() < minAccuracy) {
                                    loc = (Location) msg.obj;
                                }
                                break;
                            default:
                                break;
                        }

                        // a good location is found, we remove all pending
                        // request and call the result
                        if (loc != null) {
                            // The pending time-out is removed first so that a success is never
                            // followed by an onFailure(ERROR_LOCATION_TIME_OUT).
                            removeMessages(ERROR_LOCATION_TIME_OUT);
                            locationResult.onSuccess(loc);
                            removeUpdates(lm, locationListenerGps);
                            removeUpdates(lm, locationListenerNetwork);
                            isRequesting = false;
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    private void removeUpdates(LocationManager locationManager, LocationListener
            locationListener) {
        // Both fine and coarse permission must be granted; if either is missing the call is
        // skipped without any error.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager
                .PERMISSION_GRANTED) {
            locationManager.removeUpdates(locationListener);
        }
    }
    private Location getLastKnownLocation(LocationManager locationManager, String provider) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager
                .PERMISSION_GRANTED) {
            return locationManager.getLastKnownLocation(provider);
        }
        // A null return means either that permission is missing or that the provider has no cached
        // fix.
        return null;
    }
    private void requestLocationUpdates(LocationManager locationManager, String provider, int minTime,
                                        int minDistance, LocationListener locationListener) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager
                .PERMISSION_GRANTED) {
            locationManager.requestLocationUpdates(provider, minTime, minDistance, locationListener);
        }
    }

    /**
     * Cancel the request to stop receiving locations.
     */
    public void cancel() {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager
                .PERMISSION_GRANTED) {
        lm.removeUpdates(locationListenerGps);
        lm.removeUpdates(locationListenerNetwork);
        }
        requestHandler.removeMessages(ERROR_LOCATION_TIME_OUT);
        isRequesting = false;
    }

    /**
     * Checks if the library is requesting locations, and has not cancel it.
     *
     * @return true if requesting.
     */
    public static boolean isRequesting() {
        return isRequesting;
    }

    /**
     * Gets the minimum required accuracy in meter.
     *
     * @return Minimum required accuracy.
     */
    public int getMinAccuracy() {
        return minAccuracy;
    }

    /**
     * Gets the time out value.
     *
     * @return Time out value.
     */
    public int getGpsTimeOut() {
        return gpsTimeOut;
    }

    private boolean getLocation() {

        Log.d(TAG, "LocationRequest.getLocation() = start");
        isRequesting = true;
        // The LocationManager is fetched once and kept for later starts of this object.
        if (lm == null)
            lm = (LocationManager) context
                    .getSystemService(Context.LOCATION_SERVICE);


        // exceptions will be thrown if provider is not permitted.
        boolean networkEnabled = listenToNetwork();
        boolean gpsEnabled = listenToGps();

        // Posting ERROR_NO_PROVIDER_ENABLED ends the request through the handler, and no time-out
        // is scheduled.
        if (!networkEnabled && !gpsEnabled) {

            Message e1 = Message.obtain();
            e1.what = ERROR_NO_PROVIDER_ENABLED;
            requestHandler.sendMessage(e1);
            return false;
        }

        // The warnings are posted before the time-out is scheduled, so they reach the callback
        // first.
        if (!gpsEnabled) {
            Message e1 = Message.obtain();
            e1.what = WARNING_GPS_DISABLED;
            requestHandler.sendMessage(e1);
        }


        if (!networkEnabled) {
            Message e1 = Message.obtain();
            e1.what = WARNING_NETWORK_DISABLED;
            requestHandler.sendMessage(e1);
        }

        // Time out message
        Message e1 = Message.obtain();
        e1.what = ERROR_LOCATION_TIME_OUT;
        // gpsTimeOut is the delay in milliseconds, 30000 by default, so the failure arrives 30 s
        // after start if no fix was accepted.
        requestHandler.sendMessageDelayed(e1, gpsTimeOut);

        return true;
    }

    private boolean listenToNetwork() {
        // A failure to register, or to query the provider, counts as disabled.
        try {
            requestLocationUpdates(lm, LocationManager.NETWORK_PROVIDER, 0, 0,
                    locationListenerNetwork);
            networkEnabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception e) {
            return false;
        }
        return networkEnabled;
    }

    private boolean listenToGps() {
        try {
            requestLocationUpdates(lm, LocationManager.GPS_PROVIDER, 0, 0,
                    locationListenerGps);
            gpsEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception e) {
            return false;
        }
        // This registers the network listener on the GPS provider as well, outside the try block.
        requestLocationUpdates(lm, LocationManager.GPS_PROVIDER, 0, 0,
                locationListenerNetwork);
        return gpsEnabled;
    }
    /**
     * Location listener for GPS provider.
     */
    private android.location.LocationListener locationListenerGps = new android.location.LocationListener() {
        public void onLocationChanged(Location location) {
            Message m = Message.obtain();
            m.what = LOCATION_UPDATE;
            // Both listeners tag their fixes NETWORK_UPDATE, so GPS fixes also go through the
            // minAccuracy check.
            m.arg1 = NETWORK_UPDATE;
            m.obj = location;
            requestHandler.sendMessage(m);

        }

        public void onProviderDisabled(String provider) {
        }

        public void onProviderEnabled(String provider) {
        }

        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    };
    /**
     * Location listener for network provider.
     */
    private android.location.LocationListener locationListenerNetwork = new android.location.LocationListener() {
        public void onLocationChanged(Location location) {
            Message m = Message.obtain();
            m.what = LOCATION_UPDATE;
            m.arg1 = NETWORK_UPDATE;
            m.obj = location;
            requestHandler.sendMessage(m);
            // The network listener unregisters after its first fix, whether or not that fix was
            // accurate enough.
            removeUpdates(lm, this);
        }

        public void onProviderDisabled(String provider) {
        }

        public void onProviderEnabled(String provider) {
        }

        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    };

    /**
     * Unregisters both listeners, then returns the newer of the cached GPS and network fixes. If
     * only one exists it is returned, and null is returned when neither exists.
     */
    private Location getLastKnownLocation() {
        removeUpdates(lm, locationListenerGps);
        removeUpdates(lm, locationListenerNetwork);

        Location locationGps = null;
        Location locationNtw = null;
        Location locationToReturn = null;

        if (gpsEnabled)
            locationGps = getLastKnownLocation(lm, LocationManager.GPS_PROVIDER);
        if (networkEnabled)
            locationNtw = getLastKnownLocation(lm, LocationManager.NETWORK_PROVIDER);

        if (locationGps != null && locationNtw != null) {
            // When the times are equal the network fix is chosen.
            if (locationGps.getTime() > locationNtw.getTime())
                locationToReturn = locationGps;
            else
                locationToReturn = locationNtw;
        } else {
            locationToReturn = locationGps != null ? locationGps : locationNtw;
        }

        return locationToReturn;
    }

    public static interface OnLocationResult {

        /**
         * @param location The location value received.
         */
        public void onSuccess(Location location);

        /**
         * @param errorCode Error code.
         */
        public void onFailure(int errorCode, Location lastKnownLocation);

        /**
         * @param warningCode Warning code.
         */
        public void onWarning(int warningCode);

    }

    /**
     * The minimum requirement for which provider shall perform the location request
     * if the required provider does not provide a particular value
     * then the last known location is returned
     */
    public enum Provider {
        GPS,
        NETWORK,
        BOTH,
        UNDEFINED
    }
}
