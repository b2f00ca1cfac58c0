/*
 * Holds the flags and corrected strings that describe how a search query and location were
 * interpreted, and moves them between Android components as a Parcelable. Instances come from the
 * all-fields constructor or from a Parcel through CREATOR, whose createFromParcel calls the Parcel
 * constructor. writeToParcel and that constructor must walk the fields in the same order, which
 * differs from declaration order. equals and hashCode cover all nine fields, so two instances read
 * from the same parcel data compare equal.
 */
package com.fenravan.android.webservice.ypapi.bo.data;

import android.os.Parcel;
import android.os.Parcelable;

public class AltStatus implements Parcelable
{
	private String collatedQuery;
	private boolean locationResolved;
	private boolean whereCollated;
	private String collatedWhere;
	private boolean queryResolved;
	private boolean queryCollated;
	private boolean geoExpansionApplied;
	private double geoExpansionRadius;
	private boolean fuzzySearch;

    /**
     * Reads in exactly the order writeToParcel writes: the location flags, collatedWhere, the
     * query flags, collatedQuery, the geo-expansion flag and radius, then fuzzySearch. Reordering
     * either side without the other shifts every later value into the wrong field. Each boolean
     * travels as one byte, and any nonzero byte reads as true.
     */
    public AltStatus(Parcel in)
    {
        this.locationResolved = in.readByte() != 0;
        this.whereCollated = in.readByte() != 0;
        this.collatedWhere = in.readString();
        this.queryResolved = in.readByte() != 0;
        this.queryCollated = in.readByte() != 0;
        this.collatedQuery = in.readString();
        this.geoExpansionApplied = in.readByte() != 0;
        this.geoExpansionRadius = in.readDouble();
        this.fuzzySearch = in.readByte() != 0;
    }

	/**
	 * The parameters are in alphabetical order, not parcel order, and seven are adjacent booleans,
	 * so swapping two arguments compiles without error and silently sets the wrong flags.
	 */
	public AltStatus(String collatedQuery, String collatedWhere, boolean fuzzySearch, boolean geoExpansionApplied, double geoExpansionRadius, boolean locationResolved, boolean queryCollated, boolean queryResolved, boolean whereCollated)
	{
		this.collatedQuery = collatedQuery;
		this.collatedWhere = collatedWhere;
		this.fuzzySearch = fuzzySearch;
		this.geoExpansionApplied = geoExpansionApplied;
		this.geoExpansionRadius = geoExpansionRadius;
		this.locationResolved = locationResolved;
		this.queryCollated = queryCollated;
		this.queryResolved = queryResolved;
		this.whereCollated = whereCollated;
	}

	public String getCollatedQuery()
	{
		return this.collatedQuery;
	}

	public String getCollatedWhere()
	{
		return this.collatedWhere;
	}

	public boolean isFuzzySearch()
	{
		return this.fuzzySearch;
	}

	public boolean isGeoExpansionApplied()
	{
		return this.geoExpansionApplied;
	}

	public double getGeoExpansionRadius()
	{
		return this.geoExpansionRadius;
	}

	public boolean isLocationResolved()
	{
		return this.locationResolved;
	}

	public boolean isQueryCollated()
	{
		return this.queryCollated;
	}

	public boolean isQueryResolved()
	{
		return this.queryResolved;
	}

	public boolean isWhereCollated()
	{
		return this.whereCollated;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
        // Each boolean becomes byte 1 or 0, matching the != 0 test in the Parcel constructor.
        dest.writeByte((byte) (this.locationResolved ? 1 : 0));
        dest.writeByte((byte) (this.whereCollated ? 1 : 0));
        dest.writeString(this.collatedWhere);
        dest.writeByte((byte) (this.queryResolved ? 1 : 0));
        dest.writeByte((byte) (this.queryCollated ? 1 : 0));
        dest.writeString(this.collatedQuery);
        dest.writeByte((byte) (this.geoExpansionApplied ? 1 : 0));
        dest.writeDouble(this.geoExpansionRadius);
        dest.writeByte((byte) (this.fuzzySearch ? 1 : 0));
	}

    public static final Parcelable.Creator<AltStatus> CREATOR = new Parcelable.Creator<AltStatus>() {
        @Override
        public AltStatus createFromParcel(Parcel source) {
            return new AltStatus(source);
        }

		@Override
		public AltStatus[] newArray(int size)
		{
            return new AltStatus[size];
		}
	};

	@Override
	public String toString() {
		return "AltStatus{" +
				"collatedQuery='" + collatedQuery + '\'' +
				", locationResolved=" + locationResolved +
				", whereCollated=" + whereCollated +
				", collatedWhere='" + collatedWhere + '\'' +
				", queryResolved=" + queryResolved +
				", queryCollated=" + queryCollated +
				", geoExpansionApplied=" + geoExpansionApplied +
				", geoExpansionRadius=" + geoExpansionRadius +
				", fuzzySearch=" + fuzzySearch +
				'}';
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o) return true;
		// Because the classes are compared with getClass, a subclass instance never equals an
		// AltStatus.
		if (o == null || getClass() != o.getClass()) return false;

		AltStatus altStatus = (AltStatus) o;

		if (isLocationResolved() != altStatus.isLocationResolved()) return false;
		if (isWhereCollated() != altStatus.isWhereCollated()) return false;
		if (isQueryResolved() != altStatus.isQueryResolved()) return false;
		if (isQueryCollated() != altStatus.isQueryCollated()) return false;
		if (isGeoExpansionApplied() != altStatus.isGeoExpansionApplied()) return false;
		// Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, unlike ==.
		// This keeps equals consistent with the doubleToLongBits hash below.
		if (Double.compare(altStatus.getGeoExpansionRadius(), getGeoExpansionRadius()) != 0) return false;
		if (isFuzzySearch() != altStatus.isFuzzySearch()) return false;
		// A null string equals only another null; a non-null string is compared with equals.
		if (getCollatedWhere() != null ? !getCollatedWhere().equals(altStatus.getCollatedWhere()) : altStatus.getCollatedWhere() != null)
			return false;
		return !(getCollatedQuery() != null ? !getCollatedQuery().equals(altStatus.getCollatedQuery()) : altStatus.getCollatedQuery() != null);

	}

	@Override
	public int hashCode()
	{
		int result;
		long temp;
		result = (isLocationResolved() ? 1 : 0);
		result = 31 * result + (isWhereCollated() ? 1 : 0);
		result = 31 * result + (getCollatedWhere() != null ? getCollatedWhere().hashCode() : 0);
		result = 31 * result + (isQueryResolved() ? 1 : 0);
		result = 31 * result + (isQueryCollated() ? 1 : 0);
		result = 31 * result + (getCollatedQuery() != null ? getCollatedQuery().hashCode() : 0);
		result = 31 * result + (isGeoExpansionApplied() ? 1 : 0);
		// The radius's 64-bit pattern is folded to an int by XORing its high 32 bits into its low
		// 32. For example, 1.0 has bits 0x3FF0000000000000, so the folded value is 0x3FF00000.
		temp = Double.doubleToLongBits(getGeoExpansionRadius());
		result = 31 * result + (int) (temp ^ (temp >>> 32));
		result = 31 * result + (isFuzzySearch() ? 1 : 0);
		return result;
	}
}
