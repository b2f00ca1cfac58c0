/*
 * Holds merchant data mapped from JSON by Gson names: id, postal code, coordinates, an image flag
 * and a language-keyed Translation map. The localized getters call a Translation getter by
 * reflection for the requested language and fall back to "en". equals and hashCode use id, postal
 * code, latitude and longitude; resetComplementaryInformation clears the merchantYpId and location
 * fields.
 */
package com.fenravan.dam.model.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

public class Merchant implements Serializable {


    /**
     * Fallback translation key used when the requested language has no entry or its value is null.
     */
    private final String EN = "en";
    private String id;

    /**
     * The JSON key differs from the field name, so Gson reads "postal_code" into postalCode; the
     * annotated fields below work the same way.
     */
    @SerializedName(value = "postal_code")
    private String postalCode;

    @SerializedName(value = "merchant_yp_id")
    private String merchantYpId;

    @SerializedName(value = "has_image")
    private boolean hasImage;

    @SerializedName("Translation")
    private Map<String, Translation> translations;

    /**
     * Coordinates are kept as strings; hasLocation treats null and empty the same.
     */
    private String latitude;

    private String longitude;

    public String getId() {
        return id;
    }

    public boolean isHasImage() {
        return hasImage;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setMerchantYpId(String id) {
        this.merchantYpId = id;
    }

    public String getMerchantYpId() {
        return merchantYpId;
    }

    public Map<String, Translation> getTranslations() {
        return translations;
    }

    // Localization
    public String getLocalizedName(String language) {
        return (String) handleLocalizedProperty("getName", language);
    }

    public String getLocalizedLang(String language) {
        return (String) handleLocalizedProperty("getLang", language);
    }

    public String getLocalizedUrl(String language) {
        return (String) handleLocalizedProperty("getUrl", language);
    }

    /**
     * True only when the map exists and the language maps to a non-null Translation.
     */
    private boolean hasTranslationToLocale(String language) {
        return getTranslations() != null && getTranslations().get(language) != null;
    }

    /**
     * A merchant is represented by a location if it has both a longitude and a lattitude set.
     *
     * @return True if it has both location coordinates set.
     */
    public boolean hasLocation() {
        return getLongitude() != null && !getLongitude().isEmpty() && getLatitude() != null && !getLatitude().isEmpty();
    }

    /**
     * Example: "fr" missing, or present with a null name, yields the "en" value; with no "en"
     * entry the result is null.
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

    private Object fallbackToEnglishVersion(String methodName) {
        return (hasTranslationToLocale(EN)) ? getPropertyValue(methodName, EN) : null;
    }

    /**
     * Reflection failures print their trace and return null, which sends the caller to the English
     * fallback; getUrl, getName and getLang all exist on Merchant.Translation.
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
     * Leaves id, hasImage and translations untouched. Afterwards hasLocation is false, and equals
     * and hashCode change because three of the four compared fields become null, so a merchant
     * used as a hash key must not be reset while stored.
     */
    public void resetComplementaryInformation()
    {
        merchantYpId = null;
        longitude = null;
        latitude = null;
        postalCode = null;
    }

    /**
     * merchantYpId, hasImage and translations are left out of the comparison.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Merchant merchant = (Merchant) o;

        if (id != null ? !id.equals(merchant.id) : merchant.id != null) return false;
        if (postalCode != null ? !postalCode.equals(merchant.postalCode) : merchant.postalCode != null)
            return false;
        if (latitude != null ? !latitude.equals(merchant.latitude) : merchant.latitude != null)
            return false;
        return longitude != null ? longitude.equals(merchant.longitude) : merchant.longitude == null;

    }

    @Override
    public int hashCode() {
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (postalCode != null ? postalCode.hashCode() : 0);
        result = 31 * result + (latitude != null ? latitude.hashCode() : 0);
        result = 31 * result + (longitude != null ? longitude.hashCode() : 0);
        return result;
    }


    /**
     * One language's name, URL and language code; it has no constructor or setters, so values
     * arrive only through field access.
     */
    public static class Translation implements Serializable {

        private int id;

        private String lang;

        private String name;

        private String url;

        public int getId() {
            return id;
        }

        public String getLang() {
            return lang;
        }

        public String getName() {
            return name;
        }


        public String getUrl() {
            return url;
        }
    }
}
