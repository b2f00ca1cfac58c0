/*
 * Describes a category that has no deals API category behind it: it has a fixed id and a localized
 * name, and it overrides the default deal request to filter by tags. The shared name comparator
 * also lives here, and Categories uses it to sort the tree's top level.
 */
package com.fenravan.mobile.shopwise.opportunities.category;

import android.content.Context;

import com.fenravan.dam.model.model.Category;
import com.fenravan.dam.model.request.OpportunityHelper;
import com.fenravan.mobile.shopwise.R;
import com.fenravan.utils.localization.Localization;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * A deal category that the deals API does not know as a category: its deals are found by the
 * request it builds, here by tags. Freebies (id 9991) is one: the deals carrying the freebies tag.
 */
public class OpportunityCategoryRequest extends Category {

    /**
     * findById returns the first match, and freebies is appended last, so a deals API category
     * with this id would be found instead of freebies.
     */
    private static final int FREEBIES_ID = 9991;
    /**
     * Id of the deals API tag that marks free offers; the freebies category stands for it, so it
     * has the same number.
     */
    private static final int FREEBIES_TAG_ID = 9991;

    /**
     * Orders categories by their name in the app language, accents sorted as the device locale
     * does ("Épicerie" near "E").
     */
    public static final Comparator<Category> CATEGORY_COMPARATOR = new Comparator<Category>() {
        @Override
        public int compare(Category lhs, Category rhs) {
            // A collator is created for every comparison, from the device locale, even though the
            // names come from the app language.
            final Collator collator = Collator.getInstance(Locale.getDefault());
            // String.valueOf turns a missing name into the text "null", which is then sorted as
            // that word instead of throwing.
            return collator.compare(String.valueOf(lhs.getLocalizedName(Localization.getLanguage())),
                    String.valueOf(rhs.getLocalizedName(Localization.getLanguage())));
        }
    };

    private final int[] tags;

    public OpportunityCategoryRequest(int id, String name, int... tags) {
        // Level 1, so it sits among the main categories, with one translation in the language
        // current when it is built.
        super(id, 1, Localization.getLanguage(), new Category.Translation(0, Localization.getLanguage(), name));
        this.tags = tags;
    }

    public static OpportunityCategoryRequest getFreebies(Context context) {
        return new OpportunityCategoryRequest(FREEBIES_ID, context.getString(R.string.category_freebies), FREEBIES_TAG_ID);
    }

    /**
     * The popular search of the default request, filtered by the tags instead of a category.
     */
    @Override
    protected OpportunityHelper generateDefaultRequest(Integer categoryId) {
        // The categoryId argument is ignored: the base request is built with null, so tags alone
        // select the deals.
        OpportunityHelper request = super.generateDefaultRequest(null);
        request.setTags(tags);
        request.setLanguage(Localization.getLanguage());
        return request;
    }

    /**
     * Volley tag of this category's deal requests: the request URL, which is how the results
     * lists tag their requests.
     */
    public Object getTag() {
        return getRequest().toString();
    }
}
