/*
 * Collects the string constants the Swrve integration shares: SDK keys and the push sender ID,
 * event names, and the keys of user properties kept in the SwrveWrapper property map, including
 * the location keys that city changes fill in. Only constants are declared, so nothing here holds
 * state or runs code.
 */
package com.fenravan.mobile.shopwise.swrve;

/**
 * Swrve main class for registering event and property keys and other static constants
 */
public class Swrve
{
    // API keys
    public static final String PROD_API_KEY = "YOUR_PROD_API_KEY";
    public static final String DEV_API_KEY = "YOUR_DEV_API_KEY";

	// Google Sender ID
	public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
	
	// Events
	public static final String SWRVE_EVENT_VIEW_DEAL_ONLINE_CLICKED = "ypsw.viewonlinedeal_clicked";
	public static final String SWRVE_EVENT_HAS_FAVED_DEAL = "ypsw.hasfaveddeal";
	public static final String SWRVE_EVENT_HAS_FAVED_FLYER = "ypsw.hasfavedflyer";
	public static final String SWRVE_EVENT_HAS_CLIPPED = "ypsw.hasclipped";
	public static final String SWRVE_EVENT_HAS_SHARED = "ypsw.hasshared";

	// Preferences
	public static final String SWRVE_PREF_NOTIFICATIONS_ENABLED = "ypsw.push_notifications_enable";
	/**
	 * SWRVE_PREF_NOTIFICATIONS_ENABLED is stored as a user property, not a separate setting;
	 * SwrveWrapper.getProperty reads it, and only the text "true", in any case, turns pushes on.
	 */
	public static final String SWRVE_CURRENT_LOCATION_ENABLED = "ypsw.current_location_enabled";

	// Custom properties
	public static final String SWRVE_DEAL_CATEGORY = "ypsw.deal_category_";
	/**
	 * Property keys all begin with ypsw., so they sort together in the TreeMap that
	 * SwrveProperties keeps.
	 */
	public static final String SWRVE_FLYER_CATEGORY = "ypsw.flyer_category_";
	public static final String SWRVE_APP_VERSION = "ypsw.appversion";
	public static final String SWRVE_BUILD_NUMBER = "ypsw.buildnumber";
	public static final String SWRVE_GENDER = "ypsw.gender";
	
	// DSL Location properties
	public static final String SWRVE_LOCATION_REGION = "ypsw.location.region";
	/**
	 * The SWRVE_LOCATION_* keys are written by updateLocationProperties after each city lookup,
	 * and the neighbourhood one is cleared to "" when geolocation is off.
	 */
	public static final String SWRVE_LOCATION_CITY = "ypsw.location.city";
	public static final String SWRVE_LOCATION_NEIGHBOURHOOD = "ypsw.location.neighbourhood";
	public static final String SWRVE_LOCATION_PROVINCE = "ypsw.location.province";
	public static final String SWRVE_GIMBAL_REGION = "ypsw.gimbal.region";
	public static final String SWRVE_GIMBAL_CITY = "ypsw.gimbal.city";
	public static final String SWRVE_GIMBAL_NEIGHBOURHOOD = "ypsw.gimbal.neighbourhood";
	public static final String SWRVE_GIMBAL_PROVINCE = "ypsw.gimbal.province";

	public static final String LOCATION_TYPE_KEY = "type";
	public static final String LOCATION_TYPE_REGION = "region";
	public static final String LOCATION_TYPE_MERCHANT = "merchant";
	public static final String LOCATION_TYPE_CITY = "city";
	public static final String LOCATION_TYPE_NEIGHBOURHOOD = "neighbourhood";
	public static final String LOCATION_TYPE_PROVINCE = "province";
}
