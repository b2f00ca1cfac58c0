/*
 * Account data returned with a logon status; it exposes only the id, the user name and a check for
 * a Facebook social login.
 */
package com.fenravan.android.webservice.yid.bo;

import java.util.Date;
import java.util.List;

public class YIDUserAccount {
    private String id;
    private String userName;
    private String email;
    private int status;
    private String location;
    private String avatarUri;
    private String postalCode;
    private String languageId;
    private List<String> socialAuthenticators;
    private Date modificationDate;

    @Deprecated
    public boolean isFacebookSession() {
        // Matches the exact string "FACEBOOK", and throws NullPointerException when
        // socialAuthenticators was never set.
        return socialAuthenticators.contains("FACEBOOK");
    }

    public String getUserId() {
        return id;
    }

    public String getUserName() {
        return userName;
    }
}
