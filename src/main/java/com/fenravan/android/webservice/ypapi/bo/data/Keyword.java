/*
 * Carries thirty-two optional string lists and moves them across an Android Parcel. The Parcel
 * constructor and writeToParcel walk the same fixed field order. Each list gets one presence byte,
 * and the list follows only when that byte is VALUE_SET, so the byte stream is positional and the
 * two methods must always change together. A null list writes VALUE_NOT_SET and reads back as
 * null, while an empty list writes VALUE_SET and reads back as an empty ArrayList, so absent and
 * empty stay distinct. The getters hand out the stored lists themselves, and CREATOR lets the
 * platform rebuild instances through the constructor.
 */
package com.fenravan.android.webservice.ypapi.bo.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/** Keyword lists of a listing, each one optional. */
public class Keyword implements Parcelable {
    /**
     * Presence marker written before a non-null list. On read, only this exact byte makes a list
     * be rebuilt; any other byte value leaves that field null.
     */
    public static final byte VALUE_SET = 0x1;
    /**
     * Marker written in place of a null list. Nothing else follows it for that field, so the next
     * byte in the parcel belongs to the next slot.
     */
    public static final byte VALUE_NOT_SET = 0x0;
    /**
     * OpenHrs is slot 1, and the fields below are declared in the same order as their parcel
     * slots. The Parcel constructor is the only code in this class that assigns them, since no
     * setters exist.
     */
    private List<String> OpenHrs;
    /**
     * Slot 2, read and written through getMethodsOfPayment rather than a getter named after the
     * field.
     */
    private List<String> MthdPmt;
    /**
     * Slot 3, exposed as getLanguageSpoken.
     */
    private List<String> LangSpk;
    /**
     * Slot 4, exposed as getGettingThere.
     */
    private List<String> GetThr;
    /**
     * Slot 5, exposed as getProductService.
     */
    private List<String> ProdServ;
    private List<String> Special;
    /**
     * Slot 7, exposed as getBrandsCarried.
     */
    private List<String> BrndCrrd;
    /**
     * Slot 8, exposed as getCuisineType.
     */
    private List<String> CuisineTp;
    private List<String> Atmosphere;
    private List<String> Concerns;
    private List<String> DomainsofLaw;
    private List<String> Features;
    private List<String> Food;
    private List<String> Packages;
    private List<String> Patients;
    private List<String> Practice;
    private List<String> Price;
    private List<String> Procedures;
    private List<String> Rates;
    private List<String> RestaurantType;
    private List<String> Services;
    private List<String> Specialists;
    private List<String> Stars;
    private List<String> Treatments;
    private List<String> TypeofHotel;
    private List<String> Teaser;
    private List<String> PhotoTag;
    private List<String> VideoTag;
    /**
     * Custom1 to Custom3 fill slots 29 to 31 and follow the same marker-then-list shape as every
     * other slot.
     */
    private List<String> Custom1;
    private List<String> Custom2;
    private List<String> Custom3;
    /**
     * Slot 32, the last one, exposed as getExtensionTeaser.
     */
    private List<String> ExTeaser;

