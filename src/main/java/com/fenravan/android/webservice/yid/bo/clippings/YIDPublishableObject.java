/*
 * Read-only description of the item a clipping points at, with flyer, dealer, page and date
 * fields; every field is a string except the int page number.
 */
package com.fenravan.android.webservice.yid.bo.clippings;

public class YIDPublishableObject {
    private String flyerDealerId;
    private String expiryDate;
    private String flyerId;
    private String value;
    private String startDate;
    private String type;
    private int pageNumber;
    private String pageUri;
    private String __type;

    /**
     * Returns the same field as getFlyerDealerId, so both names always give the same value.
     */
    public String getDealerId() {
        return flyerDealerId;
    }

    public String getValue() {
        return value;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public String getType() {
        return type;
    }

    public String getFlyerDealerId() {
        return flyerDealerId;
    }

    /**
     * Dates are kept as raw strings; no parsing or format check happens here.
     */
    public String getExpiryDate() {
        return expiryDate;
    }

    public String getFlyerId() {
        return flyerId;
    }

    public String getPageUri() {
        return pageUri;
    }

    public String getStartDate() {
        return startDate;
    }
}
