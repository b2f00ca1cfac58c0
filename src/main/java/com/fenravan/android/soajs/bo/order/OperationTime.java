/*
 * Describes an operating schedule as two maps from string keys to string arrays, days and
 * excluded, filled by Gson from JSON. It is Parcelable. Each map is written as a presence byte and
 * then, only when present, an entry count followed by each key, its array length and the array.
 * The parcel constructor mirrors that layout exactly, days first and then excluded.
 */
package com.fenravan.android.soajs.bo.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Hashtable;
import java.util.Map;

public class OperationTime implements Parcelable{

  @SerializedName("days")
  private Hashtable<String, String[]> days;
  @SerializedName("excluded")
  private Hashtable<String, String[]> excluded;

  public static final Creator<OperationTime> CREATOR = new Creator<OperationTime>() {
    @Override
    public OperationTime createFromParcel(Parcel in) {
      return new OperationTime(in);
    }

    @Override
    public OperationTime[] newArray(int size) {
      return new OperationTime[size];
    }
  };

  /**
   * Reading is field by field with no end marker, so the byte, int and string sequence here must
   * stay in step with writeToParcel, or every later value is misread.
   */
  protected OperationTime(Parcel in) {
    boolean hasDays = in.readByte() == 1;
    if (hasDays) {
      int daysSize = in.readInt();
      for (int i = 0; i < daysSize; i++) {
        String key = in.readString();
        // The explicit length is needed because readStringArray fills a caller-sized array and
        // fails when the stored length differs. writeToParcel therefore stores the length twice,
        // once here and once inside writeStringArray.
        int listSize = in.readInt();
        String[] listValues = new String[listSize];
        in.readStringArray(listValues);
        // The map is created only when an entry is read. A days map that was present but empty,
        // written as flag 1 and count 0, therefore reads back as null, not as an empty table.
        if (days == null) {
          days = new Hashtable<>();
        }
        days.put(key, listValues);
      }
    }

    boolean hasExcludes = in.readByte() == 1;
    if (hasExcludes) {
      int daysSize2 = in.readInt();
      for (int i = 0; i < daysSize2; i++) {
        String key = in.readString();
        int listSize = in.readInt();
        String[] listValues = new String[listSize];
        in.readStringArray(listValues);
        if (excluded == null) {
          excluded = new Hashtable<>();
        }
        excluded.put(key, listValues);
      }
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeByte((byte) (days != null ? 1 : 0));
    if (days != null) {
      dest.writeInt(days.size());
      for (Map.Entry<String, String[]> entry : days.entrySet()) {
        dest.writeString(entry.getKey());
        dest.writeInt(entry.getValue().length);
        dest.writeStringArray(entry.getValue());
      }
    }

    // Same layout as days: a presence byte, then count, key, array length and array for each
    // entry. An empty excluded map likewise reads back as null.
    dest.writeByte((byte) (excluded == null ? 0 : 1));
    if (excluded != null) {
      dest.writeInt(excluded.size());
      for (Map.Entry<String, String[]> entry : excluded.entrySet()) {
        dest.writeString(entry.getKey());
        dest.writeInt(entry.getValue().length);
        dest.writeStringArray(entry.getValue());
      }
    }
  }

  public Hashtable<String, String[]> getDays() {
    return days;
  }

  public void setDays(Hashtable<String, String[]> days) {
    this.days = days;
  }

  public Hashtable<String, String[]> getExcluded() {
    return excluded;
  }

  public void setExcluded(Hashtable<String, String[]> excluded) {
    this.excluded = excluded;
  }
}
