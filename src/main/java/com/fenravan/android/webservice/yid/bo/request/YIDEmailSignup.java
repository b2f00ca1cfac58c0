package com.fenravan.android.webservice.yid.bo.request;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Request body for a newsletter signup that can also be passed between Android components as a
 * Parcelable.
 */
public class YIDEmailSignup implements Parcelable {

    private String email;
    private String language;
    private String location;
    private List<String> newsletterIds;

    /**
     * Request body for subscribing the given email address
     * to the supplied newsletters.
     *
     * @param email          (REQUIRED) The users email address.
     * @param location       The users location.
     * @param language       The user's prefered language.
     * @param newsletterIds  (REQUIRED) A list of IDs corresponding to the YID newsletters to
     *                       which a user should sign up.
     */
    public YIDEmailSignup(String email, String location, String language, List<String> newsletterIds) {
        this.email = email;
        this.language = language;
        this.location = location;
        this.newsletterIds = newsletterIds;
    }

    /**
     * Must read fields in exactly the order writeToParcel writes them: email, location, language,
     * then the list flag.
     */
    protected YIDEmailSignup(Parcel in) {
        email = in.readString();
        location = in.readString();
        language = in.readString();
        // A 0x01 flag byte means a list follows; any other value restores a null list, so null
        // survives the round trip rather than becoming empty.
        if (in.readByte() == 0x01) {
            newsletterIds = new ArrayList<String>();
            in.readList(newsletterIds, String.class.getClassLoader());
        } else {
            newsletterIds = null;
        }
    }

    public static final Creator<YIDEmailSignup> CREATOR = new Creator<YIDEmailSignup>() {
        @Override
        public YIDEmailSignup createFromParcel(Parcel in) {
            return new YIDEmailSignup(in);
        }

        @Override
        public YIDEmailSignup[] newArray(int size) {
            return new YIDEmailSignup[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(email);
        dest.writeString(location);
        dest.writeString(language);
        // The flag byte lets the reader tell a null list from an empty one.
        if (newsletterIds == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(newsletterIds);
        }
    }
}
