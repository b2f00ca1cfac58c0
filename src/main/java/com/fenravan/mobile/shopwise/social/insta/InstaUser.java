/*
 * Models a user response whose data list carries user records; the private fields have no setters
 * and take their names from the keys as written.
 */
package com.fenravan.mobile.shopwise.social.insta;

import java.util.List;

@SuppressWarnings("unused, CanBeFinal")
public class InstaUser {

    /**
     * Non-static inner class, so each instance belongs to an enclosing InstaUser.
     */
    public class InstaUserModel {
        private String id;
        private String username;
        private String full_name;
        private String profile_picture;

        public String getUsername() {
            return username;
        }

        public String getProfile_picture() {
            return profile_picture;
        }

        public String getId() {
            return id;
        }

        public String getFull_name() {
            return full_name;
        }
    }

    private List<InstaUserModel> data;

    /**
     * Returns the first record only, or null when the list is null or empty.
     */
    public InstaUserModel getData() {
        return data != null && data.size() > 0 ? data.get(0) : null;
    }
}
