/*
 * Holds one deal as parsed from JSON by Gson: ids, images, categories, merchants, per-language
 * translations and raw date strings. The date getters parse the stored strings on each call
 * through DateUtils with a single pattern. The localized getters all go through
 * handleLocalizedProperty, which picks the requested language's Translation, falls back to "en"
 * and then "fr", and calls the named Translation getter by reflection. merchantYPG is filled
 * through its setter, and dealMerchantPairUnique decides whether equals compares it alongside id.
 */
package com.fenravan.dam.model.model.opportunity;

import com.google.gson.annotations.SerializedName;
import com.fenravan.android.webservice.ypapi.bo.MerchantDetails;
import com.fenravan.dam.model.RFDImageSmartFit;
import com.fenravan.dam.model.model.Category;
import com.fenravan.dam.model.model.ContentType;
import com.fenravan.dam.model.model.DateUtils;
import com.fenravan.dam.model.model.Merchant;
import com.fenravan.dam.model.model.Tag;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@SuppressWarnings("unused")
public class Detail implements Serializable {

    /**
     * Keys into the translations map for the fallback: "en" is tried first, then "fr".
     */
    private final String EN = "en";
    private final String FR = "fr";

    private String id;

    /**
     * Gson fills each annotated field from the JSON key in its annotation; unannotated fields such
     * as id are matched by field name.
     */
    @SerializedName("Images")
    private List<Image> images;

    @SerializedName("main_category_id")
    private String mainCategoryId;

    @SerializedName("Categories")
    private List<Category> categories;

    public List<Image> getImages() {
        return this.images;
    }

    public String getId() {
        return this.id;
    }

    /**
     * Keyed by language code, e.g. "en"; a key whose value is null counts as no translation for
     * that language.
     */
    @SerializedName("Translation")
    private Map<String, Translation> translations;


    public Map<String, Translation> getTranslations() {
        return this.translations;
    }


    /**
     * Numeric in the JSON; isCoupon reads any positive value as true, and 0 or a negative value as
     * false.
     */
    @SerializedName("is_coupon")
    private int isCoupon;

    /**
     * These three are kept as raw strings and parsed with the pattern "yyyy-MM-dd kk:mm:ss", where
     * kk is the hour counted 1 to 24.
     */
    @SerializedName("published_at")
    private String publishedDate;

    @SerializedName("starts_at")
    private String startsDate;

    @SerializedName("expires_at")
    private String expiresDate;

    @SerializedName("ContentTypes")
    public List<ContentType> contentTypes;

    @SerializedName("Tags")
    public List<Tag> tags;

    @SerializedName("Merchants")
    private List<Merchant> merchants;

    /**
     * Set through setMerchantYPG; when dealMerchantPairUnique is true, equals compares it along
     * with id.
     */
    private MerchantDetails merchantYPG;

    /**
     * Defaults to true, so by default two details are equal only when both id and merchantYPG
     * match; setting it false leaves id as the only test.
     */
    private boolean dealMerchantPairUnique = true;

    public boolean isDealMerchantPairUnique() {
        return dealMerchantPairUnique;
    }

    public void setDealMerchantPairUnique(boolean dealMerchantPairUnique) {
        this.dealMerchantPairUnique = dealMerchantPairUnique;
    }

    public boolean isCoupon() {
        return isCoupon > 0;
    }

    /**
     * Carries only an image id; the URL comes from RFDImageSmartFit given that id, the requested
     * size and the scale type.
     */
    public static class Image implements Serializable {
        private String id;

        public String getId() {
            return this.id;
        }

        public String getUrl(String factory, int width, int height, RFDImageSmartFit.ScaleType scaleType) {
            return RFDImageSmartFit.getUrl(factory, getId(), width, height, scaleType);
        }
    }

    public static class Translation implements Serializable {

        /**
         * The code field is not included in this text.
         */
        @Override
        public String toString() {
            return "Translation{" +
                    "title='" + title + '\'' +
                    ", shortTitle='" + shortTitle + '\'' +
                    ", url='" + url + '\'' +
                    ", body='" + body + '\'' +
                    ", bodyExt='" + bodyExt + '\'' +
                    ", synopsis='" + synopsis + '\'' +
                    ", savings='" + savings + '\'' +
                    ", restrictions='" + restrictions + '\'' +
                    ", price='" + price + '\'' +
                    ", regularPrice='" + regularPrice + '\'' +
                    ", attribution='" + attribution + '\'' +
                    ", slug='" + slug + '\'' +
                    '}';
        }

        private String title;
        @SerializedName("short_title")
        private String shortTitle;
        private String url;
        private String code;

        private String body;

        @SerializedName("body_ext")
        private String bodyExt;

        private String synopsis;
        private String savings;
        private String restrictions;
        private String price;

