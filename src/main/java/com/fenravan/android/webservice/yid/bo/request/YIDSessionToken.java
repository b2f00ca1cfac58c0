package com.fenravan.android.webservice.yid.bo.request;

/**
 * Request body holding only the session token.
 */
public class YIDSessionToken {
   private String sessionToken;

    /**
     * Request holding only the users session token.
     *
     * @param sessionToken (REQUIRED) The users session token.
     */
    public YIDSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }
}
