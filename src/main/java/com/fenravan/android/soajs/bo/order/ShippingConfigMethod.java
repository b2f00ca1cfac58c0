/*
 * Holds a shipping option's carrier settings as Gson maps them from JSON: carrier, a
 * custom-account flag, a rate id, a shipment id and an estimated delivery day count. Except for
 * est_delivery_days, the JSON keys match the field names. It is Parcelable, and the protected
 * constructor and writeToParcel move the five fields in one fixed order, with the boolean carried
 * as a byte.
 */
package com.fenravan.android.soajs.bo.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ShippingConfigMethod implements Parcelable{
  @SerializedName("carrier")
  private String carrier;

  @SerializedName("customAccount")
  private boolean customAccount;

  @SerializedName("rateId")
  private String rateId;

  @SerializedName("shipmentId")
  private String shipmentId;

  /**
   * The JSON key uses underscores while the field is camel case, so the annotation is what links
   * them. When the key is absent, the int keeps its default of 0.
   */
  @SerializedName("est_delivery_days")
  private int estDeliveryDays;

  public String getCarrier() {
    return carrier;
  }

  public void setCarrier(String carrier) {
    this.carrier = carrier;
  }

  public boolean isCustomAccount() {
    return customAccount;
  }

  public void setCustomAccount(boolean customAccount) {
    this.customAccount = customAccount;
  }

  public String getRateId() {
    return rateId;
  }

  public void setRateId(String rateId) {
    this.rateId = rateId;
  }

  public String getShipmentId() {
    return shipmentId;
  }

  public void setShipmentId(String shipmentId) {
    this.shipmentId = shipmentId;
  }

  public int getEstDeliveryDays() {
    return estDeliveryDays;
  }

  public void setEstDeliveryDays(int estDeliveryDays) {
    this.estDeliveryDays = estDeliveryDays;
  }

  public static final Creator<ShippingConfigMethod> CREATOR = new Creator<ShippingConfigMethod>() {
    @Override
    public ShippingConfigMethod createFromParcel(Parcel in) {
      return new ShippingConfigMethod(in);
    }

    @Override
    public ShippingConfigMethod[] newArray(int size) {
      return new ShippingConfigMethod[size];
    }
  };

  /**
   * The order here is string, byte, string, string, int, and it must match writeToParcel. A
   * nonzero byte reads as true.
   */
  protected ShippingConfigMethod(Parcel in) {
    this.carrier = in.readString();
    this.customAccount = in.readByte() != 0;
    this.rateId = in.readString();
    this.shipmentId = in.readString();
    this.estDeliveryDays = in.readInt();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(carrier);
    dest.writeByte((byte) (customAccount ? 1 : 0));
    dest.writeString(rateId);
    dest.writeString(shipmentId);
    dest.writeInt(estDeliveryDays);
  }
}
