/*
 * One name/value pair of a user profile, keyed by its name in the profile's lookup map; toString
 * prints it as name='value'.
 */
package com.fenravan.android.webservice.yid.bo;

public class YIDUserProfileProperty {
    private String name;
    private String value;


    @Override
    public String toString() {
        return "YIDUserProfileProperty{" + name + "='" + value + "'}";
    }

    public String getValue() {
        return value;
    }

    public String getName() {
        return name;
    }
}
