/*
 * Holds base reference data from the service: the available languages, maps of categories and
 * taxonomies, a list of treats, and a flag read from support_treats. Gson fills it from JSON, and
 * it has no logic beyond accessors.
 */
package com.fenravan.android.soajs.bo.base;

import com.google.gson.annotations.SerializedName;

import java.util.Hashtable;
import java.util.List;

public class SoajsBasicData {

    @SerializedName("languages")
    private List<SoajsLanguage> languages;

    /**
     * Keyed by the member names of the JSON object, with each value parsed as a category that may
     * hold its own nested categories.
     */
    @SerializedName("categories")
    private Hashtable<String,SoajsCategory> categories;

    @SerializedName("taxonomies")
    private Hashtable<String, SoajsTaxonomy> taxonomies;

    @SerializedName("treats")
    private List<String> treats;

    @SerializedName("support_treats")
    private boolean supportTreats;

    public List<SoajsLanguage> getLanguages() {
        return languages;
    }

    public void setLanguages(List<SoajsLanguage> languages) {
        this.languages = languages;
    }

    public Hashtable<String, SoajsCategory> getCategories() {
        return categories;
    }

    public void setCategories(Hashtable<String, SoajsCategory> categories) {
        this.categories = categories;
    }

    public Hashtable<String, SoajsTaxonomy> getTaxonomies() {
        return taxonomies;
    }

    public void setTaxonomies(Hashtable<String, SoajsTaxonomy> taxonomies) {
        this.taxonomies = taxonomies;
    }

    public List<String> getTreats() {
        return treats;
    }

    public void setTreats(List<String> treats) {
        this.treats = treats;
    }

    public boolean isSupportTreats() {
        return supportTreats;
    }

    public void setSupportTreats(boolean supportTreats) {
        this.supportTreats = supportTreats;
    }

}
