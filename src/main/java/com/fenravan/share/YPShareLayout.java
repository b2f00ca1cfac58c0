package com.fenravan.share;

import java.io.Serializable;

/**
 * Serializable so it can be handed to ShareDialogFragment.newInstance and survive fragment
 * recreation. Every id defaults to 0 until set, and all five ids must belong to layouts that fit
 * together.
 */
public class YPShareLayout implements Serializable {

    /**
     * Resource Id to use as layout to inflate the {@link ShareDialogFragment}.
     */
    private int layoutResourceId;

    /**
     * Resource Id to be used as the collection view in the Fragment Layout.
     */
    private int collectionResourceId;

    /**
     * Layout Resource Id to be used to inflate each of the items of the collection view.
     */
    private int itemLayoutResourceID;

    /**
     * Resource Id from the item layout used to find the {@link android.widget.ImageView} with the Icon.
     */
    private int itemImageResourceId;

    /**
     * Resource Id from the item layout used to find the {@link android.widget.TextView} with the Description.
     */
    private int itemDescriptionResourceId;

    public int getLayoutResourceId() {
        return layoutResourceId;
    }

    /**
     * Set a resource id to inflate the Layout of the {@link ShareDialogFragment}.
     * @param layoutResourceId Id of the {@link ShareDialogFragment} layout
     */
    public void setLayoutResourceId(int layoutResourceId) {
        this.layoutResourceId = layoutResourceId;
    }

    public int getCollectionResourceId() {
        return collectionResourceId;
    }

    /**
     * Set a resource id as the {@link android.widget.AdapterView} from the {@link #layoutResourceId}.
     * @param collectionResourceId Id of the collection view defined on {@link #layoutResourceId}
     */
    public void setCollectionResourceId(int collectionResourceId) {
        this.collectionResourceId = collectionResourceId;
    }

    public int getItemLayoutResourceID() {
        return itemLayoutResourceID;
    }

    /**
     * Set a id to inflate a Layout as the item used on the {@link android.widget.AdapterView}
     * @param itemLayoutResourceID Id of the Layout to inflate the item of the collection view
     */
    public void setItemLayoutResourceID(int itemLayoutResourceID) {
        this.itemLayoutResourceID = itemLayoutResourceID;
    }

    public int getItemImageResourceId() {
        return itemImageResourceId;
    }

    /**
     * Set a id to get the reference of the {@link android.widget.ImageView} inside {@link #itemLayoutResourceID}
     * @param itemImageResourceId Id of the {@link android.widget.ImageView} inside {@link #itemLayoutResourceID}
     */
    public void setItemImageResourceId(int itemImageResourceId) {
        this.itemImageResourceId = itemImageResourceId;
    }

    public int getItemDescriptionResourceId() {
        return itemDescriptionResourceId;
    }

    /**
     * Set a id to get the reference of the {@link android.widget.TextView} inside {@link #itemLayoutResourceID}
     * @param itemDescriptionResourceId Id of the {@link android.widget.TextView} inside {@link #itemLayoutResourceID}
     */
    public void setItemDescriptionResourceId(int itemDescriptionResourceId) {
        this.itemDescriptionResourceId = itemDescriptionResourceId;
    }
}
