/*
 * Holds one merchant's part of an order: identifiers, cost and tax figures, payment modes,
 * delivery, shipping and pickup choices, the ordered items and two images. Gson maps each field to
 * the JSON key named in its SerializedName annotation, and plain getters and setters expose every
 * field with no checks or derived values. The Parcel constructor and writeToParcel must read and
 * write the same fields in the same order, because a Parcel carries no field names, only a byte
 * stream. Android rebuilds instances through CREATOR, which calls the protected Parcel
 * constructor.
 */
package com.fenravan.android.soajs.bo.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.fenravan.android.soajs.bo.catalog.MediaType;

import java.util.ArrayList;
import java.util.List;

/**
 * Soajs Merchant Info response and request model
 */
public class SoajsMerchantInfo implements Parcelable
{
    @SerializedName("source")
    private String           source;
    @SerializedName("name")
    private String           name;
    @SerializedName("merchantId")
    private String           merchantId;
    @SerializedName("mid")
    private String           mid;
    @SerializedName("chosenMode")
    private String           chosenMode;
    @SerializedName("itemsTotalCost")
    private double              itemsTotalCost;
    /**
     * Kept apart from the items list: nothing in this class keeps the count equal to items.size(),
     * so the two can differ if only one is set.
     */
    @SerializedName("nbItems")
    private int                 nbItems;
    @SerializedName("shippingDelivery")
    private double              shippingDelivery;
    @SerializedName("taxTotal")
    private double              taxTotal;
    /**
     * List form of the payment modes, stored under its own JSON key and separate from the single
     * acquiringMode string below; nothing here checks that one is a member of the other.
     */
    @SerializedName("acquiringModes")
    private List<String>     acquiringModes;
    @SerializedName("acquiringMode")
    private String           acquiringMode;
    @SerializedName("taxDetails")
    private TaxDetail        taxDetails;
    @SerializedName("itemsTaxDetails")
    private TaxDetail        itemsTaxDetails;
    @SerializedName("shippingTaxDetails")
    private TaxDetail        shippingTaxDetails;
    /**
     * Stored as received from JSON or a setter; no code in this class adds items, shipping and tax
     * into this figure.
     */
    @SerializedName("totalAmount")
    private double              totalAmount;
    @SerializedName("currency")
    private String           currency;
    @SerializedName("uuid")
    private String           uuid;
    @SerializedName("email")
    private String           email;
    @SerializedName("language")
    private String           language;
    @SerializedName("allowPayOnPickup")
    private boolean             allowPayOnPickup;
    @SerializedName("items")
    private List<SoajsProductOrder> items;
    @SerializedName("deliveryPos")
    private DeliveryPos         deliveryPos;
    @SerializedName("shipTo")
    private SoajsAddress shipTo;
    @SerializedName("availableDeliveries")
    private AvailableDeliveries availableDeliveries;
    @SerializedName("shippingMethod")
    private ShippingMethod      shippingMethod;
    @SerializedName("posId")
    private String           posId;
    @SerializedName("image")
    private MediaType        image;
    @SerializedName("logo")
    private MediaType        logo;
    @SerializedName("pickupOption")
    private PickupOption     pickupOption;

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getChosenMode() {
        return chosenMode;
    }

    public void setChosenMode(String chosenMode) {
        this.chosenMode = chosenMode;
    }

    public double getItemsTotalCost() {
        return itemsTotalCost;
    }

    public void setItemsTotalCost(double itemsTotalCost) {
        this.itemsTotalCost = itemsTotalCost;
    }

    public int getNbItems() {
        return nbItems;
    }

    public void setNbItems(int nbItems) {
        this.nbItems = nbItems;
    }

    public double getShippingDelivery() {
        return shippingDelivery;
    }

    public void setShippingDelivery(double shippingDelivery) {
        this.shippingDelivery = shippingDelivery;
    }

    public double getTaxTotal() {
        return taxTotal;
    }

