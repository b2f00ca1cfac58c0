/*
 * Carries an address together with its key and an edit flag, passed between Android components as
 * a Parcelable. The private parcel constructor, used through CREATOR, reads the address, key and
 * flag in the same order that writeToParcel writes them.
 */
package com.fenravan.android.soajs.bo.order;

import android.os.Parcel;
import android.os.Parcelable;

public class InputAddress implements Parcelable{

  private SoajsAddress address;
  private String addressKey;
  private boolean editAddress;

  public SoajsAddress getAddress() {
    return address;
  }

  public void setAddress(SoajsAddress address) {
    this.address = address;
  }

  public String getAddressKey() {
    return addressKey;
  }

  public void setAddressKey(String addressKey) {
    this.addressKey = addressKey;
  }

  public boolean isEditAddress() {
    return editAddress;
  }

  public void setEditAddress(boolean editAddress) {
    this.editAddress = editAddress;
  }

  public InputAddress(){

  }

  /**
   * Order must match writeToParcel: the nested SoajsAddress, which may be null, comes first, then
   * the key string, then one byte for the flag.
   */
  private InputAddress(Parcel in) {
    // address
    this.address = in.readParcelable(SoajsAddress.class.getClassLoader());
    // addressKey
    this.addressKey = in.readString();
    // The flag travels as a single byte. Any nonzero value reads as true, and writeToParcel only
    // ever writes 1 or 0.
    this.editAddress = in.readByte() != 0;
  }

  public static final Creator<InputAddress> CREATOR = new Creator<InputAddress>() {
    @Override
    public InputAddress createFromParcel(Parcel in) {
      return new InputAddress(in);
    }

    @Override
    public InputAddress[] newArray(int size) {
      return new InputAddress[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // address
    dest.writeParcelable(address, flags);

    // addressKey
    dest.writeString(addressKey);

    dest.writeByte((byte) (editAddress ? 1 : 0));
  }
}
