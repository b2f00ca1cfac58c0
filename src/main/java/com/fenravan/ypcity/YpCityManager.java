/*
 * Keeps the user's current city for the app, saved as JSON in preferences, and passes it to
 * registered listeners. findCity returns a stored city that is still valid. Failing that, it
 * geolocates through LocationRequest and reverse-geocodes the fix into a City, or it opens the
 * configured location activity so the user can choose one. The host must forward onActivityResult
 * so the manager can react when that activity or the system location settings return. A
 * geolocation-allowed preference gates geolocation and is cleared whenever the network provider is
 * off. With a positive expiration delay, an alarm is scheduled after each city is saved. Listener
 * callbacks run through performIteration, which defers listener-set changes made during a pass.
 */
package com.fenravan.ypcity;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.google.gson.Gson;
import com.fenravan.utils.Preferences;
import com.fenravan.utils.location.LatLng;
import com.fenravan.utils.location.LocationRequest;
import com.fenravan.utils.location.LocationUtils;
import com.fenravan.utils.location.ReverseGeocoderTask;
import com.fenravan.ypcity.model.City;
import com.fenravan.ypcity.model.TopCities;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

/**
 * Single instance returned by get(); its state lives in these fields and in shared preferences,
 * and a location activity class must be set before any path reaches startLocationActivity, which
 * throws otherwise.
 */
public class YpCityManager {
    public static final String TAG = YpCityManager.class.getSimpleName();
    private static final String PREF_CITY = "PREF_CITY_lugleufhgqow478";
    private static final String PREF_GEOLOCATION_ALLOWED = "PREF_CURRENT_LOCATION_MODE_lugleufhgqow478";
    public static final int LOCATION_RESULT_CODE = 781;
    private static final int ENABLE_LOCATION_SERVICES_REQUEST_CODE = 782;
    public static final String EXTRA_AFTER_GEOLOC_FAILED = "EXTRA_AFTER_GEOLOC_FAILED ";
    /**
     * Created lazily on the first get() call and kept for the life of the process.
     */
    private static YpCityManager mInstance;
    public static final String YP_API_ENDPOINT_fr = "http://api.listings-fr.example/";
    public static final String YP_API_ENDPOINT_en = "http://api.listings-en.example/";
    private LocationRequest mLocationRequest;
    private HashSet<OnYPCityListener> mRegisteredListeners;
    private int mMinAccuracy = 1000;
    /**
     * Passed to LocationRequest.withTimeOut on each new geolocation request.
     */
    private int mLocationRequestTimeout = 10000;
    /**
     * Milliseconds, added both to System.currentTimeMillis() for the alarm and to the city
     * timestamp in isCityValid; 0 turns off both the expiry check and the alarm.
     */
    private int mCityExpirationDelay = 0;
    private ReverseGeocoderTask mReverseGeocoderTask;
    private LocationRequest.Provider mRequiredProvider;
    /**
     * Set when the location activity is launched and cleared in onActivityResult, so repeated
     * findCity calls do not stack several copies of that activity.
     */
    private boolean mLocationActivityShown;

    private Class mLocationActivityClass;
    private String YPApiLogin;
    private String YpApiPassword;
    /**
     * True only while performIteration walks the listener set; changing a HashSet during its
     * for-each loop would throw ConcurrentModificationException, so changes are queued instead.
     */
    private boolean isIteratingThroughListeners;

    /**
     * Queued register/unregister/clear actions, run in order once the current pass ends and then
     * discarded.
     */
    private List<Runnable> listenerActions;
    private TopCities mTopCities;
    private int mRecentCitiesLimit = 3;

    private YpCityManager() {
        mRegisteredListeners = new HashSet<>();
        listenerActions = new ArrayList<>();
    }

    public static YpCityManager get() {
        if (mInstance == null) {
            mInstance = new YpCityManager();
        }
        return mInstance;
    }

    public LocationRequest.Provider getRequiredProvider() {
        return mRequiredProvider;
    }

    public void setRequiredProvider(LocationRequest.Provider mRequiredProvider) {
        this.mRequiredProvider = mRequiredProvider;
    }

    public int getLocationRequestTimeout() {
        return mLocationRequestTimeout;
    }

    public void setLocationRequestTimeout(int mLocationRequestTimeout) {
        this.mLocationRequestTimeout = mLocationRequestTimeout;
    }

    public int getMinAccuracy() {
        return mMinAccuracy;
    }

    public void setMinAccuracy(int mMinAccuracy) {
        this.mMinAccuracy = mMinAccuracy;
    }

