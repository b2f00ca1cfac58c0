/*
 * Graph API response body; the JSON converter fills id, the only field read.
 */
package com.fenravan.android.opengraph.bo;

public class FacebookGraphUser {

    private String id;

    public String getId(){
        return id;
    }
}
