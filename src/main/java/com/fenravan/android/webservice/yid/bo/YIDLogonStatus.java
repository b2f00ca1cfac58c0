/*
 * Result of a logon call: a numeric status, a session token and the user account. Only status 1
 * counts as a valid session; every other code, including unknown (0), makes isSessionValid return
 * false.
 */
package com.fenravan.android.webservice.yid.bo;

public class YIDLogonStatus {
    private static final int LOGIN_STATUS_UNKNOWN = 0;
    private static final int LOGIN_STATUS_SUCCESS = 1;
    private static final int LOGIN_STATUS_INVALID_CREDENTIALS = 2;
    private static final int LOGIN_STATUS_LOCKED_OUT = 3;
    private static final int LOGIN_STATUS_BANNED = 4;
    private static final int LOGIN_STATUS_UNCONFIRMED_EMAIL = 5;
    private static final int LOGIN_STATUS_INCOMPLETE_REGISTRATION = 6;

    /**
     * Stays 0, the unknown status, when the response does not set it.
     */
    private int logonStatus;
    private String token;
    private YIDUserAccount user;

    public String getToken() {
        return token;
    }

    public boolean isSessionValid() {
        return (logonStatus == LOGIN_STATUS_SUCCESS) ;
    }

    public YIDUserAccount getUserAccount() {
        return user;
    }
}
