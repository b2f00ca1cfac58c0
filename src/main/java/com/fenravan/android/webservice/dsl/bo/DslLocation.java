/*
 * Holds a location record (identifiers, radius, names, address parts, polygons, directories,
 * centroid, time zone) and moves it across Android Parcels. writeToParcel and the Parcel
 * constructor handle the fields in one shared order, and each list is preceded by a 0/1 byte so
 * that a null list comes back as null. Every getter replaces a null field with an empty string or
 * a default and stores it, so reading a value changes the object. equals and hashCode go through
 * the getters, so they treat an unset field as equal to its default.
 */
package com.fenravan.android.webservice.dsl.bo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DslLocation implements Parcelable {


    /**
     * Android's unmarshalling hook: createFromParcel hands the Parcel to the protected
     * constructor, which must read exactly what writeToParcel wrote.
     */
    public static final Creator<DslLocation> CREATOR = new Creator<DslLocation>() {
        public DslLocation createFromParcel(Parcel source) {
            return new DslLocation(source);
        }

        public DslLocation[] newArray(int size) {
            return new DslLocation[size];
        }
    };
    private String objectId;
    /**
     * Compared with Double.compare in equals, so two NaN radii are equal while 0.0 and -0.0 are
     * not.
     */
    private double radius;
    private String name;
    private List<DslLocalizedString> namesLocalized;
    private String city;
    private String province;
    private String type;
    private List<String> polygons;
    private List<String> directories;
    private DslCentroid centroid;
    private String timeZone;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of writes is the wire format: the constructor reads objectId, radius and name,
        // then each later field in the same sequence, and reordering either side shifts every
        // later read.
        dest.writeString(objectId);
        dest.writeDouble(radius);
        dest.writeString(name);
        if (namesLocalized == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(namesLocalized);
        }
        dest.writeString(city);
        dest.writeString(province);
        dest.writeString(type);
        // The byte tells the reader whether a list follows: 0 means null and nothing more is
        // written, 1 means writeList follows. Once getPolygons() has run, the field holds
        // Collections.emptyList(), so a 1 and an empty list are written instead of 0.
        if (polygons == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(polygons);
        }
        if (directories == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(directories);
        }
        // writeValue records the value's kind, including null, so that readValue at the other end
        // restores either null or the centroid.
        dest.writeValue(centroid);
        dest.writeString(timeZone);
    }

    public String getObjectId() {
        // Replaces null with "" and keeps it, so later calls and equals see the same empty string;
        // every String getter in this class works this way.
        if (objectId == null) {
            objectId = "";
        }
        return objectId;
    }

    public double getRadius() {
        return radius;
    }

    public String getName() {
        if (name == null) {
            name = "";
        }
        return name;
    }

    public List<DslLocalizedString> getNamesLocalized() {
        if (namesLocalized == null) {
            // A null list becomes the shared DslLocalizedString constant, so callers receive that
            // common instance rather than a list owned by this location.
            namesLocalized = DslLocalizedString.EMPTY_LOCALIZED_TEXT_ARRAY;
        }
        return namesLocalized;
    }

    public String getCity() {
        if (city == null) {
            city = "";
        }
        return city;
    }

    public String getProvince() {
        if (province == null) {
            province = "";
        }
        return province;
    }

    public String getType() {
        if (type == null) {
            type = "";
        }
        return type;
    }

    public List<String> getPolygons() {
        if (polygons == null) {
            // Collections.emptyList() is immutable, so a caller that adds to the list returned for
            // an unset field gets UnsupportedOperationException.
            polygons = Collections.emptyList();
        }
        return polygons;
    }

    public List<String> getDirectories() {
        if (directories == null) {
            directories = Collections.emptyList();
        }
        return directories;
    }

    public DslCentroid getCentroid() {
        if (centroid == null) {
            centroid = DslCentroid.EMPTY_CENTROID;
        }
        return centroid;
    }

    public String getTimezone() {
        if (timeZone == null) {
            timeZone = "";
        }
        return timeZone;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DslLocation)) {
            return false;
        }

        DslLocation that = (DslLocation) o;

        // A field that is null on one side and holds the getter's default on the other compares
        // equal, because both getters return that default.
        return Double.compare(that.getRadius(), getRadius()) == 0 &&
                !(getObjectId() != null ? !getObjectId().equals(that.getObjectId()) : that.getObjectId() != null) &&
                !(getName() != null ? !getName().equals(that.getName()) : that.getName() != null) &&
                !(getNamesLocalized() != null ? !getNamesLocalized().equals(that
                        .getNamesLocalized()) : that.getNamesLocalized() != null) &&
                !(getCity() != null ? !getCity().equals(that.getCity()) : that.getCity() != null) &&
                !(getProvince() != null ? !getProvince().equals(that.getProvince()) : that
                        .getProvince() != null) &&
                !(getType() != null ? !getType().equals(that.getType()) : that.getType() != null) &&
                !(getPolygons() != null ? !getPolygons().equals(that.getPolygons()) : that
                        .getPolygons() != null) &&
                !(getDirectories() != null ? !getDirectories().equals(that.getDirectories()) : that
                        .getDirectories() != null) &&
                !(getCentroid() != null ? !getCentroid().equals(that.getCentroid()) : that
                        .getCentroid() != null) &&
                !(getTimezone() != null ? !getTimezone().equals(that.getTimezone()) : that
                        .getTimezone() != null);

    }

    @Override
    public int hashCode() {
        int result = getObjectId() != null ? getObjectId().hashCode() : 0;
        // Folds the 64-bit pattern of radius into 32 bits. For radius 1.0 the bits are
        // 0x3FF0000000000000, the XOR with the upper half gives 0x3FF000003FF00000, and the int
        // cast keeps 0x3FF00000.
        long temp = Double.doubleToLongBits(getRadius());
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + (getName() != null ? getName().hashCode() : 0);
        result = 31 * result + (getNamesLocalized() != null ? getNamesLocalized().hashCode() : 0);
        result = 31 * result + (getCity() != null ? getCity().hashCode() : 0);
        result = 31 * result + (getProvince() != null ? getProvince().hashCode() : 0);
        result = 31 * result + (getType() != null ? getType().hashCode() : 0);
        result = 31 * result + (getPolygons() != null ? getPolygons().hashCode() : 0);
        result = 31 * result + (getDirectories() != null ? getDirectories().hashCode() : 0);
        result = 31 * result + (getCentroid() != null ? getCentroid().hashCode() : 0);
        result = 31 * result + (getTimezone() != null ? getTimezone().hashCode() : 0);
        return result;
    }

    /**
     * Constructor for use when reconstructing this object from a parcel.
     *
     * @param source Parcel representing an instance of this class.
     */
    protected DslLocation(Parcel source) {
        objectId = source.readString();
        radius = source.readDouble();
        name = source.readString();
        // A 1 byte was written only when the list existed. The elements go into a fresh ArrayList,
        // so after reading, the field never refers to the shared default.
        if (source.readByte() == 1) {
            namesLocalized = new ArrayList<>();
            source.readList(namesLocalized, DslLocalizedString.class.getClassLoader());
        } else {
            namesLocalized = null;
        }
        city = source.readString();
        province = source.readString();
        type = source.readString();
        if (source.readByte() == 1) {
            polygons = new ArrayList<>();
            source.readList(polygons, String.class.getClassLoader());
        } else {
            polygons = null;
        }
        if (source.readByte() == 1) {
            directories = new ArrayList<>();
            source.readList(directories, String.class.getClassLoader());
        } else {
            directories = null;
        }
        // The cast expects that the writer stored a DslCentroid or null; a null written by
        // writeValue comes back as null here.
        centroid = (DslCentroid) source.readValue(DslCentroid.class.getClassLoader());
        timeZone = source.readString();
    }
}
