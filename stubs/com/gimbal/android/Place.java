// Stand-in for the Gimbal SDK: com.gimbal.android.Place. Not the real SDK.
package com.gimbal.android;

/** A named place with its attributes. */
public class Place {
    private final String name;
    private final Attributes attributes;

    public Place(String name, Attributes attributes) {
        this.name = name;
        this.attributes = attributes;
    }

    public String getName() {
        return name;
    }

    public Attributes getAttributes() {
        return attributes;
    }
}
