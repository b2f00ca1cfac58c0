/*
 * Holds a list of suggested values and hands it out through CollectionsHelper.unmodifiableList,
 * with equality and hash code based on that list alone.
 */
package com.fenravan.android.webservice.ypapi.bo;

import com.fenravan.android.common.helper.CollectionsHelper;
import com.fenravan.android.webservice.ypapi.bo.data.SuggestedValue;

import java.util.List;

public class AutoSuggestList {

    private List<SuggestedValue> suggestedValues;

    public List<SuggestedValue> getSuggestedValues() {
        return CollectionsHelper.unmodifiableList(suggestedValues);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AutoSuggestList that = (AutoSuggestList) o;

        // Equal when both lists are null or both lists are equal element by element; hashCode
        // follows the same rule, using 0 for a null list.
        return !(suggestedValues != null ? !suggestedValues.equals(that.suggestedValues) : that.suggestedValues != null);

    }

    @Override
    public int hashCode() {
        return suggestedValues != null ? suggestedValues.hashCode() : 0;
    }
}
