/*
 * Holds a category's name, numeric code and two flags, and passes them between Android components
 * as a Parcelable. The Parcel constructor and writeToParcel share one field order, and CREATOR
 * calls that constructor to rebuild instances. equals and hashCode use all four fields.
 */
package com.fenravan.android.webservice.ypapi.bo.data;

import android.os.Parcel;
import android.os.Parcelable;

public class Category implements Parcelable
{
	private String name;
	private boolean isSensitive;
	private int code;
	private boolean isRelevant;

	/**
	 * Must read name, isSensitive, code and isRelevant in the order writeToParcel writes them. The
	 * booleans arrive as bytes, where any nonzero value means true.
	 */
	public Category(Parcel in) 
	{
		this.name = in.readString();
		this.isSensitive = in.readByte() != 0;
		this.code = in.readInt();
		this.isRelevant = in.readByte() != 0;
	}

	@Override
	public int describeContents() 
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) 
	{
		dest.writeString(this.name);
		dest.writeByte((byte)(this.isSensitive ? 1 : 0));
		dest.writeInt(this.code);
		dest.writeByte((byte) (this.isRelevant ? 1 : 0));
	}

    public String getName()
	{
        return this.name;
    }

    public boolean isSensitive()
	{
		return this.isSensitive;
    }

    public int getCode()
	{
		return this.code;
	}

    public boolean isRelevant()
	{
		return this.isRelevant;
	}

	@Override
	public boolean equals(Object o) 
	{
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		
		Category category = (Category) o;
		
		if (isSensitive != category.isSensitive) return false;
		if (code != category.code) return false;
		if (isRelevant != category.isRelevant) return false;
		// The name is compared null-safely: two null names match, while a null and a non-null name
		// never do.
		return !(name != null ? !name.equals(category.name) : category.name != null);
	}

	@Override
	public int hashCode() 
	{
		int result = name != null ? name.hashCode() : 0;
		result = 31 * result + (isSensitive ? 1 : 0);
		result = 31 * result + code;
		result = 31 * result + (isRelevant ? 1 : 0);
		return result;
	}

	public static final Parcelable.Creator<Category> CREATOR = new Parcelable.Creator<Category>() 
	{
        public Category createFromParcel(Parcel in) 
        {
            return new Category(in);
        }

        public Category[] newArray(int size) 
        {
            return new Category[size];
        }
    };
    
}
