/*
 * Write-only Gson request body: the constructor sets the token once, and no getter reads it back.
 */
package com.fenravan.android.soajs.bo.yid;

import com.google.gson.annotations.SerializedName;

/**
 * Login request body carrying the user's YID session token.
 */
public class SoajsYIDToken {

    @SerializedName("sessionToken")
    private String sessionToken;

    public SoajsYIDToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }
}
