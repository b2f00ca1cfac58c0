/*
 * Holds the delivery choices for an order: an OperationTime schedule of intervals and a list of
 * ShippingMethod speeds. Gson fills both fields from JSON through their serialized names, and the
 * class travels between Android components as a Parcelable. The parcel constructor reads the two
 * fields in the same order writeToParcel writes them, so the two methods must change together.
 */
package com.fenravan.android.soajs.bo.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AvailableDeliveries implements Parcelable{

  @SerializedName("intervals")
  private OperationTime intervals;

  @SerializedName("speeds")
  private List<ShippingMethod> speeds;

  public OperationTime getIntervals() {
    return intervals;
  }

  public void setIntervals(OperationTime intervals) {
    this.intervals = intervals;
  }

  public List<ShippingMethod> getSpeeds() {
    return speeds;
  }

  public void setSpeeds(List<ShippingMethod> speeds) {
    this.speeds = speeds;
  }

  public static final Creator<AvailableDeliveries> CREATOR = new Creator<AvailableDeliveries>() {
    @Override
    public AvailableDeliveries createFromParcel(Parcel in) {
      return new AvailableDeliveries(in);
    }

    @Override
    public AvailableDeliveries[] newArray(int size) {
      return new AvailableDeliveries[size];
    }
  };

  protected AvailableDeliveries(Parcel in) {
    this.intervals = in.readParcelable(OperationTime.class.getClassLoader());
    // createTypedArrayList pairs with writeTypedList below, so a null speeds list written there
    // reads back as null rather than as an empty list.
    this.speeds = in.createTypedArrayList(ShippingMethod.CREATOR);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeParcelable(intervals, flags);
    dest.writeTypedList(speeds);
  }
}
