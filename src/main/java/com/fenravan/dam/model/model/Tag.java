/*
 * Handles translations the same way as Category but without tree links or a request. It stores an
 * id, level, position values and a language-keyed Translation map. The localized getters call a
 * Translation getter by reflection for the requested language and fall back to "en" when the entry
 * is missing or its value is null. Equality and hashing use the id alone.
 */
package com.fenravan.dam.model.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class Tag implements Serializable, Cloneable {

    /**
     * Fallback translation key used by fallbackToEnglishVersion.
     */
    private final String EN = "en";
    private int id;
    private int lft;
    private int rgt;
    private int level;
    private int root_id;

    @SerializedName("Translation")
    private Map<String, Translation> translations;

    /**
     * The Integer id is unboxed into an int field, so a null id throws NullPointerException.
     */
    public Tag(Integer id, int level, String language, Translation translation) {
        this.id = id;
        this.level = level;
        this.translations = new HashMap<>();
        this.translations.put(language, translation);
    }

    /**
     * Copies id, level and the one translation for language, and leaves the position values at 0;
     * the language must have an entry or the clone call throws NullPointerException.
     */
    public Tag clone(String language) {
        Translation translation = translations.get(language).clone();
        return new Tag(id, level, language, translation);
    }

    /**
     * Leaves translations null, so every localized getter returns null because
     * hasTranslationToLocale checks for a null map first.
     */
    public Tag(int id) {
        this.id = id;
    }

    public int getId() {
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
     * Example: a "de" request with no "de" entry returns the "en" value; a "de" entry with a null
     * slug also falls back; with no "en" entry the result is null.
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
     * Reflection failures print their trace and return null, which the caller answers with the
     * English fallback.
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

    public Map<String, Translation> getTranslations() {
        return translations;
    }

    @Override
    public boolean equals(Object o) {
        // Only the id is compared, matching hashCode, which returns the id itself, so equal tags
        // hash alike.
        return id == ((Tag)o).id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    /**
     * A separate type from Category.Translation with the same fields; slug is set only through
     * setSlug.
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
         * Builds a new copy from all five fields, including the slug.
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
