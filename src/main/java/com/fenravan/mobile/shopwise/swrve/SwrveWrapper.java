/*
 * Wraps the Swrve SDK behind a lazily created singleton: init creates the SDK instance, applies
 * the stored push setting and registers for city changes, after which activities forward their
 * lifecycle calls here. User properties live in one SwrveProperties map persisted as JSON in
 * preferences; each add or clear loads that map, changes it and passes it to setProperties, which
 * saves and uploads the whole map only when its JSON differs from what is stored. City changes
 * trigger a region search whose smallest neighbourhood and widest region become location
 * properties. Calls on SwrveSDK.getInstance() are skipped while it returns null.
 */
package com.fenravan.mobile.shopwise.swrve;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.swrve.sdk.SwrveSDK;
import com.swrve.sdk.config.SwrveConfig;
import com.fenravan.android.webservice.dsl.bo.DslLocation;
import com.fenravan.android.webservice.dsl.bo.DslSearchResponse;
import com.fenravan.android.webservice.dsl.bo.DslSearchResult;
import com.fenravan.android.webservice.helper.ResponseHandler;
import com.fenravan.mobile.shopwise.SWApplication;
import com.fenravan.mobile.shopwise.api.DslApi;
import com.fenravan.utils.Preferences;
import com.fenravan.ypcity.YpCityManager;
import com.fenravan.ypcity.model.City;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * A wrapper class for the Swrve class.
 * use this wrapper to forward lifecycle/resume/pause etc requests
 */
public class SwrveWrapper implements YpCityManager.OnYPCityListener
{
    /**
     * Created on the first getInstance call and then reused; init registers this same object with
     * the city manager.
     */
    private static SwrveWrapper instance;
    /**
     * Preferences key under which the Gson JSON of the whole property map is stored; setProperties
     * compares against it to detect changes.
     */
    private static final String SWRVE_PROPERTIES_PREF = "SWRVE_PROPERTIES_PREF";

    private SwrveWrapper()
    {
    }

    // Returns singleton class instance
    public static SwrveWrapper getInstance()
    {
        if (instance == null) {
            instance = new SwrveWrapper();
        }
        return instance;
    }

    /**
     * Must run before the lifecycle forwards and property updates have any effect, since they
     * check for an SDK instance. If the SDK throws IllegalArgumentException, the error is logged
     * and init carries on: enablePushes then finds no instance and changes nothing, while city
     * registration still happens.
     */
    public void init(Context context)
    {
        try
        {
            if (!"release".equals("release"))
            {
                // debug (API KEY, APP ID)
                SwrveSDK.createInstance(context, 3410, Swrve.DEV_API_KEY);
            }
            else
            {
                // release (API KEY, APP ID)
                SwrveSDK.createInstance(context, 3425, Swrve.PROD_API_KEY);
			}
			//set resource listener
			SwrveSDK.setResourcesListener(new SwrveResourceListener());
		}
        catch (IllegalArgumentException exp)
        {
            Log.e("SWRVE", "Could not initialize the Swrve SDK", exp);
        }

		// Pushes are enabled only if the stored property reads "true"; an unset property gives "",
		// which becomes false.
		enablePushes(Boolean.valueOf(getProperty(SWApplication.getAppContext(), Swrve.SWRVE_PREF_NOTIFICATIONS_ENABLED)));

		// listen for city changes to update the location properties
		if(SwrveWrapper.instance != null)
		{
			// From here each city change reaches onYPCity and refreshes the location properties.
			YpCityManager.get().register(SwrveWrapper.instance);
		}
	}

	/**
	 * @param activity
	 * 		the presented activity
	 */
    public void onCreate(Activity activity)
    {
        // Forwards to the SDK only when an instance exists, so activities created before init, or
        // after a failed init, are not tracked; the other lifecycle forwards follow the same
        // pattern.
        if(SwrveSDK.getInstance() != null)
        {
            SwrveSDK.getInstance().onCreate(activity);
        }
    }

