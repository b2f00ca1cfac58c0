package com.fenravan.mobile.shopwise.navigation;

import android.net.Uri;
import android.text.TextUtils;

import com.fenravan.mobile.shopwise.SWApplication;
import com.fenravan.mobile.shopwise.config.properties.ConfigValues;
import com.fenravan.utils.localization.Localization;

public class AppIndexApiPage {

    private String relativePath;
    private Uri appUri;
    private String searchExpression;

    private final  String baseDeeplink = "android-app://com.fenravan.mobile.shopwise/";


    public Uri getAppUri() {
        return appUri == null ? Uri.parse(getFormattedAppUrl()) : appUri;
    }

    public void setAppUri(Uri appUri) {
        this.appUri = appUri;
    }

    public Uri getWebUri() {
        String fullUrl = getBaseEndPoint() + relativePath;
        return Uri.parse(fullUrl);
    }

    public void setRelativePath(String relativePath) {
        this.relativePath = relativePath;
    }

    public String getSearchExpression() {
        return searchExpression;
    }

    public void setSearchExpression(String searchExpression) {
        this.searchExpression = searchExpression;
    }

    private String getBaseEndPoint() {
        return SWApplication.getProperty(Localization.getLanguage().equals("en") ? ConfigValues.PAGE_API_ENDPOINT_EN.toString() : ConfigValues.PAGE_API_ENDPOINT_FR.toString());
    }

    private String getFormattedAppUrl() {
        String base = getBaseEndPoint().replace("://", "/");
        if (TextUtils.isEmpty(base)) {
            base = "";
        }
        // Drops one slash so that joining never doubles it.
        if (base.endsWith("/") && relativePath != null && relativePath.startsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        return baseDeeplink + base + relativePath;
    }

}
