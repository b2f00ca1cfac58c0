/*
 * Holds one story's id and three language-tagged lists, and can cross process boundaries as a
 * Parcelable. Callers pass a language code to the getters, which hand it to a helper together with
 * the whole matching list and return what the helper picks; the object itself does no filtering.
 * The parcel order is id, titles, header images, then content blocks, and the private constructor
 * must read in that same order.
 */
package com.fenravan.android.webservice.dsl.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenravan.android.webservice.dsl.helper.DslContentBlockHelper;
import com.fenravan.android.webservice.dsl.helper.DslHeaderImageHelper;
import com.fenravan.android.webservice.dsl.helper.DslLocalizedStringHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * A business story found by a DSL search: localized titles, header images and content blocks,
 * each looked up by language code through the DSL helpers.
 */
public class DslBusinessStory implements Parcelable {

    private String id;
    private List<DslLocalizedString> titles;
    private List<DslHeaderImage> headerImages;
    private List<DslContentBlock> contentBlocks;

    public DslBusinessStory() {
    }

    public String getId() {
        // The null id is replaced here and stored, so after the first getId call writeToParcel
        // writes an empty string instead of null.
        if (id == null) {
            id = "";
        }
        return id;
    }

    /**
     * The full titles list is passed unchanged, and it may still be null after the no-arg
     * constructor. The lang argument is not checked here.
     */
    public String getTitles(String lang) {
        return DslLocalizedStringHelper.findLocalizedText(lang, titles);
    }

    public DslHeaderImage getHeaderImage(String lang) {
        return DslHeaderImageHelper.findLocalizedHeaderImage(lang, headerImages);
    }

    public List<DslContentBlock> getContentBlocks(String lang) {
        return DslContentBlockHelper.findLocalizedContentBlocks(lang, contentBlocks);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lists are written as typed lists; a null list comes back as an empty one.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeTypedList(titles);
        dest.writeTypedList(headerImages);
        dest.writeTypedList(contentBlocks);
    }

    /**
     * Each list is created before reading because readTypedList fills an existing list rather than
     * returning a new one.
     */
    private DslBusinessStory(Parcel in) {
        id = in.readString();
        titles = new ArrayList<>();
        in.readTypedList(titles, DslLocalizedString.CREATOR);
        headerImages = new ArrayList<>();
        in.readTypedList(headerImages, DslHeaderImage.CREATOR);
        contentBlocks = new ArrayList<>();
        in.readTypedList(contentBlocks, DslContentBlock.CREATOR);
    }

    public static final Creator<DslBusinessStory> CREATOR = new Creator<DslBusinessStory>() {
        @Override
        public DslBusinessStory createFromParcel(Parcel in) {
            return new DslBusinessStory(in);
        }

        @Override
        public DslBusinessStory[] newArray(int size) {
            return new DslBusinessStory[size];
        }
    };
}
