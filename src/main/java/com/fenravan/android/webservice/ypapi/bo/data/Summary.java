/*
 * Carries a list result's paging counts, search coordinates, headings and status through Android
 * parcels. A Parcel stores no field names, so writeToParcel and the protected constructor must
 * handle the same twelve fields in the same order. CREATOR is what the platform calls to rebuild
 * instances. There are no setters, and the getters return the stored lists and map themselves, so
 * callers share them with this object.
 */
package com.fenravan.android.webservice.ypapi.bo.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;
import java.util.Map;

/** The paging and search summary of a list result. */
public class Summary implements Parcelable {
    private int currentPage;
    private int pageCount;
    private int listingsPerPage;
    private int totalListings;
    /** The coordinates searched around, as the API sends them: strings. */
    private String latitude;
    private String longitude;
    private List<String> relevantHeadings;
    private Map<String, List<Heading>> directoryHeading;
    private List<String> verticals;
    private String businessNameMatchingType;
    private String geoType;
    private AltStatus altStatus;

    /**
     * Reads the fields in the order writeToParcel writes them. The map comes back through a
     * generic value read, so its element types are not checked here.
     */
    protected Summary(Parcel in) {
        // The four ints come first. Each read must sit at the same position as its write, or every
        // later field is misread.
        currentPage = in.readInt();
        pageCount = in.readInt();
        listingsPerPage = in.readInt();
        totalListings = in.readInt();
        latitude = in.readString();
        longitude = in.readString();
        // createStringArrayList pairs with writeStringList and gives null back when a null list
        // was written.
        relevantHeadings = in.createStringArrayList();
        // readValue reads the type tag that writeValue stored. The Heading class loader lets it
        // create the nested Heading objects.
        directoryHeading = (Map<String, List<Heading>>) in.readValue(Heading.class.getClassLoader());
        verticals = in.createStringArrayList();
        businessNameMatchingType = in.readString();
        geoType = in.readString();
        // Read the same way, by type tag, so a null written by writeValue comes back as null.
        altStatus = (AltStatus) in.readValue(AltStatus.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, hence 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(currentPage);
        dest.writeInt(pageCount);
        dest.writeInt(listingsPerPage);
        dest.writeInt(totalListings);
        dest.writeString(latitude);
        dest.writeString(longitude);
        dest.writeStringList(relevantHeadings);
        // writeValue writes each map key and value with its own type tag, so every value must be a
        // type a Parcel can write, or the call throws at run time.
        dest.writeValue(directoryHeading);
        dest.writeStringList(verticals);
        dest.writeString(businessNameMatchingType);
        dest.writeString(geoType);
        dest.writeValue(altStatus);
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getPageCount() {
        return pageCount;
    }

    public int getListingsPerPage() {
        return listingsPerPage;
    }

    public int getTotalListings() {
        return totalListings;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public List<String> getRelevantHeadings() {
        return relevantHeadings;
    }

    public Map<String, List<Heading>> getDirectoryHeading() {
        return directoryHeading;
    }

    public List<String> getVerticals() {
        return verticals;
    }

    public String getBusinessNameMatchingType() {
        return businessNameMatchingType;
    }

    public String getGeoType() {
        return geoType;
    }

    public AltStatus getAltStatus() {
        return altStatus;
    }

    /**
     * The platform looks up this field by the name CREATOR to rebuild single objects and arrays
     * from a parcel.
     */
    public static final Creator<Summary> CREATOR = new Creator<Summary>() {
        @Override
        public Summary createFromParcel(Parcel in) {
            return new Summary(in);
        }

        @Override
        public Summary[] newArray(int size) {
            return new Summary[size];
        }
    };
}