	/**
	 * @param activity
	 * 		for presented activity
	 */
    public void onResume(Activity activity)
    {
        if(SwrveSDK.getInstance() != null)
        {
            SwrveSDK.getInstance().onResume(activity);
        }
    }

    /**
     * call this in the onPause() method
     */
    public void onPause()
    {
        if(SwrveSDK.getInstance() != null)
        {
            SwrveSDK.getInstance().onPause();
        }
    }

	/**
	 * @param activity
	 * 		the leaving activity
	 */
    public void onDestroy(Activity activity)
    {
        if(SwrveSDK.getInstance() != null)
        {
            SwrveSDK.getInstance().onDestroy(activity);
        }
    }

    /**
     * Call this in the onLowMemory() lifecycle method
     */
    public void onLowMemory()
    {
        if(SwrveSDK.getInstance() != null)
        {
            SwrveSDK.getInstance().onLowMemory();
        }
    }

	/**
	 * Send an event to swrve.
	 * @param event Event name
	 */
	public void setEvent(String event)
    {
        // An event sent before the SDK exists is dropped, not queued.
        if(SwrveSDK.getInstance() != null)
        {
            SwrveSDK.getInstance().event(event);
        }
    }

	/**
	 * Add a key/value to the user properties
	 * @param key Property key
	 * @param value property value
	 */
	public void addProperty(Context context, String key, String value)
	{
		// Each call is a full read-modify-write of the stored map, so several addProperty calls in
		// a row mean several loads and up to as many uploads.
		SwrveProperties props = loadProperties(context);
		props.setProperty(key, value);
		setProperties(context, props);
	}

	/**
	 * Add a map of key/value to the user properties
	 * @param propertiesMap Desired user properties as a map object
	 */
	public void addProperties(Context context, TreeMap<String, String> propertiesMap)
	{
		SwrveProperties props = loadProperties(context);
		props.addProperties(propertiesMap);
		setProperties(context, props);
	}

	/**
	 * Clear value for a single property
	 * @param key Property key
	 */
	public void clearProperty(Context context, String key)
	{
		SwrveProperties props = loadProperties(context);
		// Clearing keeps the key with an empty value rather than removing it, so the server
		// receives "" for it, and getProperty also returns "".
		props.setProperty(key, "");
		setProperties(context, props);
	}

	/**
	 * Get value for single property
	 * @param key Property key
	 */
	public String getProperty(Context context, String key)
	{
		SwrveProperties props = loadProperties(context);
		// A missing key gives "" rather than null, which callers pass straight into
		// Boolean.valueOf.
		String value = "";

		if (props.getProperties().containsKey(key))
		{
			value = props.getProperties().get(key);
		}

		return value;
	}

	/**
	 * Without an SDK instance nothing is saved either, so properties set before init are neither
	 * stored nor sent.
	 */
	private void setProperties(Context context, SwrveProperties properties)
	{
		// avoid passing null objects to Swrve
		if (properties != null && properties.getProperties() != null && SwrveSDK.getInstance() != null)
		{
			// json string of the properties object
			String json = new Gson().toJson(properties);
			// When the JSON is unchanged, nothing is saved or sent. Because the map is a TreeMap,
			// setting a key to its current value produces identical JSON and is skipped.
			if (!json.equals(
					Preferences.getString(context, SWRVE_PROPERTIES_PREF))
			)
			{
				// Save to preferences
				Preferences.setString(context, SWRVE_PROPERTIES_PREF, json);
				// send to server
				try
				{
					// userUpdate receives the whole map each time, not only the changed key, and
					// the preference is already written by the time it runs.
					SwrveSDK.getInstance().userUpdate(properties.getProperties());
					logProperties(properties);
				}
				catch (NullPointerException exp)
				{
				}
			}
		}
	}

	private void logProperties(SwrveProperties swrveProperties)
	{
        Log.d("SWRVE PROPS", "CURRENT PROPERTIES");
		for (Map.Entry<String, String> entry : swrveProperties.getProperties().entrySet())
		{
			Log.d("SWRVE PROPS", entry.getKey() + " -> " + entry.getValue());
		}
	}

