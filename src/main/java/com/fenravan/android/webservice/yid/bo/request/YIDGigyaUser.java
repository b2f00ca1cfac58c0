package com.fenravan.android.webservice.yid.bo.request;

/**
 * Request body linking a Gigya signup or login to a YID user.
 */
public class YIDGigyaUser {
    private String languageId;
    private String gigyaUserId;
    private String gigyaEmail;
    private String gigyaSignatureTimestamp;
    private String gigyaSignature;
    private String provider;

    /**
     *
     * @param gigyaUserId (REQUIRED) A unique identifier for the YID user returned
     *                        from a Gigya signup or login.
     * @param gigyaEmail The users YID email address.
     * @param gigyaSignature A handshake between the Gigya and YID servers.
     * @param gigyaSignatureTimestamp A handshake between the Gigya and YID servers.
     * @param provider The users preferred login provider.
     * @param languageId The users preferred display language.
     */
    public YIDGigyaUser(String gigyaUserId, String gigyaEmail, String gigyaSignature,
                        String gigyaSignatureTimestamp, String provider, String languageId) {
        this.gigyaUserId = gigyaUserId;
        this.gigyaEmail = gigyaEmail;
        this.gigyaSignature = gigyaSignature;
        this.gigyaSignatureTimestamp = gigyaSignatureTimestamp;
        this.provider = provider;
        this.languageId = languageId;
    }
}
