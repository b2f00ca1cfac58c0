/*
 * Holds the two ids and an optional status. It parcels them as two strings, a presence byte and,
 * when a status is present, the status code. The ids mirror SessionMarker's getters, although this
 * class implements only Parcelable.
 */
package com.fenravan.android.webservice.ypapi.bo.data;

import android.os.Parcel;
import android.os.Parcelable;

/** The header of a YP API response: its session and search ids and the request status. */
public class Header implements Parcelable {
    private String sessionId;
    private String searchId;
    private Status status;

    /**
     * Reads the fields in the order writeToParcel writes them; a leading byte of 1 marks a
     * status, followed by its code.
     */
    protected Header(Parcel in) {
        sessionId = in.readString();
        searchId = in.readString();
        // A byte of 1 rebuilds a Status with the default constructor and sets its private code
        // directly, which the enclosing class is allowed to do. Any other byte leaves status null.
        if (in.readByte() == 1) {
            status = new Status();
            status.code = in.readInt();
        } else {
            status = null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sessionId);
        dest.writeString(searchId);
        // A null status writes only the byte 0. Otherwise the byte 1 is written followed by the
        // code, so code 200 writes 1 and then 200.
        if (status == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(status.code);
        }
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getSearchId() {
        return searchId;
    }

    public Status getStatus() {
        return status;
    }

    /** The request status; its code is an HTTP-like status, e.g. 200 or 404. */
    public static class Status {
        private int code;

        public int getCode() {
            return code;
        }
    }

    public static final Creator<Header> CREATOR = new Creator<Header>() {
        @Override
        public Header createFromParcel(Parcel in) {
            return new Header(in);
        }

        @Override
        public Header[] newArray(int size) {
            return new Header[size];
        }
    };
}
