/*
 * Runs one reverse geocode as an AsyncTask. doInBackground asks Geocoder for at most one address
 * and keeps any failure in a field, and onPostExecute hands the address, or that failure, to the
 * listener on the main thread. Execute it with one LatLng.
 */
package com.fenravan.utils.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;

import java.io.IOException;
import java.util.List;

/**
 * Looks up the address of one location off the main thread with android.location.Geocoder and
 * reports it on the main thread. A geocoder failure, or no address found, goes to onError.
 */
public class ReverseGeocoderTask extends AsyncTask<LatLng, Void, Address> {

    public interface OnReverseGeocoderResultListener {
        void onResult(Address address);

        void onError(IOException e);
    }

    private final Context mContext;
    private final OnReverseGeocoderResultListener mListener;
    /**
     * Written on the worker thread and read in onPostExecute; it is set only when the result is
     * null.
     */
    private IOException mError;

    public ReverseGeocoderTask(Context context, OnReverseGeocoderResultListener listener) {
        mContext = context;
        mListener = listener;
    }

    @Override
    protected Address doInBackground(LatLng... latLngs) {
        // Only the first location is used; executing with none throws
        // ArrayIndexOutOfBoundsException.
        LatLng latLng = latLngs[0];
        try {
            List<Address> addresses = new Geocoder(mContext).getFromLocation(latLng.latitude, latLng.longitude, 1);
            if (addresses != null && !addresses.isEmpty()) {
                return addresses.get(0);
            }
            // An empty or null result also becomes an IOException, so the listener has a single
            // error path.
            mError = new IOException("No address found for " + latLng.latitude + "," + latLng.longitude);
        } catch (IOException e) {
            mError = e;
        }
        return null;
    }

    @Override
    protected void onPostExecute(Address address) {
        if (address != null) {
            mListener.onResult(address);
        } else {
            mListener.onError(mError);
        }
    }
}
