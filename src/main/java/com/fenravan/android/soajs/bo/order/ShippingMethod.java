/*
 * Represents one shipping speed as Gson maps it from JSON: the eight plain fields use their own
 * names as keys, and the nested ShippingConfigMethod comes from "config". It is Parcelable, with
 * the protected constructor reading in the order writeToParcel writes. Value-based equals and
 * hashCode over all nine fields let instances be compared or kept in hash collections, and both
 * methods require a non-null id.
 */
package com.fenravan.android.soajs.bo.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ShippingMethod implements Parcelable{
  private String id;
  private String rate;
  private double cost;
  private String currency;
  private String label;
  private int time;
  private boolean shipping;
  private String driver;

  /**
   * Written as a nested Parcelable below, so a null config round-trips as null through
   * writeParcelable and readParcelable.
   */
  @SerializedName("config")
  private ShippingConfigMethod shippingConfigMethod;

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getRate() {
    return rate;
  }

  public void setRate(String rate) {
    this.rate = rate;
  }

  public double getCost() {
    return cost;
  }

  public void setCost(double cost) {
    this.cost = cost;
  }

  public String getCurrency() {
    return currency;
  }

  public void setCurrency(String currency) {
    this.currency = currency;
  }

  public String getLabel() {
    return label;
  }

  public void setLabel(String label) {
    this.label = label;
  }

  public int getTime() {
    return time;
  }

  public void setTime(int time) {
    this.time = time;
  }

  public boolean isShipping() {
    return shipping;
  }

  public void setShipping(boolean shipping) {
    this.shipping = shipping;
  }

  public String getDriver() {
    return driver;
  }

  public void setDriver(String driver) {
    this.driver = driver;
  }

  public ShippingConfigMethod getShippingConfigMethod() {
    return shippingConfigMethod;
  }

  public void setShippingConfigMethod(ShippingConfigMethod shippingConfigMethod) {
    this.shippingConfigMethod = shippingConfigMethod;
  }

  public static final Creator<ShippingMethod> CREATOR = new Creator<ShippingMethod>() {
    @Override
    public ShippingMethod createFromParcel(Parcel in) {
      return new ShippingMethod(in);
    }

    @Override
    public ShippingMethod[] newArray(int size) {
      return new ShippingMethod[size];
    }
  };

  /**
   * Reads nine values in the exact order of writeToParcel: two strings, a double, two strings, an
   * int, a byte for the boolean, a string, then the nested config.
   */
  protected ShippingMethod(Parcel in) {
    id = in.readString();
    rate = in.readString();
    cost = in.readDouble();
    currency = in.readString();
    label = in.readString();
    time = in.readInt();
    shipping = in.readByte() != 0;
    driver = in.readString();
    shippingConfigMethod = in.readParcelable(ShippingConfigMethod.class.getClassLoader());
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(id);
    dest.writeString(rate);
    dest.writeDouble(cost);
    dest.writeString(currency);
    dest.writeString(label);
    dest.writeInt(time);
    dest.writeByte((byte) (shipping ? 1 : 0));
    dest.writeString(driver);
    dest.writeParcelable(shippingConfigMethod, flags);
  }

  /**
   * Compares all nine fields. Double.compare treats two NaN costs as equal and tells 0.0 from
   * -0.0, in line with the bit-based hash. Only id is dereferenced without a null check, so a null
   * id on this instance throws NullPointerException. ShippingConfigMethod defines no equals, so
   * configs match only when both refer to the same object or both are null.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof ShippingMethod)) return false;

    ShippingMethod that = (ShippingMethod) o;

    if (Double.compare(that.cost, cost) != 0) return false;
    if (time != that.time) return false;
    if (shipping != that.shipping) return false;
    if (!id.equals(that.id)) return false;
    if (rate != null ? !rate.equals(that.rate) : that.rate != null) return false;
    if (currency != null ? !currency.equals(that.currency) : that.currency != null) return false;
    if (label != null ? !label.equals(that.label) : that.label != null) return false;
    if (driver != null ? !driver.equals(that.driver) : that.driver != null) return false;
    return shippingConfigMethod != null ? shippingConfigMethod.equals(that.shippingConfigMethod) : that.shippingConfigMethod == null;

  }

  /**
   * Folds the fields in the same order as equals with multiplier 31, using 0 for null references.
   * The cost contributes its bit pattern with the high and low halves XORed: 1.0 has bits
   * 0x3FF0000000000000, which fold to 0x3FF00000. The boolean adds 1 or 0, and a null id throws as
   * it does in equals.
   */
  @Override
  public int hashCode() {
    int result = id.hashCode();
    result = 31 * result + (rate != null ? rate.hashCode() : 0);
    long temp;
    temp = Double.doubleToLongBits(cost);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    result = 31 * result + (currency != null ? currency.hashCode() : 0);
    result = 31 * result + (label != null ? label.hashCode() : 0);
    result = 31 * result + time;
    result = 31 * result + (shipping ? 1 : 0);
    result = 31 * result + (driver != null ? driver.hashCode() : 0);
    result = 31 * result + (shippingConfigMethod != null ? shippingConfigMethod.hashCode() : 0);
    return result;
  }
}