        @SerializedName("regular_price")
        private String regularPrice;

        private String attribution;

        private String slug;

        public String getTitle() {
            return title;
        }

        public String getShortTitle() {
            return shortTitle;
        }

        public String getUrl() {
            return url;
        }

        public String getCode() {
            return code;
        }

        public String getBody() {
            return body;
        }

        public String getBodyExt() {
            return bodyExt;
        }

        public String getSynopsis() {
            return synopsis;
        }

        public String getSavings() {
            return savings;
        }

        public String getRestrictions() {
            return restrictions;
        }

        public String getPrice() {
            return price;
        }

        public String getRegularPrice() {
            return regularPrice;
        }

        public String getAttribution() {
            return attribution;
        }

        public String getSlug() {
            return slug;
        }

    }

    public Date getPublishedDate() {
        // Unlike the other two date getters, the raw string goes to DateUtils with no null or
        // empty check, using the device's default locale.
        return DateUtils.getTimeZoneAdjustedDate(this.publishedDate, "yyyy-MM-dd kk:mm:ss", Locale.getDefault());
    }

    public Date getStartsDate() {
        Date date = null;

        // A null or empty starts_at gives null and never reaches the parser.
        if (this.startsDate != null && !"".equals(this.startsDate))
            date = DateUtils.getTimeZoneAdjustedDate(this.startsDate, "yyyy-MM-dd kk:mm:ss", Locale.getDefault());

        return date;
    }

    public Date getExpirationDate() {
        Date date = null;
        // Guarded by expires(), so values such as "0" give null instead of being parsed.
        if (this.expires())
            date = DateUtils.getTimeZoneAdjustedDate(this.expiresDate, "yyyy-MM-dd kk:mm:ss", Locale.getDefault());

        return date;
    }

    public List<Tag> getTags() {
        return tags;
    }

    public List<ContentType> getContentTypes() {
        return contentTypes;
    }

    public Merchant getMerchant() {
        List<Merchant> merchantList = getMerchants();
        // First merchant in the list, or null when the list is null or empty.
        return merchantList != null && !merchantList.isEmpty() ? merchantList.get(0) : null;
    }

    public List<Merchant> getMerchants() {
        return this.merchants;
    }

    public MerchantDetails getMerchantYPG() {
        return merchantYPG;
    }

    public String getMerchantYpId() {
        // getMerchant is called twice, and each call returns element 0 of the same list.
        return getMerchant() != null ? getMerchant().getMerchantYpId() : null;
    }

    public void setMerchantYPG(MerchantDetails merchantYPG) {
        this.merchantYPG = merchantYPG;
    }

    public List<Category> getCategories() {
        return this.categories;
    }

    /**
     * Parses with the caller's locale rather than the default one used by getExpirationDate.
     */
    public boolean isExpired(Locale locale) {
        boolean isExpired = false;

        if (this.expires()) {
            Date expireDate = DateUtils.getTimeZoneAdjustedDate(this.expiresDate, "yyyy-MM-dd kk:mm:ss", locale);
            Date currentDate = new Date();
            // Only a current time strictly after the expiry counts; at exactly the expiry instant
            // compareTo is 0, so the result is still false.
            if (currentDate.compareTo(expireDate) > 0) {
                isExpired = true;
            }
        }

        return isExpired;
    }

    public boolean expires() {
        // Null, empty, the all-zero timestamp and "0" each mean no expiry; for example "0" gives
        // false, so isExpired returns false and getExpirationDate returns null.
        return this.expiresDate != null && !"".equals(this.expiresDate)
                && !"0000-00-00 00:00:00".equals(this.expiresDate)
                && !"0".equals(this.expiresDate);
    }

    public String getLocalizedCode(String lang) {
        // The cast holds because each Translation getter named by these methods returns String.
        return (String) handleLocalizedProperty("getCode", lang);
    }

    public String getLocalizedUrl(String lang) {
        return (String) handleLocalizedProperty("getUrl", lang);
    }

    public String getLocalizedBody(String lang) {
        return (String) handleLocalizedProperty("getBody", lang);
    }

    public String getLocalizedTitle(String lang) {
        return (String) handleLocalizedProperty("getTitle", lang);
    }

    public String getLocalizedShortTitle(String lang) {
        return (String) handleLocalizedProperty("getShortTitle", lang);
    }

    public String getLocalizedBodyExt(String lang) {
        return (String) handleLocalizedProperty("getBodyExt", lang);
    }

    public String getLocalizedSynopsis(String lang) {
        return (String) handleLocalizedProperty("getSynopsis", lang);
    }

    public String getLocalizedSavings(String lang) {
        String savings = (String) handleLocalizedProperty("getSavings", lang);
        // These four trim the value and turn null into "", so when no language has the field the
        // caller gets "" rather than null.
        return savings != null ? savings.trim() : "";
    }

