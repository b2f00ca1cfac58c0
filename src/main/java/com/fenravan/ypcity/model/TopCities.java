package com.fenravan.ypcity.model;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.fenravan.utils.Preferences;
import com.fenravan.ypcity.YpCityManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Serializable;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Class for managing cached and most recent selected top YP Cities.
 */
public class TopCities implements Serializable {

  /** Shared prefs key. */
  public static final String PREF_RECENT_CITIES = "prefs_recent_cities_uehvonqe7rhg";

  /**
   * City list of 10.
   */
  private List<City> YPLocationCities10;
  /**
   * City list of 100
   */
  private List<City> YPLocationCities100;

  private List<City> recentCities;

  public List<City> getYPLocationCities10() {
    return YPLocationCities10;
  }

  public List<City> getYPLocationCities100() {
    return YPLocationCities100;
  }

  public List<City> getRecentCities() {
    if(recentCities == null) {
      recentCities = new ArrayList<>();
    }
    return recentCities;
  }

  public boolean isMostRecentCity(City city) {
    // Compared by display name, the same key that equals uses.
    return !getRecentCities().isEmpty() && getRecentCities().get(0) != null && city.getName().equals(getRecentCities().get(0).getName());
  }

  /**
   * Get {@link TopCities} from shared prefs, falling back to the bundled asset.
   * @param context Context for getting shared prefs and app assets.
   * @return {@link TopCities} object.
   */
  public static synchronized TopCities load(Context context) {
    TopCities topCities = null;

    // Decode top cities from JSON stored in shared prefs.
    String json = Preferences.getString(context, PREF_RECENT_CITIES);
    if (json == null || json.isEmpty()) {
      // If there is nothing in shared prefs, load the cities from assets.
      try {
        topCities = loadTopCities(context);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    } else {
      // Decode JSON and return top cities.
      topCities = new Gson().fromJson(json, TopCities.class);
    }
    return topCities;
  }

  /**
   * Add city to start of recent cities list.
   * @param city Most Recent {@link City}.
   */
  public static synchronized void addRecent(Context context, City city) {
    // Load, modify, save runs under the class lock, so concurrent adds do not overwrite each
    // other's list. A null result from load makes the next line throw.
    TopCities topCities = TopCities.load(context);
    topCities.addRecentCity(city);
    topCities.save(context);
  }

  /**
   * Moves the city to the front of the recent list, keeping entries unique and within the limit.
   */
  private void addRecentCity(City city) {
    // Skip cities without a name.
    if (city.getName() == null || city.getName().isEmpty()) return;

    // Empty list check.
    if (recentCities == null) {
      recentCities = new ArrayList<City>();
    }

    // Prevent duplicates.
    if (recentCities.contains(city)) {
      int existingIndex = recentCities.indexOf(city);
      recentCities.remove(existingIndex);
    }

    // Add city to recent cities.
    recentCities.add(0, city);

    // Enforce the recent cities limits.
    if (recentCities.size() >= YpCityManager.get().getRecentCitiesLimit()) {
      int cap = recentCities.size();
      recentCities.subList(YpCityManager.get().getRecentCitiesLimit(), cap).clear();
    }
  }

  /**
   * Save top cities to shared prefs with Gson.
   * @param context Context for getting shared prefs.
   */
  private void save(Context context) {
    // Serializes the whole object, including the 10 and 100 city lists, so later loads read from
    // prefs rather than the asset.
    String json = new Gson().toJson(this, TopCities.class);
    Preferences.setString(context, PREF_RECENT_CITIES, json);
  }

  /**
   * Load top cities from asset files.
   */
  private static TopCities loadTopCities(Context context) throws JSONException {
    TopCities topCities = null;
    try {
      // Open the file stream.
      InputStream is = context.getAssets().open("cities.json");

      // Read bytes from InputStream into string.
      Writer writer = new StringWriter();
      char[] buffer = new char[1024];
      try {
        Reader reader = new BufferedReader(
            new InputStreamReader(is, "UTF-8"));
        int n;
        // Copies the asset in 1024-char chunks until read returns -1 at end of stream.
        while ((n = reader.read(buffer)) != -1) {
          writer.write(buffer, 0, n);
        }
      } finally {
        // Closing the underlying stream also ends the reader that wraps it.
        is.close();
      }

      // Load string into gson object.
      Gson gson = new Gson();
      topCities = gson.fromJson(writer.toString(), TopCities.class);
    } catch (IOException e) {
      // A read failure is logged and yields null.
      Log.e(TopCities.class.getSimpleName(), e.getMessage());
    }
    return topCities;
  }
}
