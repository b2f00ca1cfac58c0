/*
 * Represents a smart tip with an id, localized slugs, titles and excerpts, images and content
 * blocks, and passes it between Android components as a Parcelable. Text getters take a language
 * and leave the choice of entry to DslLocalizedStringHelper; content blocks go through
 * DslContentBlockHelper the same way. The id and image getters replace a null field with a default
 * and store it, so calling them changes the object, and equals and hashCode rely on them.
 * writeToParcel and the parcel constructor share one fixed field order.
 */
package com.fenravan.android.webservice.dsl.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenravan.android.webservice.dsl.helper.DslContentBlockHelper;
import com.fenravan.android.webservice.dsl.helper.DslLocalizedStringHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Domain Business object for a smart tip. Detail POJO that represents the following Playlist DSL
 * internal class:
 * <pre><code>
 * {
 *  "smartTipId":201509250958258401,
 *  "slugs":[
 *      {
 *          "localeCode":{
 *          "language":"en",
 *          "country":"US"
 *      },
 *  "shortDescription":"meetings-are-power-pointless"}
 *  ]
 *  "titles":[...],
 *  "excerpts":[...],
 *  "images":[...],
 *  "contentBlocks":[...]
 * }
 * </code></pre>
 * Instances of that class can be made Parcelable to be able to be transmitted to other Android components.
 */

public class DslSmartTip implements Parcelable {

    private String smartTipId;
    private List<DslLocalizedString> slugs; //localized list of slugs
    private List<DslLocalizedString> titles; //localized list of titles
    private List<DslLocalizedString> excerpts; //localized list of excerpts
    private List<DslImage> images; //list of images for this smart tip
    private List<DslContentBlock> contentBlocks; //list of content block for this smart tip.

    public DslSmartTip() {
    }

    /**
     * The empty string is stored back in the field, so after the first call toString shows ""
     * instead of null and writeToParcel sends "".
     */
    public String getSmartTipId() {
        if (smartTipId == null) {
            smartTipId = "";
        }
        return smartTipId;
    }

    public String getSlugs(final String lang) {
        return DslLocalizedStringHelper.findLocalizedText(lang, slugs);
    }

    public String getTitles(final String lang) {
        return DslLocalizedStringHelper.findLocalizedText(lang, titles);
    }

    public String getExcerpts(final String lang) {
        return DslLocalizedStringHelper.findLocalizedText(lang, excerpts);
    }

    /**
     * The shared EMPTY_IMAGE_ARRAY is stored in the field. After this call, writeToParcel sends
     * flag 0x01 and a list instead of 0x00, and the receiver gets a list in place of null.
     */
    public List<DslImage> getImages() {
        if (images == null) {
            images = DslImage.EMPTY_IMAGE_ARRAY;
        }
        return images;
    }

    /**
     * Returns the content blocks for the given lang.
     *
     * @param lang @see {@link DslContentBlockHelper#findLocalizedContentBlocks(String, List)}
     * @return the list of content blocks found for the given lang.
     */
    public List<DslContentBlock> getContentBlocks(final String lang) {
        return DslContentBlockHelper.findLocalizedContentBlocks(lang, contentBlocks);
    }

    @Override
    public String toString() {
        // No separator is placed between fields, for example "smartTipId=7slugs=null". Raw fields
        // are shown, so the id reads null until getSmartTipId has run.
        return "DslSmartTip{" +
                "smartTipId=" + smartTipId +
                "slugs=" + slugs +
                "titles=" + titles +
                "excerpts=" + excerpts +
                "images=" + images +
                "contentBlocks=" + contentBlocks +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The id is written first and without a flag, because writeString and readString carry
        // null themselves.
        parcel.writeString(smartTipId);

        // Each list gets a byte flag: 0x00 for null, or 0x01 followed by the list. The order is
        // slugs, titles, excerpts, images, contentBlocks, and the constructor reads the same
        // sequence, so a field that is added or moved must change in both places.
        if(slugs == null) {
            parcel.writeByte((byte)0x00);
        } else {
            parcel.writeByte((byte)0x01);
            parcel.writeList(slugs);
        }

        if(titles == null) {
            parcel.writeByte((byte)0x00);
        } else {
            parcel.writeByte((byte)0x01);
            parcel.writeList(titles);
        }

        if(excerpts == null) {
            parcel.writeByte((byte)0x00);
        } else {
            parcel.writeByte((byte)0x01);
            parcel.writeList(excerpts);
        }

        if(images == null) {
            parcel.writeByte((byte)0x00);
        } else {
            parcel.writeByte((byte) 0x01);
            parcel.writeList(images);
        }

        if(contentBlocks == null) {
            parcel.writeByte((byte)0x00);
        } else {
            parcel.writeByte((byte)0x01);
            parcel.writeList(contentBlocks);
        }
    }

