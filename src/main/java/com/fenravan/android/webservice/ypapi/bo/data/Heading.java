/*
 * Pairs a heading string with a relevance flag and passes them between Android components as a
 * Parcelable. Instances come from the two-field constructor or from CREATOR, which calls the
 * Parcel constructor. Both Parcel paths handle the string first and the flag second.
 */
package com.fenravan.android.webservice.ypapi.bo.data;

import android.os.Parcel;
import android.os.Parcelable;

public class Heading implements Parcelable
{
	private String heading;
	private boolean isRelevant;

	public Heading(Parcel in) 
	{
		this.heading = in.readString();
		this.isRelevant = in.readByte() != 0;
	}

	public Heading(String heading, boolean isRelevant) {
		this.heading = heading;
		this.isRelevant = isRelevant;
	}

	public String getHeading() {
		return heading;
	}

	public boolean isRelevant() {
		return isRelevant;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.getHeading());
		// The flag is one byte, 1 or 0, and any nonzero byte reads back as true.
		dest.writeByte((byte) (isRelevant ? 1 : 0));
	}

	public static final Parcelable.Creator<Heading> CREATOR = new Parcelable.Creator<Heading>()
	{
		@Override
		public Heading createFromParcel(Parcel source) {
			return new Heading(source);
		}

		@Override
		public Heading[] newArray(int size)
		{
			return new Heading[size];
		}
	};

	@Override
	public String toString() {
		// The output has no class-name prefix, just the two fields in braces, for example
		// {heading='Plumbers', isRelevant=true}.
		return "{" +
				"heading='" + heading + '\'' +
				", isRelevant=" + isRelevant +
				'}';
	}


	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		Heading heading1 = (Heading) o;

		if (isRelevant() != heading1.isRelevant()) return false;
		// Two null headings are equal; otherwise String.equals decides.
		return getHeading() != null ? getHeading().equals(heading1.getHeading()) : heading1.getHeading() == null;

	}

	@Override
	public int hashCode() {
		int result = getHeading() != null ? getHeading().hashCode() : 0;
		result = 31 * result + (isRelevant() ? 1 : 0);
		return result;
	}
}
