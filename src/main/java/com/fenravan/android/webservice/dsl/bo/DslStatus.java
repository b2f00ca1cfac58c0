package com.fenravan.android.webservice.dsl.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenravan.android.common.helper.StringHelper;

/**
 * Domain Business object for a container status. POJO that represents a DSL internal status
 * Json object. Status does not appears on all containers.
 * <pre><code>
 * container["status"] = ...
 * {
 *  "statusCode": 201,
 *  "statusMsg": "Container has been created successfully.",
 * }
 * </code></pre>
 * Instances of that class can be made Parcelable to be able to be transmitted to other Android components.
 */
@SuppressWarnings("unused")
public class DslStatus implements Parcelable {

    /**
     * A singleton Null Object for a status.
     */
    public static final DslStatus EMPTY = new DslStatus();

    private int code;
    private String message;

    /**
     * Private, so outside a parcel the only instance built without data is EMPTY.
     */
    private DslStatus() {
    }

    public int getCode() {
        return code;
    }

    /**
     * Get the container status message. If it is null an empty string is returned.
     *
     * @return The container status message or an empty string is it is null
     */
    public String getMessage() {
        // A null message is returned as an empty string, so equals and hashCode can use it without
        // a null check.
        return StringHelper.nonNullString(message);
    }

    protected DslStatus(Parcel in) {
        code = in.readInt();
        message = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        // The raw message is written, so a null message stays null after the round trip;
        // getMessage still hides that as "".
        dest.writeString(message);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DslStatus dslStatus = (DslStatus) o;

        // A null message and "" count as equal because both go through getMessage.
        return getCode() == dslStatus.getCode() && getMessage().equals(dslStatus.getMessage());

    }

    @Override
    public int hashCode() {
        int result = getCode();
        result = 31 * result + getMessage().hashCode();
        return result;
    }

    public static final Parcelable.Creator<DslStatus> CREATOR = new Parcelable.Creator<DslStatus>() {
        @Override
        public DslStatus createFromParcel(Parcel in) {
            return new DslStatus(in);
        }

        @Override
        public DslStatus[] newArray(int size) {
            return new DslStatus[size];
        }
    };
}