    public void setYpApiPassword(String ypApiPassword) {
        YpApiPassword = ypApiPassword;
    }

    public void setYPApiLogin(String YPApiLogin) {
        this.YPApiLogin = YPApiLogin;
    }

    public int getRecentCitiesLimit() {
        return mRecentCitiesLimit;
    }

    public void setRecentCitiesLimit(int mRecentCitiesLimit) {
        this.mRecentCitiesLimit = mRecentCitiesLimit;
    }

    public String getYpApiPassword() {
        return YpApiPassword;
    }

    public String getYPApiLogin() {
        return YPApiLogin;
    }

    public Class getLocationActivityClass() {
        return mLocationActivityClass;
    }

    /**
     * Only Activity or a subclass is accepted, because startLocationActivity builds an explicit
     * Intent for this class and starts it for a result.
     */
    public void setLocationActivityClass(Class locationActivityClass) {
        if (Activity.class.isAssignableFrom(locationActivityClass)) {
            mLocationActivityClass = locationActivityClass;
        } else {
            throw new IllegalStateException("Your activity must subclass Activity");
        }
    }

    public int getCityExpirationDelay() {
        return mCityExpirationDelay;
    }

    public void setCityExpirationDelay(int delay) {
        this.mCityExpirationDelay = delay;
    }

