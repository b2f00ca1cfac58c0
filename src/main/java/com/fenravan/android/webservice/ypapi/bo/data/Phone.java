/*
 * Holds one phone number split into three parts, plus a display string, a type and a free-call
 * flag, and moves them through an Android Parcel. getDialingNumber joins the three parts into a
 * number ready to dial. The Parcel constructor and writeToParcel share one field order that must
 * stay in step.
 */
package com.fenravan.android.webservice.ypapi.bo.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenravan.android.common.helper.StringHelper;

/** The Class Phone. */
public class Phone implements Parcelable {
    private String npa;
    private String nxx;
    private String num;
    private String dispNum;
    private String type;
    private boolean freecall;

    public String getDisplayNumber() {
        return dispNum;
    }

    public String getType() {
        return type;
    }

    /**
     * Returns null unless npa, nxx and num each pass StringHelper.hasContent. Otherwise it joins
     * them, and a 10-character result not starting with '1' or '+' gets a "+1" prefix. For
     * example, "416", "555" and "0123" join to "4165550123", which becomes "+14165550123"; a join
     * of any other length is returned unchanged.
     */
    public String getDialingNumber() {
        String dialingNum = null;
        if (StringHelper.hasContent(npa) && StringHelper.hasContent(nxx) && StringHelper.hasContent(num)) {
            dialingNum = npa + nxx + num;
            if (dialingNum.length() == 10 && dialingNum.charAt(0) != '1' && dialingNum.charAt(0) != '+') {
                dialingNum = "+1" + dialingNum;
            }
        }

        return dialingNum;
    }

    /**
     * Package-private, so outside code builds a Phone from a parcel through CREATOR. The read
     * order mirrors writeToParcel.
     */
    Phone(Parcel in) {
        this.npa = in.readString();
        this.nxx = in.readString();
        this.num = in.readString();
        this.dispNum = in.readString();
        this.type = in.readString();
        // Any non-zero byte reads as true, matching the 1 or 0 written by writeToParcel.
        this.freecall = in.readByte() != 0x0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(npa);
        dest.writeString(nxx);
        dest.writeString(num);
        dest.writeString(dispNum);
        dest.writeString(type);
        dest.writeByte((byte) (freecall ? 0x1 : 0x0));
    }

    public String getNpa() {
        return npa;
    }

    public String getNxx() {
        return nxx;
    }

    public String getNum() {
        return num;
    }

    public String getDispNum() {
        return dispNum;
    }

    public boolean isFreecall() {
        return freecall;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        Phone phone = (Phone) o;

        // All six fields must match. Strings match when both are null or both are equal.
        if (freecall != phone.freecall) {
            return false;
        }
        if (dispNum != null ? !dispNum.equals(phone.dispNum) : phone.dispNum != null) {
            return false;
        }
        if (npa != null ? !npa.equals(phone.npa) : phone.npa != null) {
            return false;
        }
        if (num != null ? !num.equals(phone.num) : phone.num != null) {
            return false;
        }
        if (nxx != null ? !nxx.equals(phone.nxx) : phone.nxx != null) {
            return false;
        }
        if (type != null ? !type.equals(phone.type) : phone.type != null) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Folds fields in write order with multiplier 31, with freecall adding 1 when true,
        // consistent with equals.
        int result = npa != null ? npa.hashCode() : 0;
        result = 31 * result + (nxx != null ? nxx.hashCode() : 0);
        result = 31 * result + (num != null ? num.hashCode() : 0);
        result = 31 * result + (dispNum != null ? dispNum.hashCode() : 0);
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + (freecall ? 1 : 0);
        return result;
    }

    public static final Creator<Phone> CREATOR = new Creator<Phone>() {
        @Override
        public Phone createFromParcel(Parcel in) {
            return new Phone(in);
        }

        @Override
        public Phone[] newArray(int size) {
            return new Phone[size];
        }
    };
}