    /**
     * Falls back to an empty map in two cases: no stored string, or a stored string Gson cannot
     * parse. Example: with "" stored, the JSON of a fresh SwrveProperties is parsed, giving an
     * object with an empty map.
     */
    private SwrveProperties loadProperties(Context context)
    {
        SwrveProperties propertiesObj;

        //create default string for gson deserialization
        String propString = new Gson().toJson(new SwrveProperties());

        // if preferences contain properties string, then use it
        if (!TextUtils.isEmpty(Preferences.getString(context, SWRVE_PROPERTIES_PREF)))
        {
            propString = Preferences.getString(context, SWRVE_PROPERTIES_PREF);
        }

        try
        {
            // Unparseable stored text is not rethrown; it stays in preferences until the next
            // setProperties with differing JSON overwrites it.
            propertiesObj = new Gson().fromJson(propString, SwrveProperties.class);
        }
        catch (JsonSyntaxException e)
        {
            propertiesObj = new Gson().fromJson(new Gson().toJson(new SwrveProperties()), SwrveProperties.class);
        }

        return propertiesObj;
    }

	@Override
	public void onYPCity (City city) {
		// Invoked by the city manager once init has registered this object; the other three
		// callbacks ignore their events.
		updateLocationProperties(city);
	}

	@Override
	public void onGeolocationRequest() {
	}

	@Override
	public void onLocationNotFound() {
	}

	@Override
	public void onCityExpired() {
	}

