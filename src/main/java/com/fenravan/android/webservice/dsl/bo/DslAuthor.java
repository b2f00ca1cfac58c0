/*
 * Author record of a DSL content item, holding ids, localized name, subtitle and bio lists, an
 * image and links. The id getters and getImage never hand out null: they replace a missing value
 * with an empty string or DslImage.EMPTY_IMAGE and store it back in the field. The text getters
 * resolve a language code through DslLocalizedStringHelper. Parceling writes the fields in one
 * fixed order that the private Parcel constructor reads back, and equals and hashCode cover the
 * same seven fields.
 */
package com.fenravan.android.webservice.dsl.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenravan.android.common.helper.CollectionsHelper;
import com.fenravan.android.webservice.dsl.helper.DslLocalizedStringHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DslAuthor implements Parcelable {
    /**
     * Shared default instance with every field null, usable in place of a null author.
     */
    public static final DslAuthor EMPTY_AUTHOR = new DslAuthor();

    public static final List<DslLink> EMPTY_LINKS_LIST = Collections.emptyList();

    private String id;
    private String seoId;
    private List<DslLocalizedString> name;
    private List<DslLocalizedString> subtitle;
    private List<DslLocalizedString> bio;
    private DslImage image;
    private List<DslLink> links;

    /**
     * Leaves all fields null; the getters supply defaults on first access.
     */
    public DslAuthor () {}

    private DslAuthor(Parcel parcel) {
        id = parcel.readString();
        seoId = parcel.readString();
        // Each list is created empty before readTypedList fills it, because readTypedList loads
        // into an existing list rather than returning one.
        name = new ArrayList<>();
        parcel.readTypedList(name, DslLocalizedString.CREATOR);
        subtitle = new ArrayList<>();
        parcel.readTypedList(subtitle, DslLocalizedString.CREATOR);
        bio = new ArrayList<>();
        parcel.readTypedList(bio, DslLocalizedString.CREATOR);
        image = parcel.readParcelable(DslImage.class.getClassLoader());
        links = new ArrayList<>();
        parcel.readTypedList(links, DslLink.CREATOR);
    }

    public String getId() {
        if (id == null) id = "";
        return id;
    }

    public String getSeoId() {
        if (seoId == null) seoId = "";
        return seoId;
    }

    /**
     * Delegates the language match to DslLocalizedStringHelper.findLocalizedText; name may still
     * be null here for an instance made with the public constructor.
     */
    public String getName(String languageCode) {
        return DslLocalizedStringHelper.findLocalizedText(languageCode, name);
    }

    public String getSubtitle(String languageCode) {
        return DslLocalizedStringHelper.findLocalizedText(languageCode, subtitle);
    }

    public String getBio(String languageCode) {
        return DslLocalizedStringHelper.findLocalizedText(languageCode, bio);
    }

    public DslImage getImage() {
        if (image == null) image = DslImage.EMPTY_IMAGE;
        return image;
    }

    public List<DslLink> getLinks() {
        return CollectionsHelper.unmodifiableList(links);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Goes through getId and getSeoId, so null fields are written as empty strings and come
        // back as empty strings after a round trip.
        parcel.writeString(getId());
        parcel.writeString(getSeoId());
        // A null localized list is replaced by the shared empty list, so the reader finds a typed
        // list at this position and gets an empty list back instead of null.
        if (name != null)
            parcel.writeTypedList(name);
        else
            parcel.writeTypedList(DslLocalizedString.EMPTY_LOCALIZED_TEXT_ARRAY);
        if (subtitle != null)
            parcel.writeTypedList(subtitle);
        else
            parcel.writeTypedList(DslLocalizedString.EMPTY_LOCALIZED_TEXT_ARRAY);
        if (bio != null)
            parcel.writeTypedList(bio);
        else
            parcel.writeTypedList(DslLocalizedString.EMPTY_LOCALIZED_TEXT_ARRAY);
        // Goes through getImage, so a missing image is written as DslImage.EMPTY_IMAGE.
        parcel.writeParcelable(getImage(), 0);
        parcel.writeTypedList(links);
    }

    public static final Parcelable.Creator<DslAuthor> CREATOR = new Parcelable.Creator<DslAuthor>() {
        @Override
        public DslAuthor createFromParcel(Parcel in) {
            return new DslAuthor(in);
        }

        @Override
        public DslAuthor[] newArray(int size) {
            return new DslAuthor[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DslAuthor dslAuthor = (DslAuthor) o;

        // Compares through the getters, which replace null with defaults, so an author with a null
        // id equals one whose id is empty; the null branches matter only for the raw lists.
        if (getId() != null ? !getId().equals(dslAuthor.getId()) : dslAuthor.getId() != null)
            return false;
        if (getSeoId() != null ? !getSeoId().equals(dslAuthor.getSeoId()) : dslAuthor.getSeoId() != null)
            return false;
        if (name != null ? !name.equals(dslAuthor.name) : dslAuthor.name != null) return false;
        if (subtitle != null ? !subtitle.equals(dslAuthor.subtitle) : dslAuthor.subtitle != null)
            return false;
        if (bio != null ? !bio.equals(dslAuthor.bio) : dslAuthor.bio != null) return false;
        if (getImage() != null ? !getImage().equals(dslAuthor.getImage()) : dslAuthor.getImage() != null)
            return false;
        return getLinks() != null ? getLinks().equals(dslAuthor.getLinks()) : dslAuthor.getLinks() == null;

    }

    @Override
    public int hashCode() {
        // Covers the same fields as equals with the usual multiply-by-31 scheme, so equal authors
        // hash alike.
        int result = getId() != null ? getId().hashCode() : 0;
        result = 31 * result + (getSeoId() != null ? getSeoId().hashCode() : 0);
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (subtitle != null ? subtitle.hashCode() : 0);
        result = 31 * result + (bio != null ? bio.hashCode() : 0);
        result = 31 * result + (getImage() != null ? getImage().hashCode() : 0);
        result = 31 * result + (getLinks() != null ? getLinks().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "DslAuthor{" +
                "bio=" + bio +
                ", id='" + id + '\'' +
                ", seoId='" + seoId + '\'' +
                ", name=" + name +
                ", subtitle=" + subtitle +
                ", image=" + image +
                ", links=" + links +
                '}';
    }
}
