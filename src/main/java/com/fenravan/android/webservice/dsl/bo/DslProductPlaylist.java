/*
 * Holds the product containers of a product playlist on top of the playlist data from DslPlaylist,
 * and passes them to other Android components as a Parcelable. Reads go through
 * getProductContents, which turns a missing list into an empty read-only one, and equals and
 * hashCode build on that getter and on the superclass results. In a parcel the list is a presence
 * byte followed by the list, written and read in the same order.
 */
package com.fenravan.android.webservice.dsl.bo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Domain Business object for a product playlist. Detail POJO that represents the content of
 * product playlists service content block.
 * <pre><code>
 *{
 *   "localeCode":{
 *      "language":"en",
 *      "country":"US"
 *   },
 *   "categoryId":553,
 *   "plistEffDate":"2016-09-26T03:19:19.996Z",
 *   "plistExpDate":"2135-12-03T22:01:54.369Z",
 *   "productsChecksum":[
 *      {
 *         "pluChecksum":1023430947
 *      },
 *      .....
 *   ],
 *   "activeProductsChecksum":[
 *      {
 *         "pluChecksum":616673836
 *      },
 *      {
 *         "pluChecksum":1681597304
 *      },
 *      .....
 *   ],
 *   "groupings":{
 *      "groupingLabel":"Product Bundles",
 *      "activePlu":[{}]
 *   },
 *   "productContents":[
 *      {
 *         "product":{
 *            "prodId":"201511191599677908",
 *            "name":"Dell Venue 11 Pro",
 *            "images":[
 *            ],
 *            "attributes":[
 *               {
 *                  "key":"attributes.buy_url",
 *                  "value":"..."
 *               },
 *               .....
 *            ]
 *         }
 *      },
 *      .....
 *   ],
 *   "productOrdering":{
 *      "pluOrder":[
 *         310,
 *         1325,
 *         .....
 *      ]
 *   }
 *}
 * </code></pre>
 * Instances of that class can be made Parcelable to be able to be transmitted to other Android components.
 */
@SuppressWarnings("unused")
public class DslProductPlaylist extends DslPlaylist {

    /**
     * Stays null until it is set by code outside this class or restored from a parcel.
     */
    private List<DslProductContainer> productContents;


    public DslProductPlaylist() {
    }

    public List<DslProductContainer> getProductContents() {
        // A null field yields the shared immutable empty list, so adding to it throws
        // UnsupportedOperationException. A set field is returned live, so changes through it alter
        // this playlist.
        return (productContents == null) ? Collections.<DslProductContainer>emptyList() : productContents;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DslProductPlaylist)) return false;

        DslProductPlaylist that = (DslProductPlaylist) o;

        // The getter never returns null, so a playlist with a null list equals one with an empty
        // ArrayList, as long as the superclass check passes.
        if (!super.equals(o)) return false;
        return !(getProductContents() != null ? !getProductContents().equals(that.getProductContents()) : that.getProductContents() != null);

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // An empty list hashes to 1 whether the field is null or empty, which keeps this in step
        // with equals.
        result = 31 * result + (getProductContents() != null ? getProductContents().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "DslProductPlaylist{" +
                "productContents=" + productContents +
                '}';
    }

    protected DslProductPlaylist(Parcel in) {
        // The flag byte written by writeToParcel separates a missing list (0x00) from a present
        // one (0x01), so null comes back as null and an empty list comes back empty.
        if (in.readByte() == 0x01) {
            productContents = new ArrayList<>();
            in.readList(productContents, DslProductContainer.class.getClassLoader());
        } else {
            productContents = null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (productContents == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(productContents);
        }
    }

    public static final Parcelable.Creator<DslProductPlaylist> CREATOR = new Parcelable.Creator<DslProductPlaylist>() {
        @Override
        public DslProductPlaylist createFromParcel(Parcel in) {
            return new DslProductPlaylist(in);
        }

        @Override
        public DslProductPlaylist[] newArray(int size) {
            return new DslProductPlaylist[size];
        }
    };
}
