/*
 * Models a card-based billing method as Gson maps it from JSON: a card id, name, type, security
 * code, expiry month and year, last four digits, last used address, and a card number field.
 * Besides plain accessors, it formats the expiry as two-digit-month slash year text and renders
 * itself as JSON through toString. It is Parcelable, and the protected constructor and
 * writeToParcel move all nine fields in one fixed order.
 */
package com.fenravan.android.soajs.bo.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class BillingMethod implements Parcelable {

    @SerializedName("ccId")
    private String ccId;

    @SerializedName("name")
    private String name;

    @SerializedName("type")
    private String type;

    @SerializedName("cvv")
    private String cvv;

    @SerializedName("expirationMonth")
    private int expirationMonth;

    @SerializedName("expirationYear")
    private int expirationYear;

    @SerializedName("last4digits")
    private String last4digits;

    @SerializedName("lastUsedAddress")
    private String lastUsedAddress;


    /**
     * Without a SerializedName annotation, Gson still maps this field using its own name as the
     * JSON key.
     */
    private String ccNumber;



    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCvv() {
        return cvv;
    }

    public void setCvv(String cvv) {
        this.cvv = cvv;
    }

    public int getExpirationMonth() {
        return expirationMonth;
    }

    public void setExpirationMonth(int expirationMonth) {
        this.expirationMonth = expirationMonth;
    }

    /**
     * Builds the expiry text by left-padding months 1 to 9 with a zero, then a slash, then the
     * year modulo 100, and the year part is added only when it is positive. For example, month 7
     * and year value 2031 give "07/31", and month 12 with year 0 gives "12/". A month of 0 is not
     * padded, so month 0 and year value 2031 give "0/31".
     */
    public String getFormattedDateString(){
        StringBuilder sb = new StringBuilder();

        if(getExpirationMonth()<10 && getExpirationMonth() > 0){
            sb.append("0");
        }

        sb.append(String.valueOf(getExpirationMonth())).append("/");

        if(getExpirationYear()>0){
            sb.append(String.valueOf(getExpirationYear()%100));
        }

        return sb.toString();
    }

    public int getExpirationYear() {
        return expirationYear;
    }

    public void setExpirationYear(int expirationYear) {
        this.expirationYear = expirationYear;
    }

    public String getLast4digits() {
        return last4digits;
    }

    public void setLast4digits(String last4digits) {
        this.last4digits = last4digits;
    }

    public String getLastUsedAddress() {
        return lastUsedAddress;
    }

    public void setLastUsedAddress(String lastUsedAddress) {
        this.lastUsedAddress = lastUsedAddress;
    }

    public String getCcNumber() {
        return ccNumber;
    }

    public void setCcNumber(String ccNumber) {
        this.ccNumber = ccNumber;
    }

    public String getCcId() {
        return ccId;
    }

    public void setCcId(String ccId) {
        this.ccId = ccId;
    }

    public BillingMethod() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: four strings, two ints,
     * then three strings. Changing either list without the other shifts every later value.
     */
    protected BillingMethod(Parcel in) {
        this.ccId = in.readString();
        this.name = in.readString();
        this.type = in.readString();
        this.cvv = in.readString();
        this.expirationMonth = in.readInt();
        this.expirationYear = in.readInt();
        this.last4digits = in.readString();
        this.lastUsedAddress = in.readString();
        this.ccNumber = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ccId);
        dest.writeString(name);
        dest.writeString(type);
        dest.writeString(cvv);
        dest.writeInt(expirationMonth);
        dest.writeInt(expirationYear);
        dest.writeString(last4digits);
        dest.writeString(lastUsedAddress);
        dest.writeString(ccNumber);
    }

    @Override
    public String toString(){
        // Serializes through a fresh Gson instance, so the text contains every non-null field
        // under its JSON name, including cvv and ccNumber. Gson's default omits null fields.
        return new Gson().toJson(this , this.getClass());
    }

    public static final Creator<BillingMethod> CREATOR = new Creator<BillingMethod>() {
        @Override
        public BillingMethod createFromParcel(Parcel in) {
            return new BillingMethod(in);
        }

        @Override
        public BillingMethod[] newArray(int size) {
            return new BillingMethod[size];
        }
    };
}