    /** Instantiates a new keywords.
     * @param in the in */
    public Keyword(Parcel in) {
        // Slot 1. The list is created before getOpenHrs is called because readList adds into the
        // list it is given and the getter only returns this field; reversing the two lines would
        // pass null to readList. For example, a parcel holding 1, a one-element list, and then 31
        // zero bytes yields OpenHrs with one entry and every other field null.
        if (in.readByte() == VALUE_SET) {
            OpenHrs = new ArrayList<>();
            in.readList(getOpenHrs(), String.class.getClassLoader());
        }
        else {
            // Explicit null marks the slot as absent, so callers of the getters must expect null
            // rather than an empty list.
            OpenHrs = null;
        }

        // Slot 2 fills MthdPmt through getMethodsOfPayment. Every block below keeps the same
        // pattern. Its position must match the corresponding block in writeToParcel, otherwise
        // this list and every later one are read from the wrong bytes.
        if (in.readByte() == VALUE_SET) {
            MthdPmt = new ArrayList<>();
            in.readList(getMethodsOfPayment(), String.class.getClassLoader());
        }
        else {
            MthdPmt = null;
        }

        if (in.readByte() == VALUE_SET) {
            LangSpk = new ArrayList<>();
            in.readList(getLanguageSpoken(), String.class.getClassLoader());
        }
        else {
            LangSpk = null;
        }

        if (in.readByte() == VALUE_SET) {
            GetThr = new ArrayList<>();
            in.readList(getGettingThere(), String.class.getClassLoader());
        }
        else {
            GetThr = null;
        }

        if (in.readByte() == VALUE_SET) {
            ProdServ = new ArrayList<>();
            in.readList(getProductService(), String.class.getClassLoader());
        }
        else {
            ProdServ = null;
        }

        if (in.readByte() == VALUE_SET) {
            Special = new ArrayList<>();
            in.readList(getSpecial(), String.class.getClassLoader());
        }
        else {
            Special = null;
        }

        if (in.readByte() == VALUE_SET) {
            BrndCrrd = new ArrayList<>();
            in.readList(getBrandsCarried(), String.class.getClassLoader());
        }
        else {
            BrndCrrd = null;
        }

        if (in.readByte() == VALUE_SET) {
            CuisineTp = new ArrayList<>();
            in.readList(getCuisineType(), String.class.getClassLoader());
        }
        else {
            CuisineTp = null;
        }

        if (in.readByte() == VALUE_SET) {
            Atmosphere = new ArrayList<>();
            in.readList(getAtmosphere(), String.class.getClassLoader());
        }
        else {
            Atmosphere = null;
        }

        if (in.readByte() == VALUE_SET) {
            Concerns = new ArrayList<>();
            in.readList(getConcerns(), String.class.getClassLoader());
        }
        else {
            Concerns = null;
        }

        // Slot 11. Reading is purely sequential from the current parcel position, so any writer
        // feeding this constructor must lay out markers and lists in exactly this order.
        if (in.readByte() == VALUE_SET) {
            DomainsofLaw = new ArrayList<>();
            in.readList(getDomainsofLaw(), String.class.getClassLoader());
        }
        else {
            DomainsofLaw = null;
        }

        if (in.readByte() == VALUE_SET) {
            Features = new ArrayList<>();
            in.readList(getFeatures(), String.class.getClassLoader());
        }
        else {
            Features = null;
        }

        if (in.readByte() == VALUE_SET) {
            Food = new ArrayList<>();
            in.readList(getFood(), String.class.getClassLoader());
        }
        else {
            Food = null;
        }

        if (in.readByte() == VALUE_SET) {
            Packages = new ArrayList<>();
            in.readList(getPackages(), String.class.getClassLoader());
        }
        else {
            Packages = null;
        }

        if (in.readByte() == VALUE_SET) {
            Patients = new ArrayList<>();
            in.readList(getPatients(), String.class.getClassLoader());
        }
        else {
            Patients = null;
        }

        if (in.readByte() == VALUE_SET) {
            Practice = new ArrayList<>();
            in.readList(getPractice(), String.class.getClassLoader());
        }
        else {
            Practice = null;
        }

        if (in.readByte() == VALUE_SET) {
            Price = new ArrayList<>();
            in.readList(getPrice(), String.class.getClassLoader());
        }
        else {
            Price = null;
        }

        if (in.readByte() == VALUE_SET) {
            Procedures = new ArrayList<>();
            in.readList(getProcedures(), String.class.getClassLoader());
        }
        else {
            Procedures = null;
        }

        if (in.readByte() == VALUE_SET) {
            Rates = new ArrayList<>();
            in.readList(getRates(), String.class.getClassLoader());
        }
        else {
            Rates = null;
        }

        if (in.readByte() == VALUE_SET) {
            RestaurantType = new ArrayList<>();
            in.readList(getRestaurantType(), String.class.getClassLoader());
        }
        else {
            RestaurantType = null;
        }

        if (in.readByte() == VALUE_SET) {
            Services = new ArrayList<>();
            in.readList(getServices(), String.class.getClassLoader());
        }
        else {
            Services = null;
        }

        if (in.readByte() == VALUE_SET) {
            Specialists = new ArrayList<>();
            in.readList(getSpecialists(), String.class.getClassLoader());
        }
        else {
            Specialists = null;
        }

        if (in.readByte() == VALUE_SET) {
            Stars = new ArrayList<>();
            in.readList(getStars(), String.class.getClassLoader());
        }
        else {
            Stars = null;
        }

        if (in.readByte() == VALUE_SET) {
            Treatments = new ArrayList<>();
            in.readList(getTreatments(), String.class.getClassLoader());
        }
        else {
            Treatments = null;
        }

        if (in.readByte() == VALUE_SET) {
            TypeofHotel = new ArrayList<>();
            in.readList(getTypeofHotel(), String.class.getClassLoader());
        }
        else {
            TypeofHotel = null;
        }

        if (in.readByte() == VALUE_SET) {
            Teaser = new ArrayList<>();
            in.readList(getTeaser(), String.class.getClassLoader());
        }
        else {
            Teaser = null;
        }

        if (in.readByte() == VALUE_SET) {
            PhotoTag = new ArrayList<>();
            in.readList(getPhotoTag(), String.class.getClassLoader());
        }
        else {
            PhotoTag = null;
        }

        if (in.readByte() == VALUE_SET) {
            VideoTag = new ArrayList<>();
            in.readList(getVideoTag(), String.class.getClassLoader());
        }
        else {
            VideoTag = null;
        }

        if (in.readByte() == VALUE_SET) {
            Custom1 = new ArrayList<>();
            in.readList(getCustom1(), String.class.getClassLoader());
        }
        else {
            Custom1 = null;
        }

        if (in.readByte() == VALUE_SET) {
            Custom2 = new ArrayList<>();
            in.readList(getCustom2(), String.class.getClassLoader());
        }
        else {
            Custom2 = null;
        }

        if (in.readByte() == VALUE_SET) {
            Custom3 = new ArrayList<>();
            in.readList(getCustom3(), String.class.getClassLoader());
        }
        else {
            Custom3 = null;
        }

        // Slot 32 is read through getExtensionTeaser. When the marker is not VALUE_SET the field
        // keeps its default null, the same outcome as the explicit null assignments above.
        if (in.readByte() == VALUE_SET) {
            ExTeaser = new ArrayList<>();
            in.readList(getExtensionTeaser(), String.class.getClassLoader());
        }
    }

