/*
 * User profile data with lookups over a list of name/value properties. getUserProfileProperty
 * builds a name-to-value map from that list on first use and caches it. getDisplayName reads the
 * DisplayName property through that lookup and falls back to the user name. getAvatarUri rewrites
 * Facebook Graph avatar links to HTTPS.
 */
package com.fenravan.android.webservice.yid.bo;

import com.fenravan.android.common.helper.StringHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YIDUserProfile {

    private String userId;
    private String userName;
    private String email;
    private String avatarUri;
    private boolean userSocialAvatar;
    private List<YIDUserProfileProperty> userProfileProperties;

    /**
     * Lazy cache built from userProfileProperties on the first lookup and never rebuilt, so it
     * reflects the list as it was at that moment.
     */
    private Map<String,String> userProfilePropertiesMap;

    public String getUserId() {
        return userId;
    }

    public String getEmail() {
        return email;
    }

    public String getAvatarUri() {
        // Ensure correct protocol for facebook avatar
        if (StringHelper.hasContent(avatarUri) && (avatarUri.contains("http://graph.facebook.com"))) {
            avatarUri = avatarUri.replace("http", "https");
        }
        return avatarUri;
    }

    public String getDisplayName() {
        String result = getUserProfileProperty("DisplayName");

        // When StringHelper.hasContent rejects the DisplayName value, the result falls back to
        // userName, which can itself be null.
        if (!StringHelper.hasContent(result)) {
            result = userName;
        }

        return result;
    }

    /**
     * Searches in the user properties for <code>propertyName</code> and returns its value or null if not found
     */
    public String getUserProfileProperty(String propertyName) {
        String result;

        if (userProfileProperties == null) {
            result = null;
        } else {
            if (userProfilePropertiesMap == null) {
                userProfilePropertiesMap = new HashMap<String, String>();
                for (YIDUserProfileProperty property : userProfileProperties) {
                    // For duplicate property names, the later entry's value wins.
                    userProfilePropertiesMap.put(property.getName(),property.getValue());
                }
            }

            result = userProfilePropertiesMap.get(propertyName);
        }

        return result;
    }

    @Override
    public String toString() {
        return "YIDUserProfile{" +
                "userId='" + userId + '\'' +
                ", userName='" + userName + '\'' +
                ", email='" + email + '\'' +
                ", avatarUri='" + avatarUri + '\'' +
                ", userSocialAvatar=" + userSocialAvatar +
                ", userProfileProperties=" + userProfileProperties +
                '}';
    }
}
