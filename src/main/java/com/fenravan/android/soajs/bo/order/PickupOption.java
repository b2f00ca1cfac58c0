/*
 * Pairs a point-of-sale id with its SoajsPointOfSaleInfo as a pickup choice and passes the pair
 * between components as a Parcelable. The parcel constructor reads the id and then the info, in
 * the order writeToParcel writes them.
 */
package com.fenravan.android.soajs.bo.order;

import android.os.Parcel;
import android.os.Parcelable;

public class PickupOption implements Parcelable{

  private String posId;
  private SoajsPointOfSaleInfo pos;

  public PickupOption(String posId, SoajsPointOfSaleInfo pos) {
    this.posId = posId;
    this.pos = pos;
  }

  public String getPosId() {
    return posId;
  }

  public void setPosId(String posId) {
    this.posId = posId;
  }

  public SoajsPointOfSaleInfo getPos() {
    return pos;
  }

  public void setPos(SoajsPointOfSaleInfo pos) {
    this.pos = pos;
  }

  /**
   * Public, unlike the other parcel constructors in this package, but meant to be reached through
   * CREATOR. readValue reads a type tag first, so a null pos written by writeValue reads back as
   * null.
   */
  public PickupOption(Parcel in) {
    this.posId = in.readString();
    this.pos = (SoajsPointOfSaleInfo)in.readValue(SoajsPointOfSaleInfo.class.getClassLoader());
  }

  public static final Creator<PickupOption> CREATOR = new Creator<PickupOption>() {
    @Override
    public PickupOption createFromParcel(Parcel in) {
      return new PickupOption(in);
    }

    @Override
    public PickupOption[] newArray(int size) {
      return new PickupOption[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(posId);
    dest.writeValue(pos);
  }
}
