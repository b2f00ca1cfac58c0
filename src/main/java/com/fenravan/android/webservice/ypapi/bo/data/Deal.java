/*
 * Carries a deal's id and short title as a Parcelable. CREATOR rebuilds instances from the Parcel
 * constructor, which reads the two strings in the order writeToParcel writes them.
 */
package com.fenravan.android.webservice.ypapi.bo.data;

import android.os.Parcel;
import android.os.Parcelable;

public class Deal implements Parcelable 
{
	private String id;
	private String shortTitle;

	public Deal(Parcel in) 
	{
		this.id = in.readString();
		this.shortTitle = in.readString();
	}

	@Override
	public int describeContents() 
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) 
	{
		dest.writeString(this.id);
		dest.writeString(this.shortTitle);
	}

	public static final Parcelable.Creator<Deal> CREATOR = new Parcelable.Creator<Deal>() 
	{
        public Deal createFromParcel(Parcel in) 
        {
            return new Deal(in);
        }

        public Deal[] newArray(int size) 
        {
            return new Deal[size];
        }
    };

	public String getId()
	{
		return this.id;
	}

	public String getShortTitle()
	{
		return this.shortTitle;
	}

	@Override
	public boolean equals(Object o) 
	{
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		
		Deal deal = (Deal) o;
		
		// Both fields are compared null-safely, so two deals with null ids and equal titles are
		// equal.
		if (id != null ? !id.equals(deal.id) : deal.id != null) return false;
		return !(shortTitle != null ? !shortTitle.equals(deal.shortTitle) : deal.shortTitle != null);
	}

	@Override
	public int hashCode() 
	{
		// Uses the same fields as equals, combined with the multiplier 31, so swapping the id and
		// shortTitle values gives a different hash.
		int result = id != null ? id.hashCode() : 0;
		result = 31 * result + (shortTitle != null ? shortTitle.hashCode() : 0);
		return result;
	}
    
}