    public String getLocalizedRestrictions(String lang) {
        Object restrictions = handleLocalizedProperty("getRestrictions", lang);
        return restrictions != null ? ((String) restrictions).trim() : "";
    }

    public String getLocalizedPrice(String lang) {
        String price = (String) handleLocalizedProperty("getPrice", lang);
        return price != null ? price.trim() : "";
    }

    public String getLocalizedRegularPrice(String lang) {
        String regularPrice = (String) handleLocalizedProperty("getRegularPrice", lang);
        return regularPrice != null ? regularPrice.trim() : "";
    }

    public String getLocalizedAttribution(String lang) {
        return (String) handleLocalizedProperty("getAttribution", lang);
    }

    public String getLocalizedSlug(String lang) {
        return (String) handleLocalizedProperty("getSlug", lang);
    }

    public boolean hasLocalizedSavingsInfo() {
        // getLocalizedSavings never returns null, so the result turns on the emptiness test alone:
        // savings of "  " trims to "" and gives false. The lookup runs twice per call.
        return getLocalizedSavings(Locale.getDefault().getLanguage()) != null
                && !getLocalizedSavings(Locale.getDefault().getLanguage()).isEmpty();
    }

    public boolean hasLocalizedPriceInfo() {
        return getLocalizedPrice(Locale.getDefault().getLanguage()) != null
                && !getLocalizedPrice(Locale.getDefault().getLanguage()).isEmpty();
    }

    public boolean hasLocalizedRegularPriceInfo() {
        return getLocalizedRegularPrice(Locale.getDefault().getLanguage()) != null
                && !getLocalizedRegularPrice(Locale.getDefault().getLanguage()).isEmpty();
    }

    public String getMainCategoryId() {
        return mainCategoryId;
    }

    /**
     * A process that retrieves the values (e.g. Title) of the translations (e.g. English) for this deal object.
     * If there is no translation or no value in the desired locale, then default to English,
     * or to French when there is no English translation.
     *
     * @param methodName the method name used for the introspection
     * @param language   the locale
     * @return the value from the translation (e.g. English, French)
     */
    private Object handleLocalizedProperty(final String methodName, final String language) {
        Object property;
        // Trace with map {en, fr}: for "de" the en value is returned; for "fr" with a null title,
        // the en title is returned. With map {fr} only, "de" gets the fr value; with a null map
        // the result is null. An empty string counts as a value and is not replaced.
        if (hasTranslationToLocale(language)) {
            property = getPropertyValue(methodName, language);
            if (property == null) {
                property = fallbackToEnglishVersion(methodName);
            }
        } else {
            property = fallbackToEnglishVersion(methodName);
        }
        return property;
    }

    private boolean hasTranslationToLocale(String language) {
        // An absent key and a key mapped to null are treated the same.
        return getTranslations() != null && getTranslations().get(language) != null;
    }

    private Object fallbackToEnglishVersion(String methodName) {
        Object translation = null;

        // When the request was already "en" and its value was null, this reads en again and
        // returns that same null; fr is not tried because an en entry exists.
        if (hasTranslationToLocale(EN)) {
            translation = getPropertyValue(methodName, EN);
        } else if (hasTranslationToLocale(FR)) {
            translation = getPropertyValue(methodName, FR);
        }

        return translation;
    }

    private Object getPropertyValue(String methodName, String language) {
        // Callers check hasTranslationToLocale first, so translation is non-null here.
        @SuppressWarnings("ConstantConditions")
        Translation translation = getTranslations().get(language);

        try {
            Class<?> translationClass = translation.getClass();
            // getMethod finds only public no-argument methods by exact name; a misspelled name
            // prints the stack trace and returns null, which the caller then treats as a missing
            // value.
            Method method = translationClass.getMethod(methodName);
            return method.invoke(translation);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return null;
    }

    public void setMerchants(ArrayList<Merchant> merchants) {
        this.merchants = merchants;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Detail detail = (Detail) o;

        // Only the receiver's flag is read, so whether merchantYPG is compared depends on which
        // object equals is called on.
        if (dealMerchantPairUnique) {
            if (merchantYPG != null ? !merchantYPG.equals(detail.merchantYPG) : detail.merchantYPG != null)
                return false;
        }
        // Ids are compared with null treated as a value: two null ids are equal.
        return id != null ? id.equals(detail.id) : detail.id == null;
    }

    @Override
    public int hashCode() {
        // Only id is hashed: equals always compares id but compares merchantYPG only when the
        // receiver's dealMerchantPairUnique is true, so details that equals treats as the same
        // always hash alike.
        return id != null ? id.hashCode() : 0;
    }
}
