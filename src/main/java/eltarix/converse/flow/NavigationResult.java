/*
 * A result item enriched with deal data (links, prices, merchant, distance) and a list of tags,
 * ordered by a score taken against the user's visible preferences. Tags are accepted only for
 * types the user tracks. Each new tag is checked against earlier accepted labels, kept lowercased
 * and trimmed in a separate list, and a substring match either way drops it. Tags are kept sorted
 * by type. Scoring groups tag ids by type and adds the rating of every visible preference whose
 * type and id appear there.
 */
package eltarix.converse.flow;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import eltarix.converse.preferences.PreferenceItem;
import eltarix.converse.preferences.Rating;
import eltarix.converse.preferences.UserPreferences;

public class NavigationResult extends ResultItem implements Comparable<NavigationResult> {
    /**
     * Provider given to tags added without an explicit source.
     */
    private static Provider _DefaultSource = Provider.RedFlagDeals;

    public String url;
    public String tnUrl;
    public String price;
    public String regularPrice;
    public String savings;
    public String off;
    public String postalCode;
    public String queue;
    public ResultItem merchant;
    public double kilometers;
    public List<ResultItem> tags = new ArrayList<>();

    /**
     * Lowercased, trimmed labels of accepted tags, used only for the duplicate check; setTagValues
     * replaces this list without changing tags.
     */
    private List<String> _tagValues = new ArrayList<>();

    public NavigationResult() {
        super();
    }

    /**
     * Copies identity and display fields from item; the deal fields stay null, kilometers stays
     * zero and tags starts empty.
     */
    public NavigationResult(ResultItem item) {
        this.label = item.label;
        this.id = item.id;
        this.type = item.type;
        this.provider = item.provider;
        this.tnUrl = item.tnUrl;
        this.originalObject = item.originalObject;
    }

    public NavigationResult(Rating rating) {
        this(rating.item);
    }

    public NavigationResult(PreferenceItem pref) {
        // The preference must hold at least one rating; its first rating supplies the item.
        this(pref.ratings.get(0));
    }

    @Override
    public int compareTo(NavigationResult another) {
        int thisScore = getScore();
        int thatScore = another.getScore();

        // Higher scores sort first: this scoring 250 against 100 gives 100 - 250 = -150, placing
        // this result ahead. Scores are recomputed on every comparison from the current
        // preferences.
        return thatScore - thisScore;
    }

    private Map<Type, List<Long>> getTagTypeIdMap() {
        Map<Type, List<Long>> tagDict = new HashMap<Type, List<Long>>();

        for (ResultItem item : tags) {
            Type type = item.type;
            Long id = item.id;

            if (!tagDict.containsKey(type)) {
                tagDict.put(type, new ArrayList<Long>());
            }

            tagDict.get(type).add(id);
        }

        return tagDict;
    }

    private int getScore() {
        List<PreferenceItem> preferences = UserPreferences.getInstance().getVisible();

        float score = 0f;

        Map<Type, List<Long>> tagDict = getTagTypeIdMap();

        for (PreferenceItem item : preferences) {
            long id = item.getId();
            Type type = item.getType();

            if (tagDict.containsKey(type)) {
                if (tagDict.get(type).contains(id)) {
                    score += item.getRating();
                }
            }
        }

        // The rating sum is scaled by 100 and truncated, so matched ratings summing to 1.257 give
        // 125.
        int finalScore = (int)(100f * score);

        return finalScore;
    }

    public void addTag(long id, String label, Type type) {
        addTag(id, label, type, _DefaultSource);
    }

    public void addTag(long id, String label, Type type, Provider source) {
        List<Type> visibleTypes = UserPreferences.getInstance().getTrackingTypes();

        if (visibleTypes.contains(type)) {
            String s = label.trim();
            String lowerLabel = s.toLowerCase();

            boolean tagFound = false;

            for (String tagName : _tagValues) {
                // Containment either way counts as a duplicate, so after "pizza" a later "Pizza
                // Hut" tag is dropped, and after "pizza hut" a later "pizza" is dropped.
                if (tagName.indexOf(lowerLabel) != -1 || lowerLabel.indexOf(tagName) != -1) {
                    tagFound = true;
                    Log.e("NavigationResult", "Tag already found [" + s + " && " + tagName + "]");
                    break;
                }
            }

            if (!tagFound) {
                ResultItem tag = new ResultItem(id, s, type, source, null);
                tags.add(tag);

                // Re-sorting after each insert keeps tags grouped in the enum order of type:
                // Category, Merchant, Deal.
                Collections.sort(tags, new Comparator<ResultItem>() {
                    @Override
                    public int compare(ResultItem resultItem, ResultItem resultItem2) {
                        return resultItem.type.compareTo(resultItem2.type);
                    }
                });

                _tagValues.add(lowerLabel);
            }
        }
    }

    public void setTagValues(List<String> values) {
        this._tagValues = values;
    }
}
