/*
 * Holds one fuel price with its date and GasType, and passes it across Android components as a
 * Parcelable. The only constructor is private and is called from CREATOR. CREATOR reads a presence
 * byte, the date's milliseconds, the type and the price, in the order writeToParcel writes them.
 * Getters replace a null date with DateHelper.UNDEFINED and a null type with GasType.none.
 */
package com.fenravan.android.webservice.ypapi.bo.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenravan.android.common.helper.DateHelper;

import java.util.Date;

public class GasPrice implements Parcelable
{
	private Date date;
	private GasType gasType;
	private double price;

	public Date getDate()
	{
		// Returns a fresh Date copy, so a caller that changes it cannot alter this object's date.
		return date != null ? new Date(this.date.getTime()) : DateHelper.UNDEFINED;
	}

	public GasType getType()
	{
		return this.gasType != null ? this.gasType : GasType.none;
	}

	public double getPrice()
	{
		return this.price;
	}

	private GasPrice(Date date, GasType gasType, double price)
	{
		this.date = date;
		this.gasType = gasType;
		this.price = price;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// A leading byte, 1 or 0, tells the reader whether the date's millisecond value follows.
		if (date != null)
		{
			dest.writeByte((byte) 1);
			dest.writeLong(date.getTime());
		}
		else
		{
			dest.writeByte((byte) 0);
		}
		dest.writeValue(this.gasType);
		dest.writeDouble(price);
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		GasPrice gasPrice = (GasPrice) o;

		if (Double.compare(gasPrice.price, price) != 0) return false;
		// Dates are compared through getDate, so a null date matches DateHelper.UNDEFINED, which
		// is the value a date-less parcel reads back as.
		if (!getDate().equals(gasPrice.getDate())) return false;
		return gasType == gasPrice.gasType;
	}

	@Override
	public int hashCode()
	{
		int result;
		long temp;
		result = getDate().hashCode();
		result = 31 * result + (gasType != null ? gasType.hashCode() : 0);
		temp = Double.doubleToLongBits(price);
		result = 31 * result + (int) (temp ^ (temp >>> 32));
		return result;
	}

	public static final Parcelable.Creator<GasPrice> CREATOR = new Parcelable.Creator<GasPrice>()
	{
		public GasPrice createFromParcel(Parcel in)
		{
			Date date;
			if (in.readByte() == 1)
			{
				date = new Date(in.readLong());
			}
			else
			{
				date = DateHelper.UNDEFINED;
			}
			GasType gasType = (GasType) in.readValue(GasType.class
					.getClassLoader());
			double price = in.readDouble();
			return new GasPrice(date, gasType, price);
		}

		public GasPrice[] newArray(int size)
		{
			return new GasPrice[size];
		}
	};

}
