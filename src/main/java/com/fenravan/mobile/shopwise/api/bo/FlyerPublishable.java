/*
 * Flattens a DslFlyer into a record holding the dealer id, flyer id, yyyy-MM-dd start and expiry
 * dates, type, value and page number, and toString serializes that record to JSON with Gson.
 * fromDslFlyer is the factory that sets pageNumber, which the constructor leaves at 0.
 */
package com.fenravan.mobile.shopwise.api.bo;

import com.google.gson.Gson;
import com.fenravan.android.bo.DslFlyer;

import java.text.SimpleDateFormat;

public class FlyerPublishable {
	private String flyerDealerId;
	private String flyerId;
	private String startDate;
	private String expiryDate;
	private String type;
	private String value;
	private String pageUri;
	private int pageNumber;

	/**
	 * The end date comes before the start date in this argument order, and it is stored as
	 * expiryDate.
	 */
	public FlyerPublishable(String flyerDealerId, String flyerId, String endDate, String startDate, String type, String value,
			String pageUri) {
		this.flyerDealerId = flyerDealerId;
		this.flyerId = flyerId;
		this.expiryDate = endDate;
		this.startDate = startDate;
		this.type = type;
		this.value = value;
		this.pageUri = pageUri;
	}

	@Override
	public String toString() {
		return new Gson().toJson(this, FlyerPublishable.class);
	}

	public static FlyerPublishable fromDslFlyer(DslFlyer dslFlyer, int pageNumber) {
		// A missing date stays an empty string rather than null, so the JSON carries "" for it.
		String startDateF = "";
		String endDateF = "";
		if (dslFlyer != null) {
			if (dslFlyer.getStartsAt() != null) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				startDateF = sdf.format(dslFlyer.getStartsAt());
			}
			if (dslFlyer.getExpiredAt() != null) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				endDateF = sdf.format(dslFlyer.getExpiredAt());
			}
		}
		// The type is fixed to "Flyer", the value is the text of the first localized name, and
		// pageUri is empty.
		FlyerPublishable publishable = new FlyerPublishable(dslFlyer.getDealer().getDealerId(), dslFlyer.getId(), endDateF, startDateF, "Flyer", dslFlyer
				.getNameLocalized()[0].getText(), "");
		publishable.pageNumber = pageNumber;
		return publishable;
	}

}
