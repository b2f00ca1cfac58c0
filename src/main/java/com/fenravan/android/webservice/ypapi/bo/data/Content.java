/*
 * Groups nine Type values, each possibly null, and passes them across Android components as a
 * Parcelable. writeToParcel and the Parcel constructor handle the fields in the same fixed order,
 * and CREATOR rebuilds instances through that constructor. The rest of the class is getters.
 */
package com.fenravan.android.webservice.ypapi.bo.data;

import android.os.Parcel;
import android.os.Parcelable;

public class Content implements Parcelable
{
	private Type Ratings;
	private Type Video;
	private Type Photo;
	private Type Profile;
	private Type DspAd;
	private Type Logo;
	private Type Url;
	private Type Coupon;
	private Type Menu;

	public Content(Parcel in) 
	{
		// readValue is given Type's class loader so each parceled value can be rebuilt as that
		// class. It returns null wherever writeValue wrote null, so missing entries survive the
		// round trip. Fields must be read in the order writeToParcel writes them.
		this.Ratings = (Type) in.readValue(Type.class.getClassLoader());
		this.Video = (Type) in.readValue(Type.class.getClassLoader());
		this.Photo = (Type) in.readValue(Type.class.getClassLoader());
		this.Profile = (Type) in.readValue(Type.class.getClassLoader());
		this.DspAd = (Type) in.readValue(Type.class.getClassLoader());
		this.Logo = (Type) in.readValue(Type.class.getClassLoader());
		this.Url = (Type) in.readValue(Type.class.getClassLoader());
		this.Coupon = (Type) in.readValue(Type.class.getClassLoader());
		this.Menu = (Type) in.readValue(Type.class.getClassLoader());
	}

	@Override
	public int describeContents() 
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) 
	{
		// writeValue tags each value with its kind before its data, which lets null fields be
		// written without a separate presence flag.
		dest.writeValue(Ratings);
		dest.writeValue(Video);
		dest.writeValue(Photo);
		dest.writeValue(Profile);
		dest.writeValue(DspAd);
		dest.writeValue(Logo);
		dest.writeValue(Url);
		dest.writeValue(Coupon);
		dest.writeValue(Menu);
	}

	public Type getRatings()
	{
		return this.Ratings;
	}

	public Type getVideo()
	{
		return this.Video;
	}

	public Type getPhoto()
	{
		return this.Photo;
	}

	public Type getProfile()
	{
		return this.Profile;
	}

	public Type getDspAd()
	{
		return this.DspAd;
	}

	public Type getLogo()
	{
		return this.Logo;
	}

	public Type getUrl()
	{
		return this.Url;
	}

	public Type getCoupon()
	{
		return this.Coupon;
	}

	public Type getMenu()
	{
		return this.Menu;
	}

	public static final Parcelable.Creator<Content> CREATOR = new Parcelable.Creator<Content>() 
	{
        public Content createFromParcel(Parcel in) 
        {
            return new Content(in);
        }

        public Content[] newArray(int size) 
        {
            return new Content[size];
        }
    };
    
}
