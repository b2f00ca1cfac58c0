/*
 * Holds display settings for orientation, type and column count, filled by Gson through the
 * annotations or by ActionHelper from a parsed map, and Serializable so that it travels inside an
 * Action; the no-argument constructor leaves columns at 0.
 */
package com.fenravan.mobile.shopwise.navigation;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Layout implements Serializable {

    public static final String TYPE_GRID = "grid";
    public static final String TYPE_LIST = "list";


    public static final String VERTICAL = "vertical";
    public static final String HORIZONTAL = "horizontal";
    public static final String TOOLBAR = "toolbar";

    @SerializedName("orientation")
    public String orientation;

    @SerializedName("type")
    public String type;

    @SerializedName("columns")
    public int columns;

    public Layout(int columns, String orientation, String type) {
        this.columns = columns;
        this.orientation = orientation;
        this.type = type;
    }

    public Layout() {
    }


}
