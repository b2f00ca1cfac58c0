/*
 * Collects string constants with camelCase values. Interface fields are implicitly public static
 * final, so code reads them as FilterType.OPEN without implementing the interface.
 */
package com.fenravan.android.webservice.ypapi.bo.data;

public interface FilterType 
{
	String CATEGORY = "category";
	String RESERVATION = "reservation";
	String DELIVERY = "delivery";
	String ONLINE_ORDERING = "onlineOrdering";
	String HOME_SERVICE_AVAILABLE = "homeServiceAvailable";
	String OPEN = "open";
	String CUISINE_TP = "cuisineTp";
	String PHOTO = "photo";
	String VIDEO = "video";
	String AD = "ad";
	String DEAL = "deal";
	String LIST_THEME = "listTheme";
	String BUSINESS_STORY = "businessStory";
	String BUSINESS_NAME = "businessName";
	String GAS_PRICE_DIESEL = "gasPriceDiesel";
	String GAS_PRICE_REGULAR = "gasPriceRegular";
	String GAS_PRICE_MIDGRADE = "gasPriceMidgrade";
	String GAS_PRICE_PREMIUM = "gasPricePremium";
	String GAS_PRICE_ALL = "gasPriceAll";
	String STN = "stn";
	String STN_DEALS = "stnDeals";
	String HOME_SERVICE_PROVIDER = "homeServiceProvider";
	String FLYER = "flyer";
	String MEDIA = "media";
	String REVIEW = "review";
	String MENU = "menu";
	String PICKUP = "pickup";
	String ECO = "eco";
	String SENSITIVE = "sensitive";
	String WEBSITE = "website";
	/**
	 * Marked deprecated, so each use draws a compiler warning. The grade-specific GAS_PRICE_* keys
	 * and GAS_PRICE_ALL hold separate, distinct values.
	 */
	@Deprecated
	String GAS_PRICE = "gasPrice";
}