    @Override
    public int describeContents() {
        // Zero means the parcel content holds no special objects such as file descriptors, only
        // marker bytes and lists.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Slot 1 gets a marker byte, and only a non-null list is also passed to writeList. The
        // blocks below mirror the constructor one for one, so a new list must be added at the same
        // position in both methods.
        if (getOpenHrs() == null) {
            dest.writeByte(VALUE_NOT_SET);
        }
        else {
            dest.writeByte(VALUE_SET);
            // An empty OpenHrs still takes this branch, writing VALUE_SET and a zero-length list,
            // which the constructor turns back into an empty ArrayList rather than null.
            dest.writeList(getOpenHrs());
        }

        // Slot 2 goes out through getMethodsOfPayment, matching the constructor's second block.
        if (getMethodsOfPayment() == null) {
            dest.writeByte(VALUE_NOT_SET);
        }
        else {
            dest.writeByte(VALUE_SET);
            dest.writeList(getMethodsOfPayment());
        }

        if (getLanguageSpoken() == null) {
            dest.writeByte(VALUE_NOT_SET);
        }
        else {
            dest.writeByte(VALUE_SET);
            dest.writeList(getLanguageSpoken());
        }

        if (getGettingThere() == null) {
            dest.writeByte(VALUE_NOT_SET);
        }
        else {
            dest.writeByte(VALUE_SET);
            dest.writeList(getGettingThere());
        }

        if (getProductService() == null) {
            dest.writeByte(VALUE_NOT_SET);
        }
        else {
            dest.writeByte(VALUE_SET);
            dest.writeList(getProductService());
        }

        if (getSpecial() == null) {
            dest.writeByte(VALUE_NOT_SET);
        }
        else {
            dest.writeByte(VALUE_SET);
            dest.writeList(getSpecial());
        }

        if (getBrandsCarried() == null) {
            dest.writeByte(VALUE_NOT_SET);
        }
        else {
            dest.writeByte(VALUE_SET);
            dest.writeList(getBrandsCarried());
        }

        if (getCuisineType() == null) {
            dest.writeByte(VALUE_NOT_SET);
        }
        else {
            dest.writeByte(VALUE_SET);
            dest.writeList(getCuisineType());
        }

        if (getAtmosphere() == null) {
            dest.writeByte(VALUE_NOT_SET);
        }
        else {
            dest.writeByte(VALUE_SET);
            dest.writeList(getAtmosphere());
        }

        if (getConcerns() == null) {
            dest.writeByte(VALUE_NOT_SET);
        }
        else {
            dest.writeByte(VALUE_SET);
            dest.writeList(getConcerns());
        }

        if (getDomainsofLaw() == null) {
            dest.writeByte(VALUE_NOT_SET);
        }
        else {
            dest.writeByte(VALUE_SET);
            dest.writeList(getDomainsofLaw());
        }

        if (getFeatures() == null) {
            dest.writeByte(VALUE_NOT_SET);
        }
        else {
            dest.writeByte(VALUE_SET);
            dest.writeList(getFeatures());
        }

        if (getFood() == null) {
            dest.writeByte(VALUE_NOT_SET);
        }
        else {
            dest.writeByte(VALUE_SET);
            dest.writeList(getFood());
        }

        if (getPackages() == null) {
            dest.writeByte(VALUE_NOT_SET);
        }
        else {
            dest.writeByte(VALUE_SET);
            dest.writeList(getPackages());
        }

        if (getPatients() == null) {
            dest.writeByte(VALUE_NOT_SET);
        }
        else {
            dest.writeByte(VALUE_SET);
            dest.writeList(getPatients());
        }

        if (getPractice() == null) {
            dest.writeByte(VALUE_NOT_SET);
        }
        else {
            dest.writeByte(VALUE_SET);
            dest.writeList(getPractice());
        }

        if (getPrice() == null) {
            dest.writeByte(VALUE_NOT_SET);
        }
        else {
            dest.writeByte(VALUE_SET);
            dest.writeList(getPrice());
        }

        if (getProcedures() == null) {
            dest.writeByte(VALUE_NOT_SET);
        }
        else {
            dest.writeByte(VALUE_SET);
            dest.writeList(getProcedures());
        }

        if (getRates() == null) {
            dest.writeByte(VALUE_NOT_SET);
        }
        else {
            dest.writeByte(VALUE_SET);
            dest.writeList(getRates());
        }

        if (getRestaurantType() == null) {
            dest.writeByte(VALUE_NOT_SET);
        }
        else {
            dest.writeByte(VALUE_SET);
            dest.writeList(getRestaurantType());
        }

        if (getServices() == null) {
            dest.writeByte(VALUE_NOT_SET);
        }
        else {
            dest.writeByte(VALUE_SET);
            dest.writeList(getServices());
        }

        if (getSpecialists() == null) {
            dest.writeByte(VALUE_NOT_SET);
        }
        else {
            dest.writeByte(VALUE_SET);
            dest.writeList(getSpecialists());
        }

        if (getStars() == null) {
            dest.writeByte(VALUE_NOT_SET);
        }
        else {
            dest.writeByte(VALUE_SET);
            dest.writeList(getStars());
        }

        if (getTreatments() == null) {
            dest.writeByte(VALUE_NOT_SET);
        }
        else {
            dest.writeByte(VALUE_SET);
            dest.writeList(getTreatments());
        }

        if (getTypeofHotel() == null) {
            dest.writeByte(VALUE_NOT_SET);
        }
        else {
            dest.writeByte(VALUE_SET);
            dest.writeList(getTypeofHotel());
        }

        if (getTeaser() == null) {
            dest.writeByte(VALUE_NOT_SET);
        }
        else {
            dest.writeByte(VALUE_SET);
            dest.writeList(getTeaser());
        }

        if (getPhotoTag() == null) {
            dest.writeByte(VALUE_NOT_SET);
        }
        else {
            dest.writeByte(VALUE_SET);
            dest.writeList(getPhotoTag());
        }

        if (getVideoTag() == null) {
            dest.writeByte(VALUE_NOT_SET);
        }
        else {
            dest.writeByte(VALUE_SET);
            dest.writeList(getVideoTag());
        }

        // Slots 29 to 31 follow the same rule, and a null Custom list costs only its one marker
        // byte.
        if (getCustom1() == null) {
            dest.writeByte(VALUE_NOT_SET);
        }
        else {
            dest.writeByte(VALUE_SET);
            dest.writeList(getCustom1());
        }

        if (getCustom2() == null) {
            dest.writeByte(VALUE_NOT_SET);
        }
        else {
            dest.writeByte(VALUE_SET);
            dest.writeList(getCustom2());
        }

        if (getCustom3() == null) {
            dest.writeByte(VALUE_NOT_SET);
        }
        else {
            dest.writeByte(VALUE_SET);
            dest.writeList(getCustom3());
        }

        // Final slot. A Keyword with only one list set ends up as 32 marker bytes plus that single
        // list.
        if (getExtensionTeaser() == null) {
            dest.writeByte(VALUE_NOT_SET);
        }
        else {
            dest.writeByte(VALUE_SET);
            dest.writeList(getExtensionTeaser());
        }
    }

