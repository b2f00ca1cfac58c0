/*
 * Carries one navigation request between screens as a string-keyed parameter table plus typed
 * fields such as title, function, layout, campaign, deal lists and extra payloads. Filter lists
 * (categories, tags, content types and their exclusions, flyer dealer ids) live in the table as
 * single strings encoded by SWUtils, and paired getters decode them back to int arrays.
 * propertyExists and setValueByReflection let a builder fill declared fields by name, with unknown
 * keys going to the table instead. Java serialization covers the fields, and writeObject and
 * readObject carry the transient Bundle as extra bytes after them.
 */
package com.fenravan.mobile.shopwise.navigation;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.fenravan.android.bo.DslDealer;
import com.fenravan.dam.model.model.Opportunity;
import com.fenravan.dam.model.model.opportunity.GeoDetail;
import com.fenravan.dam.model.model.opportunity.Opportunity2;
import com.fenravan.dam.model.request.OpportunityHelper;
import com.fenravan.mobile.shopwise.SWUtils;
import com.fenravan.mobile.shopwise.config.action.values.ActionTypeInputKey;
import com.fenravan.tracker.zentaTix.Campaign;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class Action implements Serializable {

    public static final String EXTRA_DATA = "EXTRA_DATA";
    public static final String EXTRA_ACTION = "ACTION";

    public static final String TRANSITIONS = "TRANSITIONS";
    public static final String INTENT_FLAG = "INTENT_FLAG";
    private boolean isComingFromExternal;
    /**
     * Holds every value that has no dedicated field, keyed by ActionTypeInputKey names or raw
     * keys; as a Hashtable it makes put throw NullPointerException on a null key or value.
     */
    private Hashtable<String, Object> params = new Hashtable<>();

    private String title;
    private String function;

    @SerializedName("background_image")
    private String backgroundImage;


    private List<DslDealer> flyerDealers;

    @SerializedName("multiselect")
    private boolean multiselect;

    @SerializedName("layout")
    private Layout layout;

    @SerializedName("transition")
    private String transition;

    private boolean show_title = true;

    private Campaign campaign;

    private Serializable extraDataSerializable;
    private Parcelable extraDataParcelable;


    private List<Opportunity> deals;

    private String mergedIds;

    /**
     * A Bundle is not Serializable: writeObject and readObject carry it through a Parcel, so it
     * survives the activity start; getExtras recreates it lazily.
     */
    private transient Bundle extras;

    private List<Opportunity2<GeoDetail>> geoDeals;
    private boolean comingFromBackground;

    private int mainIndex;
    /**
     * Static, so getMap builds it once from whichever Action calls first and every later Action
     * reuses it; propertyExists reads only its keys.
     */
    private static HashMap<String, Object> mInputMap;

    public Hashtable<String, Object> getParams() {
        return params;
    }

    public void setParams(Hashtable<String, Object> params) {
        this.params = params;
    }

    public void add(String key, Object value) {
        getParams().put(key, value);
    }

    public void remove(String key) {
        getParams().remove(key);
    }

    /**
     * The enum is turned into its string, so add(key, v) and add(key.toString(), v) write the same
     * entry.
     */
    public void add(ActionTypeInputKey key, Object value) {
        add(key.toString(), value);
    }

    public Object get(ActionTypeInputKey key) {
        return get(key.toString());
    }

    public Object get(String key) {
        return params.get(key);
    }

    /**
     * Returns null when the key is absent, and the cast throws ClassCastException if the stored
     * value is not a String.
     */
    public String getString(ActionTypeInputKey key) {
        return (String) get(key);
    }

    public boolean isComingFromExternal() {
        return isComingFromExternal;
    }

    public void setIsFromPushOrDeepLink(boolean isComingFromExternal) {
        this.isComingFromExternal = isComingFromExternal;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCampaign(Campaign campaign) {
        this.campaign = campaign;
    }

    public Campaign getCampaign() {
        return campaign;
    }

    public boolean isShowTitle() {
        return show_title;
    }

    public String getBackgroundImage() {
        return backgroundImage;
    }

    /**
     * Never returns null: an unset function falls back to the SEARCH_POPULAR name, which
     * getSERPRequest then resolves.
     */
    public String getFunction() {
        return function == null ? OpportunityHelper.Function.SEARCH_POPULAR.toString() : function;
    }

    /**
     * Each call decodes the stored string afresh, and each setter replaces the whole list with a
     * newly encoded string; the same round trip serves the other filter lists below.
     */
    public int[] getCategories() {
        return SWUtils.getIntegersFromString(getString(ActionTypeInputKey.CATEGORIES));
    }

    public void setCategories(int... categories) {
        add(ActionTypeInputKey.CATEGORIES, SWUtils.getStringFromIntegers(categories));
    }


    public void setExcludedCategories(int... excludedCategories) {
        add(ActionTypeInputKey.NOT_CATEGORIES_LIST, SWUtils.getStringFromIntegers(excludedCategories));
    }

    public int[] getExcludedCategories() {
        return SWUtils.getIntegersFromString(getString(ActionTypeInputKey.NOT_CATEGORIES_LIST));
    }

    public void setContentTypes(int... contentTypes) {
        add(ActionTypeInputKey.CONTENT_TYPES_LIST, SWUtils.getStringFromIntegers(contentTypes));
    }

    public int[] getContentTypes() {
        return SWUtils.getIntegersFromString(getString(ActionTypeInputKey.CONTENT_TYPES_LIST));
    }

    public void setExcludedContentTypes(int... contentTypes) {
        add(ActionTypeInputKey.NOT_CONTENT_TYPES_LIST, SWUtils.getStringFromIntegers(contentTypes));
    }

    public int[] getExcludedContentTypes() {
        return SWUtils.getIntegersFromString(getString(ActionTypeInputKey.NOT_CONTENT_TYPES_LIST));
    }

    public int[] getTags() {
        return SWUtils.getIntegersFromString(getString(ActionTypeInputKey.TAGS_LIST));
    }

    public void setTags(int... tags) {
        add(ActionTypeInputKey.TAGS_LIST, SWUtils.getStringFromIntegers(tags));
    }

    public int[] getExcludedTags() {
        return SWUtils.getIntegersFromString(getString(ActionTypeInputKey.NOT_TAGS_LIST));
    }

    public int[] getFlyerDealerIds() {
        return SWUtils.getIntegersFromString(getString(ActionTypeInputKey.FLYERDEALER_ID));
    }

    /**
     * Needs FLYERDEALER_ID to be set, since a missing key gives null and split then throws; unlike
     * getFlyerDealerIds it returns the raw comma-separated parts.
     */
    public String[] getFlyerDealerIdsString() {
        return this.getString(ActionTypeInputKey.FLYERDEALER_ID).split(",");
    }

    public void setFlyerDealerId(String flyerdealerId) {
        add(ActionTypeInputKey.FLYERDEALER_ID, flyerdealerId);
    }

    /**
     * A missing or empty entry gives a zero-length array; "12,34" gives {"12", "34"}.
     */
    public String[] getDealIdList() {
        return !TextUtils.isEmpty(this.getString(ActionTypeInputKey.DEAL_ID_LIST)) ?
                this.getString(ActionTypeInputKey.DEAL_ID_LIST).split(",") : new String[]{};
    }

    /**
     * Joins with commas and no trailing comma: ["a", "b", "c"] stores "a,b,c", and an empty list
     * stores "", which getDealIdList reads back as an empty array.
     */
    public void setDealIdList(List<String> dealIdList) {
        String stringIds = "";
        for (int i = 0; i < dealIdList.size(); i++) {
            stringIds += dealIdList.get(i);
            if (i < dealIdList.size() - 1) {
                stringIds += ",";
            }
        }
        add(ActionTypeInputKey.DEAL_ID_LIST, stringIds);
    }

    public void setDealIdList(String dealIdList) {
        add(ActionTypeInputKey.DEAL_ID_LIST, dealIdList);
    }

    public String[] getNotDealIdList() {
        return !TextUtils.isEmpty(this.getString(ActionTypeInputKey.NOT_DEAL_ID_LIST)) ?
                this.getString(ActionTypeInputKey.NOT_DEAL_ID_LIST).split(",") : new String[]{};
    }

    public void setNotDealIdList(String notDealIdList) {
        add(ActionTypeInputKey.NOT_DEAL_ID_LIST, notDealIdList);
    }

    public void setExtraData(Serializable serializable) {
        this.extraDataSerializable = serializable;
    }

    public Serializable getExtraData() {
        return extraDataSerializable;
    }

    public Parcelable getExtraDataParcelable() {
        return extraDataParcelable;
    }

    public void setExtraDataParcelable(Parcelable extraDataParcelable) {
        this.extraDataParcelable = extraDataParcelable;
    }

    public List<Opportunity> getDeals() {
        return deals;
    }

    public void setDeals(List<Opportunity> deals) {
        this.deals = deals;
    }

    public List<Opportunity2<GeoDetail>> getGeoDeals() {
        return geoDeals;
    }

    public void setGeoDeals(List<Opportunity2<GeoDetail>> geoDeals) {
        this.geoDeals = geoDeals;
    }

    public void setFlyerDealers(List<DslDealer> dealers) {
        this.flyerDealers = dealers;
    }

    public List<DslDealer> getFlyerDealers() {
        return flyerDealers;
    }

    public Bundle getExtras() {
        if (extras == null) {
            extras = new Bundle();
        }
        return extras;
    }

    /**
     * The Bundle bytes are written after the default fields, so readObject must read them in the
     * same order; a null extras comes back as null, and getExtras then makes a fresh Bundle.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        Parcel parcel = Parcel.obtain();
        parcel.writeBundle(extras);
        out.writeObject(parcel.marshall());
        parcel.recycle();
    }

    /**
     * unmarshall leaves the position at the end of the data, so setDataPosition(0) rewinds before
     * readBundle; Action's class loader is passed so that Parcelable values inside the Bundle can
     * be rebuilt.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        byte[] bytes = (byte[]) in.readObject();
        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(bytes, 0, bytes.length);
        parcel.setDataPosition(0);
        extras = parcel.readBundle(Action.class.getClassLoader());
        parcel.recycle();
    }

    /**
     * Merged widget ids sit in a field rather than in params, in the same SWUtils encoding; the
     * String overload stores its argument unchecked.
     */
    public int[] getMergedIds() {
        return SWUtils.getIntegersFromString(mergedIds);
    }

    public void setMergedIds(int[] newId) {
        mergedIds = SWUtils.getStringFromIntegers(newId);
    }

    public void setMergedIds(String newId) {
        mergedIds = newId;
    }

    public void setLayout(Layout layout) {
        this.layout = layout;
    }

    public Layout getLayout() {
        return layout;
    }

    public String getTransition() {
        return transition;
    }

    public boolean isMultiselect() {
        return multiselect;
    }

    /**
     * Keys are the SerializedName value when present and the Java name otherwise, so
     * backgroundImage appears as "background_image"; static fields and constants are included too.
     * field.get needs no setAccessible because the call runs inside Action, and an
     * IllegalAccessException is printed, leaving the map with the entries added so far.
     */
    private HashMap<String, Object> getMap() {
        if (mInputMap == null) {
            mInputMap = new HashMap<>();
            try {
                for (Field field : getClass().getDeclaredFields()) {
                    Object value = field.get(this);
                    String key;
                    if (field.getAnnotation(SerializedName.class) != null) {
                        SerializedName sn = field.getAnnotation(SerializedName.class);
                        key = sn.value();
                    } else {
                        key = field.getName();
                    }
                    mInputMap.put(key, value);
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return mInputMap;
    }

    /**
     * Scans the map keys for an exact match, so "title" or "layout" returns true and any key not
     * declared on Action returns false.
     */
    public boolean propertyExists(String inputKey) {
        for (Map.Entry<String, Object> item : getMap().entrySet()) {
            if (item.getKey().equals(inputKey)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Looks up the Java field name rather than the SerializedName value; a missing field is
     * printed and ignored, leaving the Action unchanged, while a value of the wrong type makes
     * Field.set throw an uncaught IllegalArgumentException.
     */
    public void setValueByReflection(String fieldName, Object value) {
        try {
            Field field = getClass().getDeclaredField(fieldName);
            field.setAccessible(true);
            field.set(this, value);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }


    public void setMainIndex(int index) {
        this.mainIndex = index;
    }

    public int getMainIndex() {
        return mainIndex;
    }

    public void setComingFromBackground(boolean comingFromBackground) {
        this.comingFromBackground = comingFromBackground;
    }

    public boolean isComingFromBackground() {
        return comingFromBackground;
    }

}
