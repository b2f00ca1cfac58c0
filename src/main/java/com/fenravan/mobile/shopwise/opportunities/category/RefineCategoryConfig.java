/*
 * Plain holder of a category refine list's settings; the setters store the given list and array
 * without copying, and the getters return the same objects.
 */
package com.fenravan.mobile.shopwise.opportunities.category;

import com.fenravan.dam.model.model.Category;

import java.util.List;

/**
 * What the category refine list shows: the categories, whether they are main categories (with
 * their subcategories) or the subcategories of one category, and the ids currently filtered.
 */
public class RefineCategoryConfig {

    public enum ListType {MAIN_CATEGORY, SUB_CATEGORY}

    /**
     * Null until setCategories is called.
     */
    private List<Category> mCategories;
    private ListType type;
    /**
     * Null until set; setFilteredCategories keeps the caller's array, so later changes to that
     * array show through.
     */
    private int[] filteredCategories;

    public List<Category> getCategories() {
        return mCategories;
    }

    public void setCategories(List<Category> categories) {
        this.mCategories = categories;
    }

    public ListType getType() {
        return type;
    }

    public void setType(ListType type) {
        this.type = type;
    }

    public int[] getFilteredCategories() {
        return filteredCategories;
    }

    public void setFilteredCategories(int[] filteredCategories) {
        this.filteredCategories = filteredCategories;
    }
}