    public void setTaxTotal(double taxTotal) {
        this.taxTotal = taxTotal;
    }

    public List<String> getAcquiringModes() {
        return acquiringModes;
    }

    public void setAcquiringModes(List<String> acquiringModes) {
        this.acquiringModes = acquiringModes;
    }

    public String getAcquiringMode() {
        return acquiringMode;
    }

    public void setAcquiringMode(String acquiringMode) {
        this.acquiringMode = acquiringMode;
    }

    public TaxDetail getTaxDetails() {
        return taxDetails;
    }

    public void setTaxDetails(TaxDetail taxDetails) {
        this.taxDetails = taxDetails;
    }

    public TaxDetail getItemsTaxDetails() {
        return itemsTaxDetails;
    }

    public void setItemsTaxDetails(TaxDetail itemsTaxDetails) {
        this.itemsTaxDetails = itemsTaxDetails;
    }

    public TaxDetail getShippingTaxDetails() {
        return shippingTaxDetails;
    }

    public void setShippingTaxDetails(TaxDetail shippingTaxDetails) {
        this.shippingTaxDetails = shippingTaxDetails;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public boolean isAllowPayOnPickup() {
        return allowPayOnPickup;
    }

    public void setAllowPayOnPickup(boolean allowPayOnPickup) {
        this.allowPayOnPickup = allowPayOnPickup;
    }

    public List<SoajsProductOrder> getItems() {
        return items;
    }

    public void setItems(List<SoajsProductOrder> items) {
        this.items = items;
    }

    public DeliveryPos getDeliveryPos() {
        return deliveryPos;
    }

    public void setDeliveryPos(DeliveryPos deliveryPos) {
        this.deliveryPos = deliveryPos;
    }

    public SoajsAddress getShipTo() {
        return shipTo;
    }

    public void setShipTo(SoajsAddress shipTo) {
        this.shipTo = shipTo;
    }

    public AvailableDeliveries getAvailableDeliveries() {
        return availableDeliveries;
    }

    public void setAvailableDeliveries(AvailableDeliveries availableDeliveries) {
        this.availableDeliveries = availableDeliveries;
    }

    public ShippingMethod getShippingMethod() {
        return shippingMethod;
    }

    public void setShippingMethod(ShippingMethod shippingMethod) {
        this.shippingMethod = shippingMethod;
    }

    public String getPosId() {
        return posId;
    }

    public void setPosId(String posId) {
        this.posId = posId;
    }

    public MediaType getImage() {
        return image;
    }

    public void setImage(MediaType image) {
        this.image = image;
    }

    public MediaType getLogo() {
        return logo;
    }

    public void setLogo(MediaType logo) {
        this.logo = logo;
    }

    public PickupOption getPickupOption() {
        return pickupOption;
    }

    public void setPickupOption(PickupOption pickupOption) {
        this.pickupOption = pickupOption;
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them, so adding, removing or
     * reordering a field means changing both methods at the same position, or every later field is
     * read from the wrong bytes.
     */
    protected SoajsMerchantInfo(Parcel in) {
        source = in.readString();
        name = in.readString();
        merchantId = in.readString();
        mid = in.readString();
        chosenMode = in.readString();
        itemsTotalCost = in.readDouble();
        nbItems = in.readInt();
        shippingDelivery = in.readDouble();
        taxTotal = in.readDouble();
        // A marker byte comes before each list: 0x01 means a list follows and 0x00 means it was
        // null. For example, an empty list is written as 0x01 plus a zero-length list and reads
        // back as an empty ArrayList, while null is written as 0x00 alone and reads back as null.
        if (in.readByte() == 0x01) {
            acquiringModes = new ArrayList<String>();
            // readList appends into the list passed in, which is why a fresh ArrayList is created
            // just above.
            in.readList(acquiringModes, String.class.getClassLoader());
        } else {
            acquiringModes = null;
        }
        acquiringMode = in.readString();
        // readValue first reads the type tag that writeValue stored, so a nested object that was
        // null comes back as null without a separate marker byte.
        taxDetails = (TaxDetail) in.readValue(TaxDetail.class.getClassLoader());
        itemsTaxDetails = (TaxDetail) in.readValue(TaxDetail.class.getClassLoader());
        shippingTaxDetails = (TaxDetail) in.readValue(TaxDetail.class.getClassLoader());
        totalAmount = in.readDouble();
        currency = in.readString();
        uuid = in.readString();
        email = in.readString();
        language = in.readString();
        // The boolean travels as one byte; any nonzero byte reads as true.
        allowPayOnPickup = in.readByte() != 0x00;
        // Same marker scheme as acquiringModes; SoajsProductOrder's class loader lets the
        // framework find that class's CREATOR for each element.
        if (in.readByte() == 0x01) {
            items = new ArrayList<SoajsProductOrder>();
            in.readList(items, SoajsProductOrder.class.getClassLoader());
        } else {
            items = null;
        }
        // Each nested object is read back by readValue, which uses the type information stored by
        // writeValue, so the order of these calls must match the writes one for one.
        deliveryPos = (DeliveryPos) in.readValue(DeliveryPos.class.getClassLoader());
        shipTo = (SoajsAddress) in.readValue(SoajsAddress.class.getClassLoader());
        availableDeliveries = (AvailableDeliveries) in.readValue(AvailableDeliveries.class.getClassLoader());
        shippingMethod = (ShippingMethod) in.readValue(ShippingMethod.class.getClassLoader());
        posId = in.readString();
        image = (MediaType) in.readValue(MediaType.class.getClassLoader());
        logo = (MediaType) in.readValue(MediaType.class.getClassLoader());
        pickupOption = (PickupOption) in.readValue(PickupOption.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        // Returning 0 states that the parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(source);
        dest.writeString(name);
        dest.writeString(merchantId);
        dest.writeString(mid);
        dest.writeString(chosenMode);
        dest.writeDouble(itemsTotalCost);
        dest.writeInt(nbItems);
        dest.writeDouble(shippingDelivery);
        dest.writeDouble(taxTotal);
        // A null list is written as the 0x00 marker alone, with no list data after it; the
        // constructor reads no list data when it sees this marker.
        if (acquiringModes == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(acquiringModes);
        }
        dest.writeString(acquiringMode);
        dest.writeValue(taxDetails);
        dest.writeValue(itemsTaxDetails);
        dest.writeValue(shippingTaxDetails);
        dest.writeDouble(totalAmount);
        dest.writeString(currency);
        dest.writeString(uuid);
        dest.writeString(email);
        dest.writeString(language);
        // Written as 0x01 or 0x00 so the constructor's nonzero test recovers the original value.
        dest.writeByte((byte) (allowPayOnPickup ? 0x01 : 0x00));
        if (items == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(items);
        }
        // writeValue handles only types the Parcel class knows, such as Parcelable objects; a
        // nested field of any other type makes this call throw at runtime.
        dest.writeValue(deliveryPos);
        dest.writeValue(shipTo);
        dest.writeValue(availableDeliveries);
        dest.writeValue(shippingMethod);
        dest.writeString(posId);
        dest.writeValue(image);
        dest.writeValue(logo);
        dest.writeValue(pickupOption);
    }

    /**
     * The framework finds this field by its name when it unparcels the class, so it must stay
     * public, static and named CREATOR.
     */
    @SuppressWarnings("unused")
    public static final Parcelable.Creator<SoajsMerchantInfo> CREATOR = new Parcelable.Creator<SoajsMerchantInfo>() {
        @Override
        public SoajsMerchantInfo createFromParcel(Parcel in) {
            return new SoajsMerchantInfo(in);
        }

        @Override
        public SoajsMerchantInfo[] newArray(int size) {
            // Returns an array of the requested size with every slot null; the framework fills it.
            return new SoajsMerchantInfo[size];
        }
    };
}
