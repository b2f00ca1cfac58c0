/*
 * Bundles a credit-card input: two key strings, a card number, and an optional nested
 * BillingMethod, mapped from JSON by Gson and passed between components as a Parcelable. The
 * parcel constructor and writeToParcel move the three strings and then the card in one fixed
 * order.
 */
package com.fenravan.android.soajs.bo.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class InputCreditCard implements Parcelable {

  @SerializedName("key")
  private String key;

  @SerializedName("ccKey")
  private String ccKey;

  @SerializedName("ccNumber")
  private String ccNumber;

  @SerializedName("cc")
  private BillingMethod cc;

  public InputCreditCard() {
  }

  protected InputCreditCard(Parcel in) {
    this.key = in.readString();
    this.ccKey = in.readString();
    this.ccNumber = in.readString();
    // readValue pairs with writeValue below. It reads a type tag before the value, so a null card
    // round-trips as null, and a BillingMethod is rebuilt through its CREATOR using the given
    // class loader. The cast holds only because writeValue wrote a BillingMethod here.
    this.cc = (BillingMethod) in.readValue(BillingMethod.class.getClassLoader());
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.key);
    dest.writeString(this.ccKey);
    dest.writeString(this.ccNumber);
    dest.writeValue(this.cc);
  }

  public String getKey() {
    return key;
  }

  public void setKey(String key) {
    this.key = key;
  }

  public String getCcKey() {
    return ccKey;
  }

  public void setCcKey(String ccKey) {
    this.ccKey = ccKey;
  }

  public String getCcNumber() {
    return ccNumber;
  }

  public void setCcNumber(String ccNumber) {
    this.ccNumber = ccNumber;
  }

  public BillingMethod getCc() {
    return cc;
  }

  public void setCc(BillingMethod cc) {
    this.cc = cc;
  }

  public static final Creator<InputCreditCard> CREATOR = new Creator<InputCreditCard>() {
    @Override
    public InputCreditCard createFromParcel(Parcel in) {
      return new InputCreditCard(in);
    }

    @Override
    public InputCreditCard[] newArray(int size) {
      return new InputCreditCard[size];
    }
  };
}
