package com.fenravan.ypcity.model;

import com.github.slugify.Slugify;
import com.google.gson.annotations.SerializedName;
import com.fenravan.utils.location.LatLng;

import java.io.IOException;
import java.io.Serializable;

/**
 * City GPS coodinates.
 */
public class City implements Serializable {

  int id;

  @SerializedName("city")
  String city;

  @SerializedName("lat")
  private String latitude;

  @SerializedName("long")
  private String longitude;

  private String countryCode = "";
  private String countryName = "";
  private String state = "";
  private String cityName = "";

  private long timestamp;

  /**
   * @param city City display name.
   * @param lat City latitude.
   * @param lng City longitude.
   * @param countryCode Country code.
   * @param countryName Country name.
   * @param state State.
   * @param cityName City name.
   */
  public City(String city, double lat, double lng, String countryCode, String countryName,
      String state, String cityName) {
    this.city = city;
    this.latitude = String.valueOf(lat);
    this.longitude = String.valueOf(lng);
    // The creation time is recorded here and can be refreshed later with updateTimestamp.
    timestamp = System.currentTimeMillis();
    this.countryCode = countryCode;
    this.countryName = countryName;
    this.state = state;
    this.cityName = cityName;
  }

  /**
   * @param city City display name.
   * @param lat City latitude.
   * @param lng City longitude.
   */
  public City(String city, double lat, double lng) {
    this.city = city;
    this.latitude = String.valueOf(lat);
    this.longitude = String.valueOf(lng);
    timestamp = System.currentTimeMillis();
  }

  public void updateTimestamp() {
    timestamp = System.currentTimeMillis();
  }

  public long getTimestamp() {
    return timestamp;
  }

  public int getId() {
    return id;
  }

  public String getName() {
    // Display name used by equals and hashCode. It may carry a comma-separated suffix, which
    // getSlug strips.
    return city;
  }

  /**
   * Coordinates are stored as strings under the JSON keys "lat" and "long". A missing or
   * non-numeric value makes parseDouble throw, and null throws NullPointerException.
   */
  public double getLatitude() {
    return Double.parseDouble(latitude);
  }

  public double getLongitude() {
    return Double.parseDouble(longitude);
  }

  /**
   * Get City country code.
   * @return Country code.
   */
  public String getCountryCode() {
    return countryCode;
  }

  /**
   * Get City country name.
   * @return Country name.
   */
  public String getCountryName() {
    return countryName;
  }

  public LatLng getLatLng() {
    return new LatLng(getLatitude(), getLongitude());
  }

  /**
   * Get state.
   * @return State.
   */
  public String getState() {
    return state;
  }

  /**
   * Get city name.
   * @return City name.
   */
  public String getCityName() {
    return cityName;
  }

  @Override public String toString() {
    return "City{" +
            "id=" + id +
            ", city='" + city + '\'' +
            ", latititude=" + latitude +
            ", longitude=" + longitude +
            ", countryCode=" + countryCode +
            ", countryName=" + countryName +
            '}';
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    City city1 = (City) o;
    // Equality depends only on the display name, so two cities with different coordinates but the
    // same name are equal. A null name throws NullPointerException here.
    if(!city.equals(city1.city)) return false;
    return true;
  }

  /**
   * Slugifies only the text before the first comma. For example, "Toronto, ON" slugifies just
   * "Toronto". If Slugify throws IOException, the result is an empty string.
   */
  public String getSlug() {
    String slug = "";
    try {
       slug = new Slugify().slugify(city.split(",")[0]);
    } catch (IOException e) {
      e.printStackTrace();
    }
    return slug;
  }

  /**
   * Must stay consistent with equals, which compares only the display name. A null name throws
   * NullPointerException.
   */
  @Override
  public int hashCode() {
    return city.hashCode();
  }
}
