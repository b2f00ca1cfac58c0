package com.fenravan.mobile.shopwise.flyers.flyerdealers.category;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a flyer category: its id and its name.
 */
public class FlyerCategory {

    @SerializedName("category_id")
    private int categoryId;

    @SerializedName("name")
    private String name;

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
