/*
 * Holds a dealer as stored under the old flyer API, mapped from snake_case JSON keys through
 * SerializedName, together with its old flyers. outputWithNewStructure turns it into the member
 * list of a new-layout dealer object and hands each flyer to OldFlyer for its part. toString gives
 * the Gson JSON form, which the migrator reads back.
 */
package com.fenravan.mobile.shopwise.flyers.migration;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.fenravan.mobile.shopwise.flyers.FlyerHelper;
import com.fenravan.mobile.shopwise.flyers.flyerdealers.Merchant;

import java.io.Serializable;
import java.util.List;
import java.util.Random;

public class OldDealer implements Serializable {

    @SerializedName("dealer_id")
    private int dealerId;
    private String name;
    @SerializedName("logo_url")
    private String logoUrl;
    @SerializedName("num_flyers")
    private int numFlyers;
    @SerializedName("num_locations")
    private int numLocations;
    private List<Merchant> merchants;
    private boolean favourite;

    /**
     * May be null; getRandomFlyer, hasFlyers and outputWithNewStructure all treat null like an
     * empty list.
     */
    private List<OldFlyer> flyers;
    @SerializedName("top_dealer")
    private boolean topDealer;

    public OldDealer() {
    }

    public boolean isTopDealer() {
        return topDealer;
    }

    public void setTopDealer(boolean topDealer) {
        this.topDealer = topDealer;
    }

    public List<OldFlyer> getFlyers() {
        return flyers;
    }

    public void setFlyers(List<OldFlyer> flyers) {
        this.flyers = flyers;
    }

    public OldFlyer getRandomFlyer() {
        OldFlyer flyer = null;
        // Returns null when there are no flyers; otherwise it picks an index uniformly in [0,
        // size), so with 3 flyers the index is 0, 1 or 2.
        if (flyers != null && !flyers.isEmpty()) {
            Random random = new Random();
            int randomFlyerIndex = random.nextInt(flyers.size());
            flyer = flyers.get(randomFlyerIndex);
        }

        return flyer;
    }

    public boolean hasFlyers() {
        return flyers != null && flyers.size() > 0;
    }

    public int getDealerId() {
        return dealerId;
    }

    public String getName() {
        return name;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public int getNumFlyers() {
        return numFlyers;
    }

    public int getNumLocations() {
        return numLocations;
    }

    public List<Merchant> getMerchants() {
        return merchants;
    }

    public String outputWithNewStructure() {
        // Builds JSON object members without the outer braces, which the caller adds. With
        // dealerId 12, name Corner Shop and no flyers, it yields dealerId "12" as a string,
        // dealerName Corner Shop, a logoImageId taken from the logo URL, an empty flyers array,
        // favourite and topDealer.
        StringBuilder newDealerPart = new StringBuilder();
        newDealerPart
                .append("\"dealerId\" : \"" + dealerId + "\"," + "\"dealerName\" : \"" + name + "\","
                        + "\"logoImageId\" : \"" + FlyerHelper.extractIdFromOldFlyerUrl(logoUrl) + "\"");

        newDealerPart.append(", \"flyers\" : [");

        if (flyers != null) {
            for (int index = 0; index < flyers.size(); ++index) {
                // Each flyer's fragment also lacks braces, so it is wrapped here; commas go only
                // between entries.
                newDealerPart.append("{" + flyers.get(index).outputWithNewStructure() + "}");
                if (index < flyers.size() - 1) newDealerPart.append(",");
            }
        }

        newDealerPart.append("]");
        newDealerPart.append(",");
        // favourite is written as true whatever the favourite field holds.
        newDealerPart.append("\"favourite\" :  true," + "\"topDealer\" : " + topDealer);

        return newDealerPart.toString();
    }

    @Override
    public String toString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        OldDealer that = (OldDealer) o;

        // Equality and hashCode depend on dealerId alone.
        if (dealerId != that.dealerId) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return dealerId;
    }

    public void setFavourite(boolean favourite) {
        this.favourite = favourite;
    }


    public boolean isFavourite() {
        return favourite;
    }
}
