/*
 * Wraps one page of merchant search results: a summary carrying paging numbers, coordinates and
 * headings, the list of MerchantSummary listings, and a header carrying session and search ids.
 * Most accessors read through summary or header and fall back to 0, null or an empty collection
 * when that part is absent. The page goes through a Parcel as three values, written and read with
 * writeValue and readValue in the order summary, listings, header.
 */
package com.fenravan.android.webservice.ypapi.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenravan.android.common.helper.StringHelper;
import com.fenravan.android.webservice.bo.ListResultsPage;
import com.fenravan.android.webservice.ypapi.bo.data.AltStatus;
import com.fenravan.android.webservice.ypapi.bo.data.Header;
import com.fenravan.android.webservice.ypapi.bo.data.Heading;
import com.fenravan.android.webservice.ypapi.bo.data.Summary;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class YPApiListResultsPage implements ListResultsPage<MerchantSummary>, SessionMarker, Parcelable {
    	
	private Summary summary;

	private List<MerchantSummary> listings;
	private Header header;

    /**
     * Must read the values in the same order writeToParcel writes them. The listings come back as
     * a generic list value, read with MerchantSummary's class loader so that its elements can be
     * rebuilt.
     */
    public YPApiListResultsPage(Parcel parcel) {
        summary = (Summary) parcel.readValue(Summary.class.getClassLoader());
        listings = (List<MerchantSummary>) parcel.readValue(MerchantSummary.class.getClassLoader());
        header = (Header) parcel.readValue(Header.class.getClassLoader());
    }

    /**
     * Reports the same value as getCurrentPage, or 0 when there is no summary.
     */
    @Override
	public int getPageNumber() {
		return (summary != null) ? summary.getCurrentPage() : 0;
	}

	/**
	 * The latitude is stored as text in the summary. A missing summary, empty text or malformed
	 * text gives 0; for example, "45.5" gives 45.5.
	 */
	public double getLatitude() {
		double d = 0;
		if (summary != null && StringHelper.hasContent(summary.getLatitude())) {
			try {
				d = Double.parseDouble(summary.getLatitude());
			} catch (NumberFormatException e) {
				// do nothing
			}
		}
		return d;
	}

	/**
	 * Uses the same parse-or-zero rule as getLatitude, applied to the longitude text.
	 */
	public double getLongitude() {
		double d = 0;
		if (summary != null && StringHelper.hasContent(summary.getLongitude())) {
			try {
				d = Double.parseDouble(summary.getLongitude());
			} catch (NumberFormatException e) {
				// do nothing
			}
		}
		return d;
	}

	@Override
	public int getTotalListings() {
		return (summary != null) ? summary.getTotalListings() : 0;
	}

	public int getPageCount() {
		return (summary != null) ? summary.getPageCount() : 0;
	}

	public int getCurrentPage() {
		return (summary != null) ? summary.getCurrentPage() : 0;
	}

	public int getListingsPerPage() {
		return (summary != null) ? summary.getListingsPerPage() : 0;
	}

	@Override
	public List<MerchantSummary> getListings() {
		return listings;
	}

	/**
	 * Returns an empty list rather than null when there is no summary.
	 */
	public List<String> getRelevantHeadings() {
		return (summary == null) ? Collections.<String> emptyList() : summary.getRelevantHeadings();
	}

	public Map<String, List<Heading>> getDirectoryHeading() {
		return (summary == null) ? Collections.<String, List<Heading>> emptyMap() : summary.getDirectoryHeading();
	}

	public List<String> getVerticals() {
		return (summary == null) ? Collections.<String> emptyList() : summary.getVerticals();
	}

	public Summary getSummary() {
		return summary;
	}

	/**
	 * Unlike the accessors above, this method and the next two read summary without a null check.
	 */
	public String getBusinessNameMatchingType() {
		return summary.getBusinessNameMatchingType();
	}

	public String getGeoType() {
		return summary.getGeoType();
	}

	public AltStatus getAltStatus() {
		return summary.getAltStatus();
	}

	/**
	 * Returns null when the header is absent; getSearchId behaves the same way.
	 */
	@Override
	public String getSessionId() {
		return (header != null) ? header.getSessionId() : null;
	}

	@Override
	public String getSearchId() {
		return (header != null) ? header.getSearchId() : null;
	}

    public static final Parcelable.Creator<YPApiListResultsPage> CREATOR = new Parcelable.Creator<YPApiListResultsPage>() {
        @Override
        public YPApiListResultsPage createFromParcel(Parcel parcel) {
            return new YPApiListResultsPage(parcel);
        }

        @Override
        public YPApiListResultsPage[] newArray(int size) {
            return new YPApiListResultsPage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order summary, listings, header must match the reads in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeValue(summary);
        parcel.writeValue(listings);
        parcel.writeValue(header);
    }
}
