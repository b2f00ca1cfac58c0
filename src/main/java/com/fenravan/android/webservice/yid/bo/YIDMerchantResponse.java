/*
 * A merchant's reply to a review; the date getter returns a copy, or DateHelper.UNDEFINED when no
 * date is set.
 */
package com.fenravan.android.webservice.yid.bo;

import com.fenravan.android.common.helper.DateHelper;

import java.util.Date;

public class YIDMerchantResponse {
    private Date responseDate;
    private String response;

    public Date getResponseDate() {
        return (responseDate != null) ? new Date(responseDate.getTime()) : DateHelper.UNDEFINED;
    }

    public String getResponse() {
        return response;
    }
}