    /**
     * Returns the stored list itself, not a copy, so a caller's edits change what writeToParcel
     * later writes. Null means the slot was absent in the source parcel.
     */
    public List<String> getOpenHrs() {
        return OpenHrs;
    }

    public List<String> getMethodsOfPayment() {
        return MthdPmt;
    }

    public List<String> getLanguageSpoken() {
        return LangSpk;
    }

    public List<String> getGettingThere() {
        return GetThr;
    }

    public List<String> getProductService() {
        return ProdServ;
    }

    public List<String> getSpecial() {
        return Special;
    }

    public List<String> getBrandsCarried() {
        return BrndCrrd;
    }

    public List<String> getCuisineType() {
        return CuisineTp;
    }

    public List<String> getAtmosphere() {
        return Atmosphere;
    }

    public List<String> getConcerns() {
        return Concerns;
    }

    public List<String> getDomainsofLaw() {
        return DomainsofLaw;
    }

    public List<String> getFeatures() {
        return Features;
    }

    public List<String> getFood() {
        return Food;
    }

    public List<String> getPackages() {
        return Packages;
    }

    public List<String> getPatients() {
        return Patients;
    }

    public List<String> getPractice() {
        return Practice;
    }

    public List<String> getPrice() {
        return Price;
    }

    public List<String> getProcedures() {
        return Procedures;
    }

