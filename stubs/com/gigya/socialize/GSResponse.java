// Stand-in for the Gigya SDK: com.gigya.socialize.GSResponse.
package com.gigya.socialize;

/** A Gigya answer: an error code (0 for success), its message, and the returned data. */
public class GSResponse {
    private final int errorCode;
    private final String errorMessage;
    private final GSObject data;

    public GSResponse(int errorCode, String errorMessage, GSObject data) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.data = data;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getString(String key, String defaultValue) {
        return data.getString(key, defaultValue);
    }

    @Override
    public String toString() {
        return "errorCode=" + errorCode + ", errorMessage=" + errorMessage + ", data=" + data;
    }
}
