/*
 * Describes one node of a category tree parsed from JSON: a label, a level, a featured value, and
 * maps of child and parent categories keyed by their JSON member names.
 */
package com.fenravan.android.soajs.bo.base;

import com.google.gson.annotations.SerializedName;

import java.util.Hashtable;

public class SoajsCategory {

    @SerializedName("featured")
    private int featured;

    @SerializedName("level")
    private int level;

    @SerializedName("label")
    private String label;

    /**
     * Both maps hold this same type, so Gson parses nested categories recursively to whatever
     * depth the JSON has.
     */
    @SerializedName("children")
    private Hashtable<String,SoajsCategory> children;

    @SerializedName("parents")
    private Hashtable<String,SoajsCategory> parents;

    public Hashtable<String, SoajsCategory> getParents() {
        return parents;
    }

    public void setParents(Hashtable<String, SoajsCategory> parents) {
        this.parents = parents;
    }

    public Hashtable<String, SoajsCategory> getChildren() {
        return children;
    }

    public void setChildren(Hashtable<String, SoajsCategory> children) {
        this.children = children;
    }

    public int getFeatured() {
        return featured;
    }

    public void setFeatured(int featured) {
        this.featured = featured;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