    public List<String> getRates() {
        return Rates;
    }

    public List<String> getRestaurantType() {
        return RestaurantType;
    }

    public List<String> getServices() {
        return Services;
    }

    public List<String> getSpecialists() {
        return Specialists;
    }

    public List<String> getStars() {
        return Stars;
    }

    public List<String> getTreatments() {
        return Treatments;
    }

    public List<String> getTypeofHotel() {
        return TypeofHotel;
    }

    public List<String> getTeaser() {
        return Teaser;
    }

    public List<String> getPhotoTag() {
        return PhotoTag;
    }

    public List<String> getVideoTag() {
        return VideoTag;
    }

    public List<String> getCustom1() {
        return Custom1;
    }

    public List<String> getCustom2() {
        return Custom2;
    }

    public List<String> getCustom3() {
        return Custom3;
    }

    /**
     * Backed by ExTeaser. Like every getter here it may return null.
     */
    public List<String> getExtensionTeaser() {
        return ExTeaser;
    }

    /**
     * Parcelable hook. createFromParcel rebuilds a Keyword by reading all 32 slots in order, and
     * newArray allocates a typed array whose entries start as null.
     */
    public static final Creator<Keyword> CREATOR = new Creator<Keyword>() {
        @Override
        public Keyword createFromParcel(Parcel in) {
            return new Keyword(in);
        }

        @Override
        public Keyword[] newArray(int size) {
            return new Keyword[size];
        }
    };
}
