/*
 * Base class for playlists: holds identifiers, four localized text lists, regions, images, an
 * author and dimension sets, and defines the Parcel layout. Subclasses extend that layout by
 * calling the super constructor or super.writeToParcel first and then handling their own fields.
 * The localized lists are never exposed; each is resolved for a language code through
 * DslLocalizedStringHelper. Getters for the other fields replace null with an empty string or a
 * shared default and keep it, and equals and hashCode rely on those getters.
 */
package com.fenravan.android.webservice.dsl.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenravan.android.webservice.dsl.helper.DslLocalizedStringHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class DslPlaylist implements Parcelable {

    private String id;
    private String seoId;
    /**
     * The four localized lists have no getter of their own; they are read only through the
     * language-based methods and compared raw in equals.
     */
    private List<DslLocalizedString> name;
    private List<DslLocalizedString> seoSlug;
    private List<DslLocalizedString> longTitle;
    private List<DslLocalizedString> description;
    private List<DslRegion> regions;
    private List<DslImage> images;
    private DslAuthor author;
    private List<String> dimensionsSets;

    public DslPlaylist() {

    }

    public String getId() {
        if (id == null) {
            id = "";
        }
        return id;
    }

    public String getSeoId() {
        if (seoId == null) {
            seoId = "";
        }
        return seoId;
    }

    /**
     * Passes the possibly null list to the helper, which decides what a missing language yields.
     */
    public String getName(String lang) {
        return DslLocalizedStringHelper.findLocalizedText(lang, name);
    }

    public String getSeoSlug(String lang) {
        return DslLocalizedStringHelper.findLocalizedText(lang, seoSlug);
    }

    public String getLongTitle(String lang) {
        return DslLocalizedStringHelper.findLocalizedText(lang, longTitle);
    }

    public String getDescription(String lang) {
        return DslLocalizedStringHelper.findLocalizedText(lang, description);
    }

    public List<DslImage> getImages() {
        if (images == null) {
            images = DslImage.EMPTY_IMAGE_ARRAY;
        }
        return images;
    }

    public DslAuthor getAuthor() {
        if (author == null) {
            author = DslAuthor.EMPTY_AUTHOR;
        }
        return author;
    }

    public List<DslRegion> getRegions() {
        // A null field is set to the shared DslRegion constant, so callers get that common object
        // rather than a list owned by this playlist.
        if (regions == null) {
            regions = DslRegion.EMPTY_REGION_ARRAY;
        }
        return regions;
    }

    public List<String> getDimensionsSets() {
        if (dimensionsSets == null) {
            // Collections.emptyList() is immutable, so adding to the result for an unset field
            // throws UnsupportedOperationException.
            dimensionsSets = Collections.emptyList();
        }
        return dimensionsSets;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DslPlaylist)) return false;

        DslPlaylist that = (DslPlaylist) o;

        // Fields that have getters compare through them, so null equals the default; the four
        // localized lists compare raw, so null differs from an empty list. Only instanceof
        // DslPlaylist is checked, so subclasses must compare their own fields after calling this.
        return !(getId() != null ? !getId().equals(that.getId()) : that.getId() != null) &&
                !(getSeoId() != null ? !getSeoId().equals(that.getSeoId()) : that.getSeoId() != null) &&
                !(name != null ? !name.equals(that.name) : that.name != null) &&
                !(seoSlug != null ? !seoSlug.equals(that.seoSlug) : that.seoSlug != null) &&
                !(longTitle != null ? !longTitle.equals(that.longTitle) : that.longTitle != null) &&
                !(description != null ? !description.equals(that.description) : that.description != null)
                &&
                !(getRegions() != null ? !getRegions().equals(that.getRegions()) : that.getRegions() != null)
                &&
                !(getImages() != null ? !getImages().equals(that.getImages()) : that.getImages() != null)
                &&
                !(getAuthor() != null ? !getAuthor().equals(that.getAuthor()) : that.getAuthor() !=
                        null) &&
                !(getDimensionsSets() != null ? !getDimensionsSets().equals(that.getDimensionsSets
                ()) : that.getDimensionsSets() != null);

    }

    @Override
    public int hashCode() {
        // Follows equals field by field with the 31 multiplier, so objects that are equal here get
        // the same hash; the getters it calls may fill null fields as a side effect.
        int result = getId() != null ? getId().hashCode() : 0;
        result = 31 * result + (getSeoId() != null ? getSeoId().hashCode() : 0);
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (seoSlug != null ? seoSlug.hashCode() : 0);
        result = 31 * result + (longTitle != null ? longTitle.hashCode() : 0);
        result = 31 * result + (description != null ? description.hashCode() : 0);
        result = 31 * result + (getRegions() != null ? getRegions().hashCode() : 0);
        result = 31 * result + (getImages() != null ? getImages().hashCode() : 0);
        result = 31 * result + (getAuthor() != null ? getAuthor().hashCode() : 0);
        result = 31 * result + (getDimensionsSets() != null ? getDimensionsSets().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "DslPlaylist{" +
                "id='" + id + '\'' +
                ", seoId='" + seoId + '\'' +
                ", name=" + name +
                ", seoSlug=" + seoSlug +
                ", longTitle=" + longTitle +
                ", description=" + description +
                ", images=" + images +
                ", author=" + author +
                ", regions=" + regions +
                ", dimensionsSets='" + dimensionsSets + '\'' +
                '}';
    }

    /**
     * Reads id and seoId, then six flag-guarded lists (name, seoSlug, longTitle, description,
     * regions, images), the author value and the flag-guarded dimensionsSets. This sequence must
     * match writeToParcel exactly, and a subclass reads its own data only after it.
     */
    protected DslPlaylist(Parcel in) {
        id = in.readString();
        seoId = in.readString();
        // A 1 byte means a list was written; 0 means the field was null and nothing follows for
        // it.
        if (in.readByte() == 1) {
            name = new ArrayList<>();
            in.readList(name, DslLocalizedString.class.getClassLoader());
        } else {
            name = null;
        }
        if (in.readByte() == 1) {
            seoSlug = new ArrayList<>();
            in.readList(seoSlug, DslLocalizedString.class.getClassLoader());
        } else {
            seoSlug = null;
        }
        if (in.readByte() == 1) {
            longTitle = new ArrayList<>();
            in.readList(longTitle, DslLocalizedString.class.getClassLoader());
        } else {
            longTitle = null;
        }
        if (in.readByte() == 1) {
            description = new ArrayList<>();
            in.readList(description, DslLocalizedString.class.getClassLoader());
        } else {
            description = null;
        }
        if (in.readByte() == 1) {
            regions = new ArrayList<>();
            in.readList(regions, DslRegion.class.getClassLoader());
        } else {
            regions = null;
        }
        if (in.readByte() == 1) {
            images = new ArrayList<>();
            in.readList(images, DslImage.class.getClassLoader());
        } else {
            images = null;
        }
        // readValue returns null when writeValue stored null, so author may be null after reading
        // until getAuthor fills it.
        author = (DslAuthor) in.readValue(DslAuthor.class.getClassLoader());
        if (in.readByte() == 1) {
            dimensionsSets = new ArrayList<>();
            in.readList(dimensionsSets, String.class.getClassLoader());
        } else {
            dimensionsSets = null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the raw fields rather than the getters, so null strings and lists travel as null
        // and come back as null.
        dest.writeString(id);
        dest.writeString(seoId);
        if (name == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(name);
        }
        if (seoSlug == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(seoSlug);
        }
        if (longTitle == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(longTitle);
        }
        if (description == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(description);
        }
        if (regions == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(regions);
        }
        if (images == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(images);
        }
        // writeValue stores a tag for the author's kind, or for null, which readValue uses to
        // rebuild it.
        dest.writeValue(author);
        if (dimensionsSets == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(dimensionsSets);
        }
    }
}
