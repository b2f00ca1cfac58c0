/*
 * Wraps one Parcelable playlist or smart tip with a type tag and exposes its name, author,
 * description and images by casting the held object according to that tag. PRODUCT and MERCHANT
 * both read through DslPlaylist, while SMARTTIP reads through DslSmartTip. Each getter casts
 * without checking, so the caller must pair each object with its matching type.
 */
package com.fenravan.mobile.shopwise.api.bo;

import android.os.Parcelable;

import com.fenravan.android.webservice.dsl.bo.DslAuthor;
import com.fenravan.android.webservice.dsl.bo.DslImage;
import com.fenravan.android.webservice.dsl.bo.DslMerchantPlaylist;
import com.fenravan.android.webservice.dsl.bo.DslPlaylist;
import com.fenravan.android.webservice.dsl.bo.DslProductPlaylist;
import com.fenravan.android.webservice.dsl.bo.DslSmartTip;

import java.util.List;

public class DslList {

	private Parcelable list;
	private DslListType type;
	
	public DslList(Parcelable list, DslListType type) {
		this.list = list;
		this.type = type;
	}

	public enum DslListType {
		PRODUCT(DslProductPlaylist.class.getName()), MERCHANT(DslMerchantPlaylist.class.getName()), SMARTTIP(DslSmartTip.class.getName());

		private String listClassName;
		
		private DslListType(String className) {
			this.listClassName = className;
		}
	}

	public String getName(String lang) {
		String name = null;

		switch (type) {
		case PRODUCT:
		case MERCHANT:
			// Product and merchant lists share this one cast to DslPlaylist.
			name = ((DslPlaylist) list).getName(lang);
			break;
		case SMARTTIP:
			// A smart tip has no name, so its titles in the given language stand in for one.
			name = ((DslSmartTip) list).getTitles(lang);
			break;
		}

		return name;
	}

	public DslAuthor getAuthor() {
		DslAuthor author = null;
		
		switch (type) {
		case PRODUCT:
		case MERCHANT:
			// No case matches SMARTTIP, so the author stays null for smart tips.
			author = ((DslPlaylist) list).getAuthor();
			break;
		}
		
		return author;
	}

	public String getDescription(String lang) {
		String desc = null;

		switch (type) {
		case PRODUCT:
		case MERCHANT:
			// For SMARTTIP the description stays null.
			desc = ((DslPlaylist) list).getDescription(lang);
			break;
		}

		return desc;
	}

	public List<DslImage> getImages() {
		List<DslImage> listImages = null;

		switch (type) {
		case PRODUCT:
		case MERCHANT:
			listImages = ((DslPlaylist) list).getImages();
			break;
		default:
			// Every type other than PRODUCT and MERCHANT lands here. With the three types in the
			// enum, that means SMARTTIP, so unlike getAuthor and getDescription, smart tips do
			// return images.
			listImages = ((DslSmartTip) list).getImages();
		}

		return listImages;
	}

	public DslListType getType() {
		return this.type;
	}
}