	/**
     * Make location based properties available
     *
     * @param city
     *         City model
     */
    public void updateLocationProperties (City city)
    {
        // Make the DslApi call based on resulting City model
        DslApi.searchRegions(city, new ResponseHandler<DslSearchResponse<DslLocation>>()
        {
            @Override
            public void onSuccess (DslSearchResponse<DslLocation> responseObject)
            {
                // Proceeds only when the first search result holds at least one region and its
                // first entry is non-null. Anything else is routed to onFailure, where it is only
                // logged, leaving the stored location properties untouched.
                if (responseObject != null
                        && responseObject.getSearchResult() != null
                        && responseObject.getSearchResult().size() > 0
                        && responseObject.getSearchResult().get(0) != null
                        && responseObject.getSearchResult().get(0).getRegions().size() > 0
                        && responseObject.getSearchResult().get(0).getRegions().get(0) != null)
                {
                    // Groups regions by type, upper-cased with Locale.US so that "n" and "N" share
                    // a group whatever the device locale; each entry pairs the region's radius
                    // with the region itself.
                    HashMap<String, List<Pair<Double, DslLocation>>> groupedLocationsByType = new HashMap<String, List<Pair<Double, DslLocation>>>();
                    for (DslLocation dslLocation : responseObject.getSearchResult().get(0).getRegions())
                    {
                        if (groupedLocationsByType.containsKey(dslLocation.getType().toUpperCase(Locale.US)))
                        {
                            groupedLocationsByType.get(dslLocation.getType().toUpperCase(Locale.US)).add(Pair.create(new Double(dslLocation.getRadius()), dslLocation));
                        }
                        else
                        {
                            ArrayList<Pair<Double, DslLocation>> nearbyLocations = new ArrayList<Pair<Double, DslLocation>>();
                            nearbyLocations.add(Pair.create(new Double(dslLocation.getRadius()), dslLocation));
                            groupedLocationsByType.put(dslLocation.getType().toUpperCase(Locale.US), nearbyLocations);
                        }
                    }

                    for (Map.Entry<String, List<Pair<Double, DslLocation>>> groupedLocations : groupedLocationsByType.entrySet())
                    {
                        // Sorts each group by radius, ascending, so index 0 holds the smallest and
                        // the last index the largest. Example: regions of type R with radii 20, 5
                        // and 12 become 5, 12, 20.
                        Collections.sort(groupedLocations.getValue(), new Comparator<Pair<Double,DslLocation>>()
                        {
                            @Override
                            public int compare(Pair<Double, DslLocation> lhs, Pair<Double, DslLocation> rhs) {
                                return lhs.first.compareTo(rhs.first);
                            }
                        });
                    }

					// These are the variables we are going to load into Swrve
                    String neighbourhoodName = "";
                    // These "" defaults are what get stored when no matching group exists.
                    String cityName = "";
                    String provinceName = "";
                    String regionName = "";

					// neighbourhood with the smallest radius
                    if (groupedLocationsByType.containsKey("N"))
                    {
                        // City and province come only from the smallest-radius neighbourhood, so
                        // with no N group they stay "" even when regions were found.
                        List<Pair<Double, DslLocation>> neighbourhoods = groupedLocationsByType.get("N");
                        if (neighbourhoods != null && neighbourhoods.size() > 0)
                        {
                            DslLocation neighbourhoodLocation = neighbourhoods.get(0).second;
                            if (neighbourhoodLocation != null)
                            {
                                neighbourhoodName = neighbourhoodLocation.getName();
                                cityName = neighbourhoodLocation.getCity();
                                provinceName = neighbourhoodLocation.getProvince();
                            }
                        }
                    }

					// region with the largest radius
                    if (groupedLocationsByType.containsKey("R"))
                    {
                        List<Pair<Double, DslLocation>> regions = groupedLocationsByType.get("R");
                        if (regions != null && regions.size() > 0)
                        {
                            // Takes the last, widest region; with radii 5, 12 and 20 that is the
                            // one with radius 20.
                            DslLocation regionLocation = regions.get(regions.size() - 1).second;
                            regionName = regionLocation.getName();
                        }
                    }

					// if not using geolocation we won't have neighbourhood info
					if (YpCityManager.get().isGeolocationUsed(SWApplication.getAppContext()))
					{
						// The neighbourhood is kept only when geolocation is used; otherwise it is
						// cleared to "" even if an N group was found.
						addProperty(SWApplication.getAppContext(), Swrve.SWRVE_LOCATION_NEIGHBOURHOOD, neighbourhoodName);
					}
					else
					{
						clearProperty(SWApplication.getAppContext(), Swrve.SWRVE_LOCATION_NEIGHBOURHOOD);
					}
					// Region, city and province are written by separate addProperty calls, each of
					// which may upload the full map.
					addProperty(SWApplication.getAppContext(), Swrve.SWRVE_LOCATION_REGION, regionName);
					addProperty(SWApplication.getAppContext(), Swrve.SWRVE_LOCATION_CITY, cityName);
					addProperty(SWApplication.getAppContext(), Swrve.SWRVE_LOCATION_PROVINCE, provinceName);
				}
                else
                {
                    // if there are no results we want to consider it an error
                    onFailure(new Exception("Request returned no Regions"));
                }
            }

            @Override
            public void onFailure(Throwable error)
            {
                // Failures are only logged, and only when they carry a message; no property
                // changes and nothing is retried.
                if(error != null && !TextUtils.isEmpty(error.getMessage()))
                {
                    Log.d("DSL EXCEPTION", error.getMessage());
                }
            }
        });
    }

	public void enablePushes(boolean enabled)
	{
		Log.d("SWRVE PUSH ", String.valueOf(enabled));

		// With an SDK instance, true passes the sender ID both to SwrveConfig.withPush and to the
		// live config's setSenderId, while false sets both to null. Without an instance the call
		// only logs.
		if (SwrveSDK.getInstance() != null)
		{
			if (enabled)
			{
				SwrveConfig.withPush(Swrve.SENDER_ID);
				SwrveSDK.getConfig().setSenderId(Swrve.SENDER_ID);
			}
			else
			{
				SwrveConfig.withPush(null);
				SwrveSDK.getConfig().setSenderId(null);
			}
		}
	}
}
