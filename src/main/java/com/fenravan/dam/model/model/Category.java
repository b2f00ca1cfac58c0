/*
 * Models a category that can sit in a tree, carry a search request, and give names in several
 * languages. It stores an id, level, position values and a language-keyed map of Translation
 * records. addSubCategory links each child back to its parent, and getRequest lazily builds a
 * default popular-search request for the category. The localized getters read a Translation getter
 * by reflection for the requested language and fall back to the "en" entry.
 * filterByOpportunityType walks the subtree and sets the type only on requests still UNDEFINED.
 */
package com.fenravan.dam.model.model;

import com.google.gson.annotations.SerializedName;
import com.fenravan.dam.model.RequestSettings;
import com.fenravan.dam.model.request.OpportunityHelper;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Category implements Serializable, Cloneable {

    /**
     * Key of the fallback translation, used when the requested language has no entry or its value
     * is null.
     */
    private final String EN = "en";
    /**
     * Stays null until the first addSubCategory; hasSubcategories treats null and empty alike.
     */
    private List<Category> subCategories;
    /**
     * Set only by a parent's addSubCategory and unrelated to parentId, which is a separate plain
     * value.
     */
    private Category mParent;
    /**
     * Null until setRequest or the first getRequest call, which caches the default request here.
     */
    private OpportunityHelper mRequest;


    private Integer id;
    private int lft;
    private int rgt;
    private int level;
    private int root_id;
    private int parentId;

    @SerializedName("Translation")
    private Map<String, Translation> translations;

    /**
     * Leaves lft, rgt, root_id and parentId at 0 and the tree links empty; the map starts with
     * exactly one entry.
     */
    public Category(Integer id, int level, String language, Translation translation) {
        this.id = id;
        this.level = level;
        this.translations = new HashMap<>();
        this.translations.put(language, translation);
    }

    /**
     * Copies only id, level and the one translation for language; children, parent, request and
     * position values are not carried over. The language must have an entry, otherwise the clone
     * call throws NullPointerException.
     */
    public Category clone(String language) {
        Translation translation = translations.get(language).clone();
        return new Category(id, level, language, translation);
    }

    public void setRequest(OpportunityHelper request) {
        mRequest = request;
    }

    /**
     * The first call builds and caches a default request, so later calls return the same object
     * until setRequest replaces it.
     */
    public OpportunityHelper getRequest() {
        if (mRequest == null) {
            mRequest = generateDefaultRequest(getId());
        }

        return mRequest;
    }

    /**
     * A null id yields a request with no category filter; otherwise the fixed settings are a
     * popular search, 20 results, page 1.
     */
    protected OpportunityHelper generateDefaultRequest(Integer categoryId) {
        OpportunityHelper opportunityHelper = new OpportunityHelper(RequestSettings.rfdApiEndpoint);
        if (categoryId != null) {
            opportunityHelper.setCategories(categoryId);
        }
        opportunityHelper.setFunction(OpportunityHelper.Function.SEARCH_POPULAR);
        opportunityHelper.setCount(20);
        opportunityHelper.setPage(1);
        return opportunityHelper;
    }

    public boolean hasSubcategories() {
        return subCategories != null && subCategories.size() > 0;
    }

    public List<Category> getSubCategories() {
        return subCategories;
    }

    /**
     * There is no duplicate check: adding the same child twice lists it twice, and its parent
     * becomes whichever category added it last.
     */
    public void addSubCategory(Category category) {
        if (subCategories == null) {
            subCategories = new ArrayList<>();
        }
        subCategories.add(category);
        category.setParent(this);
    }

    /**
     * Index must be between 0 and the current size; ArrayList throws IndexOutOfBoundsException
     * otherwise.
     */
    public void addSubCategory(int index, Category category) {
        if (subCategories == null) {
            subCategories = new ArrayList<>();
        }
        subCategories.add(index, category);
        category.setParent(this);
    }

    private void setParent(Category category) {
        this.mParent = category;
    }

    public Category getParent() {
        return mParent;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public Integer getId() {
        return id;
    }

    public int getLeft() {
        return lft;
    }

    public int getRight() {
        return rgt;
    }

    public int getLevel() {
        return level;
    }

    public int getRootId() {
        return root_id;
    }


    public String getLocalizedLang(String language) {
        return (String) handleLocalizedProperty("getLang", language);
    }

    public String getLocalizedName(String language) {
        return (String) handleLocalizedProperty("getName", language);
    }

    public String getLocalizedSlug(String language) {
        return (String) handleLocalizedProperty("getSlug", language);
    }

    /**
     * Example: asking "fr" with no "fr" entry returns the "en" value; an "fr" entry whose name is
     * null also falls back to "en"; with no "en" entry either, the result is null.
     */
    private Object handleLocalizedProperty(String methodName, String language) {
        Object propertyValue;
        if (hasTranslationToLocale(language)) {
            propertyValue = getPropertyValue(methodName, language);
            if (propertyValue == null) {
                propertyValue = fallbackToEnglishVersion(methodName);
            }
        } else {
            propertyValue = fallbackToEnglishVersion(methodName);
        }
        return propertyValue;
    }

    private boolean hasTranslationToLocale(String language) {
        return getTranslations() != null && getTranslations().get(language) != null;
    }

    private Object fallbackToEnglishVersion(String methodName) {
        return (hasTranslationToLocale(EN)) ? getPropertyValue(methodName, EN) : null;
    }

    /**
     * getMethod finds a public no-argument getter by name; any reflection failure prints its trace
     * and returns null, which the caller treats as a missing value and answers with the English
     * fallback.
     */
    private Object getPropertyValue(String property, String language) {
        Translation translation = getTranslations().get(language);
        try {
            Method m = translation.getClass().getMethod(property);
            return m.invoke(translation);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Recursion reaches every descendant, and getRequest creates a default request for each node
     * that lacks one; a type already set on a request is kept.
     */
    public void filterByOpportunityType(Opportunity.Type type) {
        if (getRequest().getOpportunityType() == Opportunity.Type.UNDEFINED) {
            getRequest().setOpportunityType(type);
        }
        if (hasSubcategories()) {
            for (Category subcat : getSubCategories()) {
                subcat.filterByOpportunityType(type);
            }
        }
    }

    public Map<String, Translation> getTranslations() {
        return translations;
    }

    @Override
    public boolean equals(Object obj) {
        // Compares id by hash code plus level, lft and rgt; translations, parent and children are
        // ignored.
        return id.hashCode() == ((Category) obj).id.hashCode() && level == ((Category) obj).level && lft == ((Category) obj).lft && rgt == ((Category) obj).rgt;
    }

    @Override
    public int hashCode() {
        // Uses the same four fields as equals, so equal categories hash alike; a null id
        // contributes 0.
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + level;
        result = 31 * result + lft;
        result = 31 * result + rgt;
        return result;
    }

    /**
     * One language's text for a category; slug is set only through setSlug, not by either
     * constructor.
     */
    public static class Translation implements Serializable, Cloneable {

        private String slug;
        private int id;
        private String lang;
        private String name;
        private String description;

        public Translation(int id, String lang, String name) {
            this.id = id;
            this.lang = lang;
            this.name = name;
        }

        public Translation(int id, String lang, String name, String description) {
            this.id = id;
            this.lang = lang;
            this.name = name;
            this.description = description;
        }

        /**
         * Builds a new Translation from all five fields; the strings themselves are shared, which
         * is harmless since String is immutable.
         */
        @Override
        public Translation clone() {
            Translation copy = new Translation(id, lang, name, description);
            copy.setSlug(slug);
            return copy;
        }

        public int getId() {
            return id;
        }

        public String getLang() {
            return lang;
        }

        public String getName() {
            return name;
        }

        public String getSlug() {
            return slug;
        }

        public void setSlug(String slug) {
            this.slug = slug;
        }

        public String getDescription() {
            return description;
        }
    }
}