    /**
     * Constructs a {@link DslSmartTip} from a {@link Parcel}. Used for {@link android.os.Parcelable}
     * @param parcel the {@link Parcel} containing the data for the {@link DslSmartTip}
     */
    private DslSmartTip(Parcel parcel) {
        // Reads in the exact order writeToParcel wrote. Any flag other than 0x01 leaves that list
        // null.
        smartTipId = parcel.readString();

        if(parcel.readByte()==0x01) {
            slugs = new ArrayList<>();
            parcel.readList(slugs, DslLocalizedString.class.getClassLoader());
        } else {
            slugs = null;
        }

        if(parcel.readByte()==0x01) {
            titles = new ArrayList<>();
            parcel.readList(titles, DslLocalizedString.class.getClassLoader());
        } else {
            titles = null;
        }

        if(parcel.readByte()==0x01) {
            excerpts = new ArrayList<>();
            parcel.readList(excerpts, DslLocalizedString.class.getClassLoader());
        } else {
            excerpts = null;
        }

        if(parcel.readByte()==0x01) {
            images = new ArrayList<>();
            parcel.readList(images, DslImage.class.getClassLoader());
        } else {
            images = null;
        }

        if(parcel.readByte()==0x01) {
            contentBlocks = new ArrayList<>();
            parcel.readList(contentBlocks, DslContentBlock.class.getClassLoader());
        } else {
            contentBlocks = null;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DslSmartTip that = (DslSmartTip) o;

        // The id and images are compared through their getters, so a null id equals "" and a null
        // image list equals EMPTY_IMAGE_ARRAY, and both objects get those defaults stored. The
        // other lists are compared raw, so null and an empty list differ.
        return (getSmartTipId() != null ? getSmartTipId().equals(that.getSmartTipId()) : (that.getSmartTipId() == null))
                && (slugs != null ? slugs.equals(that.slugs) : (that.slugs == null))
                && (titles != null ? titles.equals(that.titles) : (that.titles == null))
                && (getImages() != null ? getImages().equals(that.getImages()) : (that.getImages() == null))
                && (excerpts != null ? excerpts.equals(that.excerpts) : (that.excerpts == null))
                && (contentBlocks != null ? contentBlocks.equals(that.contentBlocks) : (that.contentBlocks == null));

    }

    @Override
    public int hashCode() {
        // Uses the same getters as equals, so objects that are equal only through default values
        // also hash alike. getSmartTipId never returns null, so the 0 branch is not reached.
        int result = getSmartTipId() != null ? getSmartTipId().hashCode() : 0;
        result = 31 * result + (slugs != null ? slugs.hashCode() : 0);
        result = 31 * result + (titles != null ? titles.hashCode() : 0);
        result = 31 * result + (getImages() != null ? getImages().hashCode() : 0);
        result = 31 * result + (excerpts != null ? excerpts.hashCode() : 0);
        result = 31 * result + (contentBlocks != null ? contentBlocks.hashCode() : 0);
        return result;
    }

    /**
     * Android reads this static field to rebuild smart tips, and arrays of them, through the
     * private parcel constructor.
     */
    public static final Creator<DslSmartTip> CREATOR = new Creator<DslSmartTip>() {
        @Override
        public DslSmartTip createFromParcel(Parcel in) {
            return new DslSmartTip(in);
        }

        @Override
        public DslSmartTip[] newArray(int size) {
            return new DslSmartTip[size];
        }
    };
}
