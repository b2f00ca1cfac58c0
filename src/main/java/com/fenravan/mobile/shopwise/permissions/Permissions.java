/*
 * Provides one shared place for runtime permission checks and requests, and passes each result to
 * the registered listeners. Below Android M, isGranted always returns true, request shows nothing
 * and returns -1, and listeners are not stored. On M and later, request records each permission
 * name with its request code and the time it was made. postResult later looks that pair up to tell
 * a plain denial from one that came back too fast to be a user's choice. showPermissionsSnackBar
 * offers a shortcut to this app's system settings page.
 */
package com.fenravan.mobile.shopwise.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.fenravan.mobile.shopwise.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Singleton which handles permissions related stuff.
 */
public class Permissions {

    private static Permissions instance;

    /**
     * An ArrayList allows duplicates, so a listener added twice is notified twice, and one
     * removeListener call drops only one copy.
     */
    private List<Listener> listeners = new ArrayList<>();
    /**
     * Holds pending requests keyed by permission name and request code. An entry is removed once a
     * denial for it is checked.
     */
    private Set<Request> requests = new HashSet<>();

    private int currentRequestCode;

    public static synchronized Permissions get() {
        if (instance == null) {
            instance = new Permissions();
        }

        return instance;
    }

    public void addListener(Listener l) {
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            listeners.add(l);
        }
    }

    public void removeListener(Listener l) {
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            listeners.remove(l);
        }
    }

    public boolean isGranted(Context context, String permission) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public int request(Activity activity, String... names) {

        //in older os versions the permissions are always granted
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // -1 can never clash with a real request code, since real codes stay within 0 to 127.
            return -1;
        }

        // All names in one call share this code. Each is recorded before the system dialog is
        // requested, so its timestamp comes before any result.
        int requestCode = getIncrementedRequestCode();
        for (String name : names) {
            log(name, requestCode);
        }

        ActivityCompat.requestPermissions(activity, names, requestCode);

        return requestCode;
    }

    public void postResult(String name, int grantStatus, int requestCode) {
        // The Result is computed once and the same value goes to every listener. Computing it also
        // consumes the recorded request on a denial.
        final Result result = getResult(grantStatus, requestCode, name);

        for (Listener l : listeners) {
            l.onPermissionResult(name, result, requestCode);
        }
    }

    private int getIncrementedRequestCode() {
        // Codes run 1, 2, up to 127 and then wrap to 0. Starting from the field's default of 0,
        // the first request gets 1.
        currentRequestCode = (currentRequestCode == 127) ? 0 : ++currentRequestCode;
        return currentRequestCode;
    }

    private Result getResult(int packageManagerPermissionResult, int requestCode, String name) {
        if (packageManagerPermissionResult == PackageManager.PERMISSION_GRANTED) {
            return Result.GRANTED;
        }

        // Only denials are timed. A grant leaves its recorded Request in the set.
        return isDeniedPermanently(name, requestCode)
                ? Result.DENIED_PERMANENTLY
                : Result.DENIED;
    }

    public void showPermissionsSnackBar(final View mainView, int snackMessage) {
        Snackbar.make(mainView, snackMessage, Snackbar.LENGTH_SHORT)
                .setAction(R.string.permission_settings, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent();
                        i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        i.addCategory(Intent.CATEGORY_DEFAULT);
                        // Targets this app's own details page in the system settings.
                        i.setData(Uri.parse("package:" + mainView.getContext().getPackageName()));
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        ((Activity) mainView.getContext()).startActivityForResult(i, 0);
                    }
                }).show();
    }

    /**
     * Default Android behavior:
     * <p/>
     * as long as the user does not mark checkbox 'do not ask again' and denies - we can still ask for some permission,
     * but when user denies and checks 'do not ask again' any acquire permission attempt leads to instant denial,
     * so a denial arriving within 500 ms of the request is treated as permanent.
     */
    private boolean isDeniedPermanently(String name, int requestCode) {
        final Request request = findInSet(name, requestCode);

        boolean result = false;

        if (request != null) {
            // Example: a request recorded at 10000 ms whose denial arrives at 10300 ms is 300 ms
            // old, under 500, so it counts as permanent. Arriving at 10600 ms, it would be a plain
            // denial.
            result = (System.currentTimeMillis() - request.timestamp) < 500;

            // Removing the entry means a repeated result for the same name and code finds nothing
            // and reports DENIED.
            requests.remove(request);
        }

        return result;
    }

    private void log(String name, int requestCode) {
        // If an equal name and code pair is still in the set, HashSet.add keeps the earlier entry,
        // so its older timestamp is the one measured.
        requests.add(new Request(name, requestCode));
    }

    private Request findInSet(String name, int requestCode) {
        for (Request request : requests) {
            // Equality ignores the timestamp, so a new probe with the same name and code matches
            // the recorded entry.
            if (new Request(name, requestCode).equals(request)) {
                return request;
            }
        }
        return null;
    }

    public enum Result {
        GRANTED, DENIED, DENIED_PERMANENTLY
    }

    /**
     * A listener is notified on permission request result.
     */
    public interface Listener {

        /**
         * @param permission  the permission name.
         * @param result      the permission result.
         * @param requestCode the request code associated to this permission request.
         */
        void onPermissionResult(String permission, Result result, int requestCode);
    }

    /**
     * Represents a request
     */
    private static class Request {
        public final int requestCode;
        public final String name;
        public final long timestamp;

        public Request(String name, int requestCode) {
            this.requestCode = requestCode;
            this.name = name;
            this.timestamp = System.currentTimeMillis();
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            Request request = (Request) o;

            if (requestCode != request.requestCode) return false;
            // Names are compared null-safely: two null names are equal, and a null name never
            // equals a non-null one.
            return !(name != null ? !name.equals(request.name) : request.name != null);

        }

        @Override
        public int hashCode() {
            // The hash uses the same two fields as equals and leaves out the timestamp, so HashSet
            // lookups agree with equals.
            int result = name != null ? name.hashCode() : 0;
            result = 31 * result + requestCode;
            return result;
        }
    }
}
