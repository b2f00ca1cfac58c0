/*
 * Pairs a deal (Detail) with a single merchant, the deal and merchant-deal ids, a popularity
 * string and its own images, all filled by Gson from the annotated JSON keys. Equality and hashing
 * use only the detail and the merchant; the ids, popularity and images play no part.
 */
package com.fenravan.dam.model.model.opportunity;

import com.google.gson.annotations.SerializedName;
import com.fenravan.dam.model.RFDImageSmartFit;
import com.fenravan.dam.model.model.Merchant;

import java.io.Serializable;
import java.util.List;

public class GeoDetail implements Serializable {

    @SerializedName("deal_id")
    private String dealId;
    @SerializedName("Deal")
    private Detail detail;
    @SerializedName("merchant_deal_id")
    private String merchantDealId;
    @SerializedName("Merchant")
    private Merchant merchant;
    @SerializedName("popularity")
    private String popularity;
    @SerializedName("Images")
    private List<Image> images;


    public Detail getDetail() {
        return detail;
    }

    public void setDetail(Detail detail) {
        this.detail = detail;
    }

    public String getDealId() {
        return dealId;
    }

    public void setDealId(String dealId) {
        this.dealId = dealId;
    }

    public String getMerchantDealId() {
        return merchantDealId;
    }

    public void setMerchantDealId(String merchantDealId) {
        this.merchantDealId = merchantDealId;
    }

    public Merchant getMerchant() {
        return merchant;
    }

    public void setMerchant(Merchant merchant) {
        this.merchant = merchant;
    }

    public String getPopularity() {
        return popularity;
    }

    public void setPopularity(String popularity) {
        this.popularity = popularity;
    }

    public List<Image> getImages() {
        return images;
    }

    public static class Image implements Serializable {
        private String id;

        public String getId() {
            return this.id;
        }

        /**
         * Passes the direction and crop flag straight through to RFDImageSmartFit along with the
         * image id.
         */
        public String getUrl(String factory, int width, int height, RFDImageSmartFit.ScaleType scaleType, RFDImageSmartFit.DirectionType direction, boolean forceCrop) {
            return RFDImageSmartFit.getUrl(factory, getId(), width, height, scaleType, direction, forceCrop);
        }

        public String getUrl(String factory, int width, int height, RFDImageSmartFit.ScaleType scaleType) {
            // The short form passes a null direction and forceCrop false.
            return getUrl(factory, width, height, scaleType, null, false);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        GeoDetail geoDetail = (GeoDetail) o;

        // Delegates to Detail.equals, which compares the ids and, when that detail's flag is set,
        // merchantYPG.
        if (detail != null ? !detail.equals(geoDetail.detail) : geoDetail.detail != null) return false;
        return merchant != null ? merchant.equals(geoDetail.merchant) : geoDetail.merchant == null;
    }

    @Override
    public int hashCode() {
        // A null part adds 0; with a detail hash of 5 and a merchant hash of 2 the result is 31 *
        // 5 + 2 = 157.
        int result = detail != null ? detail.hashCode() : 0;
        result = 31 * result + (merchant != null ? merchant.hashCode() : 0);
        return result;
    }
}