    /**
     * The change is wrapped in a Runnable so it can run now or, during a listener pass, after it;
     * adding a listener already in the set leaves a single entry.
     */
    public synchronized void register(final OnYPCityListener listener) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "registering " + listener.getClass().getSimpleName());
                mRegisteredListeners.add(listener);
            }
        };
        if (isIteratingThroughListeners) {
            listenerActions.add(r);
        } else {
            r.run();
        }

    }

    public synchronized void unregister(final OnYPCityListener listener) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "unregistering " + listener.getClass().getSimpleName());
                mRegisteredListeners.remove(listener);
            }
        };
        if (isIteratingThroughListeners) {
            listenerActions.add(r);
        } else {
            r.run();
        }
    }

    /**
     * Uses the same deferral as register, so a clear requested from inside a callback takes effect
     * once every listener in the current pass has been called.
     */
    public void unregisterAll() {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "clearing all");
                mRegisteredListeners.clear();
            }
        };
        if (isIteratingThroughListeners) {
            listenerActions.add(r);
        } else {
            r.run();
        }
    }

    /**
     * The host forwards its results here; a Fragment is reduced to its Activity for context-based
     * checks, but launches still go through the original object so results come back to it.
     */
    public synchronized void onActivityResult(final Object activityOrFragment, int requestCode, int resultCode, Intent data) {
        if (activityOrFragment instanceof Activity || activityOrFragment instanceof Fragment) {
            final Activity activity;
            if(activityOrFragment instanceof Activity){
                activity = (Activity) activityOrFragment;
            } else {
                activity = ((Fragment) activityOrFragment).getActivity();
            }

            // Reached when the location activity called startSystemLocationSettings: it finished
            // with RESULT_OK and an Intent with this action, and the manager now opens the system
            // settings under its own request code.
            if (resultCode == Activity.RESULT_OK && data != null && Settings.ACTION_LOCATION_SOURCE_SETTINGS.equals(data.getAction())) {
                Intent intent = new Intent(data.getAction());
                if(activityOrFragment instanceof Activity) {
                    ((Activity) activityOrFragment).startActivityForResult(intent, ENABLE_LOCATION_SERVICES_REQUEST_CODE);
                } else {
                    ((Fragment) activityOrFragment).startActivityForResult(intent, ENABLE_LOCATION_SERVICES_REQUEST_CODE);
                }
            } else if (resultCode == Activity.RESULT_OK && requestCode == LOCATION_RESULT_CODE) {

                // The location activity closed with OK; if geolocation is now allowed and
                // available a fresh fix is taken, otherwise the city the user picked, if any, is
                // reported.
                if (LocationUtils.isNetworkLocationProviderEnabled(activity) && isGeolocationUsed(activity)) {
                    // the location is available and geolocation is allowed, so geolocate
                    geoLocateAsync(activityOrFragment, false);
                } else if (resultCode == Activity.RESULT_OK) {
                    // the city might have been selected in the location activity,
                    // so return it (if it exists)

                    onCity(activity, getCurrentCity(activity), false);
                } else {
                    startLocationActivity(activityOrFragment, true);
                }
                // Cleared so the next findCity can show the location activity again.
                mLocationActivityShown = false;

            } else if (requestCode == ENABLE_LOCATION_SERVICES_REQUEST_CODE) {
                // Matches on request code alone, whatever result the settings screen returns; the
                // stored city is cleared so the user chooses again in the reopened location
                // activity.
                setCity(activity, null);

                // the user has been back from the system settings to turn the location services ON
                mLocationActivityShown = false;
                startLocationActivity(activityOrFragment);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                mLocationActivityShown = false;

            } else {
                Log.e(YpCityManager.class.getSimpleName(), String.format("requestCode:%d, resultCode:%d", requestCode, resultCode));
                mLocationActivityShown = false;
            }

        } else {
            // The flag is reset before throwing, so a later valid call can still launch the
            // location activity.
            mLocationActivityShown = false;
            throw new IllegalStateException("the argument must be an Activity or a Fragment");
        }
    }

    /**
     * Accepts an Activity, a Fragment or a plain Context; any other object fails the Context cast
     * with ClassCastException.
     */
    public void findCity(final Object activityOrFragment) {
        final Context context;
        if(activityOrFragment instanceof Activity) {
            context = (Activity) activityOrFragment;
        } else if(activityOrFragment instanceof Fragment) {
            context = ((Fragment) activityOrFragment).getActivity();
        } else {
            context = (Context) activityOrFragment;
        }
        // Below Android M no runtime check is needed; without the fine-location permission, or
        // when a Fragment has no Activity, the call returns without notifying anyone.
        if (context != null && (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {

            // Order of preference: a stored, still-valid city, then a new geolocation, and only
            // then the location activity.
            if (getCurrentCity(context) != null) {
                // we have a valid city, send it back!
                onCity(context, getCurrentCity(context), false);
            } else if (isGeolocationUsed(context) && LocationUtils.isNetworkLocationProviderEnabled(context)) {
                // we have a valid location setting (set by the user and his device has activated it)
                // let's figure out which city we are into
                geoLocateAsync(activityOrFragment, false);
            } else {
                // either we don't know the provider setting or we know how it is and it is not valid
                // let's notify the user and request him to select a new or correct location provider
                startLocationActivity(activityOrFragment);
            }
        }
    }

    /**
     * Geolocates with silent set: listeners get onGeolocationRequest and the city is stored, but
     * onYPCity is not called and a failed fix opens no UI.
     */
    public void fetchCityInBackground(Context activityOrFragment) {
        if (isGeolocationUsed(activityOrFragment) && LocationUtils.isNetworkLocationProviderEnabled(activityOrFragment)) {
            // we have a valid location setting (set by the user and his device has activated it)
            // let's figure out which city we are into
            geoLocateAsync(activityOrFragment, true);
        }
    }

    /**
     * Stale geolocation settings are corrected first. A cleared entry holds an empty string, Gson
     * gives null for it and isCityValid rejects null, so the method returns null.
     */
    public City getCurrentCity(Context activity) {
        checkLocationSettingsAndFixCity(activity);
        String json = Preferences.getString(activity, PREF_CITY);
        City city = new Gson().fromJson(json, City.class);
        if (!isCityValid(activity, city)) {
            setCity(activity, null);
            city = null;
        }
        return city;
    }

    private interface OnIteration {
        void onIteration(OnYPCityListener l);
    }

    /**
     * Synchronized, so register/unregister from other threads wait for the pass; calls on the same
     * thread re-enter the lock and get queued, then run directly once the flag is cleared.
     */
    private synchronized void performIteration(OnIteration iteration) {
        isIteratingThroughListeners = true;

        for (OnYPCityListener l : mRegisteredListeners) {
            Log.d(TAG, "iterating: " + l.getClass().getSimpleName());
            iteration.onIteration(l);
        }
        isIteratingThroughListeners = false;
        for (Runnable r : listenerActions) {
            r.run();
        }
        listenerActions.clear();

    }

    /**
     * Listeners are told a request is starting before any fix is attempted, even when silent is
     * true.
     */
    private void geoLocateAsync(final Object activityOrFragment, final boolean silent) {
        if (activityOrFragment != null) {
            final Context context;
            if(activityOrFragment instanceof Activity) {
                context = (Activity) activityOrFragment;
            } else if(activityOrFragment instanceof Fragment) {
                context = ((Fragment) activityOrFragment).getActivity();
            } else {
                context = (Context) activityOrFragment;
            }
            performIteration(new OnIteration() {
                @Override
                public void onIteration(OnYPCityListener l) {
                    Log.d(TAG, "notify location request");
                    l.onGeolocationRequest();
                }
            });
            // When LocationRequest reports a request already running, none is started, so this
            // call's context and silent flag are not used for any result.
            if (!LocationRequest.isRequesting()) {
                mLocationRequest = LocationRequest.create()
                        .withAccuracy(mMinAccuracy)
                        .withTimeOut(mLocationRequestTimeout)
                        .requires(mRequiredProvider)
                        .withCallBack(new LocationRequest.OnLocationResult() {
                            @Override
                            public void onSuccess(final Location location) {


                                mReverseGeocoderTask = new ReverseGeocoderTask(context,
                                        new ReverseGeocoderTask.OnReverseGeocoderResultListener() {
                                            @Override
                                            public void onResult(Address address) {
                                                // we were able to successfully identify the city from the location
                                                String locality;
                                                // Falls back to the sub-locality when the address
                                                // has no locality; e.g. locality "Springfield" and
                                                // admin area "Illinois" give the name "Springfield,
                                                // Illinois", formatted with Locale.ENGLISH whatever
                                                // the device locale is.
                                                if (address.getLocality() != null) {
                                                    locality = address.getLocality();
                                                } else {
                                                    locality = address.getSubLocality();
                                                }
                                                onCity(context, new City(String.format(Locale.ENGLISH, "%s, %s", locality,
                                                        address.getAdminArea()), location.getLatitude(), location.getLongitude(),
                                                        address.getCountryCode(), address.getCountryName(), locality,
                                                        address.getAdminArea()), silent);

                                            }

                                            // The fix is still stored and reported, with an empty
                                            // name and the raw coordinates.
                                            @Override
                                            public void onError(IOException e) {
                                                // we were not able to figure out the city, so we give the raw location to the application
                                                onCity(context, new City("", location.getLatitude(), location.getLongitude()), silent);
                                            }
                                        });
                                // Runs on the shared thread pool instead of the default serial
                                // executor, so geocoding is not queued behind other AsyncTasks.
                                mReverseGeocoderTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new LatLng(location.getLatitude(), location.getLongitude()));

                            }

                            @Override
                            public void onWarning(int warningCode) {

                            }

                            @Override
                            public void onFailure(int errorCode, Location lastKnown) {
                                // Background fetches never open UI on failure.
                                if (silent) {
                                    return;
                                }
                                // Passing true adds EXTRA_AFTER_GEOLOC_FAILED to the launch
                                // Intent.
                                startLocationActivity(activityOrFragment, true);
                            }
                        }).start(context);
            }
        }
    }

    /**
     * Always saves the city (null clears it) but notifies only for a non-null city when not
     * silent, posting to the main looper so listeners run on the UI thread whichever thread the
     * geocoder result arrived on.
     */
    private void onCity(final Context context, final City city, final boolean silent) {
        setCity(context, city);
        Handler handler = new Handler(Looper.getMainLooper());

        if (city != null && !silent) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    performIteration(new OnIteration() {
                        @Override
                        public void onIteration(OnYPCityListener l) {
                            Log.d(TAG, "notifying " + l.getClass().getSimpleName());
                            l.onYPCity(city);
                        }
                    });
                }
            });
        }
    }

    /**
     * An Activity or Fragment gets the location activity started for a result; a plain Context
     * cannot receive a result, so listeners are instead told onLocationNotFound on the main
     * thread.
     */
    public synchronized void startLocationActivity(final Object activityOrFragment, boolean afterLocationRequestFailed) {
        if (activityOrFragment != null) {
            final Context context;
            if(activityOrFragment instanceof Activity) {
                context = (Activity) activityOrFragment;
            } else if(activityOrFragment instanceof Fragment) {
                context = ((Fragment) activityOrFragment).getActivity();
            } else {
                context = (Context) activityOrFragment;
            }

            if (mLocationActivityClass == null) {
                throw new IllegalStateException("Your have set a location activity");
            }
            if ((activityOrFragment instanceof Fragment || activityOrFragment instanceof Activity)) {
                // Only one launch at a time; onActivityResult clears the flag when the activity
                // returns.
                if (!mLocationActivityShown) {
                    mLocationActivityShown = true;
                    if (mLocationActivityClass != null && context != null) {
                        Intent intent = new Intent(context, mLocationActivityClass);
                        if (afterLocationRequestFailed) {
                            intent.putExtra(EXTRA_AFTER_GEOLOC_FAILED, true);
                        }
                        // SINGLE_TOP reuses an instance already at the top of the task instead of
                        // stacking another.
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        if(activityOrFragment instanceof Activity) {
                            ((Activity) activityOrFragment).startActivityForResult(intent, LOCATION_RESULT_CODE);
                        } else if(activityOrFragment instanceof Fragment) {
                            ((Fragment) activityOrFragment).startActivityForResult(intent, LOCATION_RESULT_CODE);
                        }
                    }
                }
            } else {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        performIteration(new OnIteration() {
                            @Override
                            public void onIteration(OnYPCityListener l) {
                                Log.d(TAG, "notifying Location not Found" + l.getClass().getSimpleName());
                                l.onLocationNotFound();
                            }
                        });
                    }
                });
            }
        }
    }

    public void startLocationActivity(Object activityOrFragment) {
        startLocationActivity(activityOrFragment, false);
    }

    /**
     * Meant for the location activity itself: the result it sets is what onActivityResult later
     * sees under LOCATION_RESULT_CODE.
     */
    public void notifyLocationActivityClosed(Activity activity) {
        notifyLocationActivityClosed(activity, Activity.RESULT_OK);
    }

    public void notifyLocationActivityClosed(Activity activity, int resultCode) {
        activity.setResult(resultCode);
    }

    /**
     * The location activity closes with an OK result carrying the settings action;
     * onActivityResult in the caller recognises it and opens the system screen.
     */
    public void startSystemLocationSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    /**
     * A change of mode clears the stored city, so a city found one way is not kept under the
     * other. Turning geolocation off also cancels any pending expiry alarm.
     */
    public void useGeolocation(Context context, boolean allowed) {
        if (allowed != Preferences.getBoolean(context, PREF_GEOLOCATION_ALLOWED)) {
            setCity(context, null);
        }
        Preferences.setBoolean(context, PREF_GEOLOCATION_ALLOWED, allowed);

        if (!allowed) {
            cancelExpirationAlarm(context);
        }
    }

    /**
     * The fix-up runs first, so this returns false whenever the network provider is off, even if
     * the user had allowed geolocation.
     */
    public boolean isGeolocationUsed(Context context) {
        checkLocationSettingsAndFixCity(context);

        return Preferences.getBoolean(context, PREF_GEOLOCATION_ALLOWED);
    }

    /**
     * Allowed but unavailable geolocation is switched off and its city dropped, so callers fall
     * back to the location activity.
     */
    public void checkLocationSettingsAndFixCity(Context activity) {
        boolean fixLocationSettings = Preferences.getBoolean(activity, PREF_GEOLOCATION_ALLOWED)
                && !LocationUtils.isNetworkLocationProviderEnabled(activity);

        if (fixLocationSettings) {
            Preferences.setBoolean(activity, PREF_GEOLOCATION_ALLOWED, false);
            setCity(activity, null);
        }
    }

    /**
     * A non-null city is added to recents, saved as JSON and, in geolocation mode, given an expiry
     * alarm. When the context is an Activity its result is set to OK, which is what the location
     * activity returns after a city is picked.
     */
    public void setCity(Context context, City city) {
        if (city == null) {
            Preferences.setString(context, PREF_CITY, "");
        } else {
            TopCities.addRecent(context, city);
            String json = new Gson().toJson(city, City.class);
            Preferences.setString(context, PREF_CITY, json);
            // With a delay of 3600000, the alarm is set one hour after this save.
            if (isGeolocationUsed(context) && mCityExpirationDelay > 0) {
                setCityExpirationAlarm(context, System.currentTimeMillis() + mCityExpirationDelay);
            }
        }

        if (context instanceof Activity) {
            ((Activity) context).setResult(Activity.RESULT_OK);
        }
    }

    /**
     * Cities picked by hand never expire; only geolocated ones do when a delay is set. E.g.
     * timestamp 1000 and delay 500 stay valid while now is below 1500.
     */
    private boolean isCityValid(Context activity, City city) {
        boolean valid = true;
        if (city != null) {
            if (isGeolocationUsed(activity) && mCityExpirationDelay != 0) {
                boolean isStillValid = city.getTimestamp() + mCityExpirationDelay > System.currentTimeMillis();
                if (!isStillValid) {
                    TopCities topCities = TopCities.load(activity);
                    // An expired city that is still the most recent one is given a new timestamp
                    // and saved again, which also schedules a new alarm; any other expired city is
                    // rejected.
                    if (topCities.isMostRecentCity(city)) {
                        city.updateTimestamp();
                        setCity(activity, city);
                    } else {
                        valid = false;
                    }
                }
            }
        } else {
            valid = false;
        }
        return valid;
    }

    /**
     * Starts a silent background refresh, then calls onCityExpired on every listener on the
     * calling thread, without posting to the main looper.
     */
    void notifyCityHasExpired(Context context) {
        fetchCityInBackground(context);
        performIteration(new OnIteration() {
            @Override
            public void onIteration(OnYPCityListener l) {
                l.onCityExpired();
            }
        });
    }

    /**
     * RTC alarms do not wake the device; they are delivered when it next wakes. A
     * SecurityException from set is logged and no alarm is kept.
     */
    private void setCityExpirationAlarm(Context context, long time) {
        try {
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            am.set(AlarmManager.RTC, time, getPendingIntent(context));
        } catch (SecurityException e) {
            Log.d("Too many alarms", e.getMessage());
        }
    }

    private void cancelExpirationAlarm(Context context) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(getPendingIntent(context));
    }

    /**
     * Request code 0 and the same explicit Intent each time give a matching PendingIntent, so a
     * new set replaces the pending alarm and cancel finds it.
     */
    @NonNull
    private PendingIntent getPendingIntent(Context context) {
        Intent i = new Intent(context, YpCityExpirationAlarmReceiver.class);
        return PendingIntent.getBroadcast(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Returns null when there is no current city. Otherwise the search starts from the first top
     * city, so an empty list makes get(0) throw, and a tie keeps the earlier city because the
     * comparison is strict.
     */
    public City getClosestTopCity(Context context) {
        List<City> cities = TopCities.load(context).getYPLocationCities100();
        City result = null;
        City currentCity = getCurrentCity(context);
        if (currentCity != null) {
            result = cities.get(0);
            for (City city : cities) {
                double distance = distance(currentCity, city, 'K');
                double resultDistance = distance(result, currentCity, 'K');
                if (distance < resultDistance) {
                    result = city;
                }
            }
        }
        return result;
    }

    /**
     * The result does not depend on argument order, since the formula is symmetric in the two
     * points.
     */
    public static double distance(City city1, City city2, char unit) {
        return distance(city1.getLatitude(), city1.getLongitude(), city2.getLatitude(), city2.getLongitude(), unit);
    }

    /**
     * Great-circle distance in miles, or in kilometers ('K') or nautical miles ('N').
     */
    public static double distance(double lat1, double lon1, double lat2, double lon2, char unit) {
        // Spherical law of cosines: the cosine of the central angle comes from both latitudes and
        // the longitude difference.
        double theta = lon1 - lon2;
        double dist = Math.sin(deg2rad(lat1)) * Math.sin(deg2rad(lat2)) + Math.cos(deg2rad(lat1)) * Math.cos(deg2rad(lat2)) * Math.cos(deg2rad(theta));
        // Rounding can push the cosine just above 1 for identical points, so it is kept within
        // [-1, 1] before acos.
        dist = Math.max(-1.0, Math.min(1.0, dist));
        dist = Math.acos(dist);
        dist = rad2deg(dist);
        // One degree of arc is 60 nautical miles, times 1.1515 gives about 69.09 statute miles; K
        // turns that into about 111.2 km and N back into about 60.0 nautical miles, and any other
        // letter leaves miles.
        dist = dist * 60 * 1.1515;
        if (unit == 'K') {
            dist = dist * 1.609344;
        } else if (unit == 'N') {
            dist = dist * 0.8684;
        }
        return (dist);
    }


    /**
     * This function converts decimal degrees to radians
     */
    private static double deg2rad(double deg) {
        return (deg * Math.PI / 180.0);
    }

    /**
     * This function converts radians to decimal degrees
     */
    private static double rad2deg(double rad) {
        return (rad * 180 / Math.PI);
    }


    /**
     * The list comes straight from TopCities; the limit field in this class is not applied here.
     */
    public List<City> getRecentCities(Context context) {
        return TopCities.load(context).getRecentCities();
    }

    /**
     * True only while the city key has never been written; clearing the city stores an empty
     * string, so after any setCity this returns false.
     */
    public boolean isFirstLaunch(Context context) {
        return !Preferences.exists(context, PREF_CITY);
    }

    /**
     * onYPCity and onLocationNotFound are posted to the main thread; onGeolocationRequest and
     * onCityExpired run on whichever thread triggered them.
     */
    public interface OnYPCityListener {
        void onYPCity(City city);

        void onCityExpired();

        void onLocationNotFound();

        void onGeolocationRequest();
    }
}
