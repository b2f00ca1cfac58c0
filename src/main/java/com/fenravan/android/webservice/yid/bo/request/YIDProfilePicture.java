package com.fenravan.android.webservice.yid.bo.request;

/**
 * Request body for setting a user's profile picture.
 */
public class YIDProfilePicture {

    private String picture;
    private String userId;

    /**
     *
     * @param userId (REQUIRED) A unique identifier for the YID user returned
     *                      from a Gigya signup or login.
     * @param picture The user's profile picture.
     */
    public YIDProfilePicture(String userId, String picture) {
        this.userId = userId;
        this.picture = picture;
    }
}
