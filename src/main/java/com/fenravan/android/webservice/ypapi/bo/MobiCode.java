/*
 * An immutable id/name/value triple that can be passed through a Parcel and sorted either by
 * numeric id or by name. The Parcel constructor reads an int and then two strings, in the same
 * order writeToParcel writes them.
 */
package com.fenravan.android.webservice.ypapi.bo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Comparator;

public class MobiCode implements Parcelable {
	public final int id;
	public final String name;
	public final String value;

	public MobiCode(int id, String name, String value) {
		this.id = id;
		this.name = name;
		this.value = value;
	}

	public MobiCode(Parcel parcel) {
		this.id = parcel.readInt();
		this.name = parcel.readString();
		this.value = parcel.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(name);
		dest.writeString(value);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<MobiCode> CREATOR = new Creator<MobiCode>() {

		@Override
		public MobiCode[] newArray(int size) {
			return new MobiCode[size];
		}

		@Override
		public MobiCode createFromParcel(Parcel source) {
			return new MobiCode(source);
		}
	};

	/**
	 * Sorts in ascending id order by subtracting the two ids.
	 */
	public static Comparator<MobiCode> idComparator = new Comparator<MobiCode>() {
		@Override
		public int compare(MobiCode lhs, MobiCode rhs) {
			return lhs.id - rhs.id;
		}
	};

	/**
	 * Compares names after lowercasing them and replacing character code 233 with 'e', so two
	 * names that differ only in that character sort as equal. Both names must be non-null.
	 */
	public static Comparator<MobiCode> alphabeticComparator = new Comparator<MobiCode>() {

		@Override
		public int compare(MobiCode lhs, MobiCode rhs) {
			String lhsName = lhs.name.toLowerCase();
			String rhsName = rhs.name.toLowerCase();
			lhsName = lhsName.replace((char) 233, 'e');
			rhsName = rhsName.replace((char) 233, 'e');
			return lhsName.compareTo(rhsName);
		}
	};
}
