/*
 * Callback interface whose single method carries a refine dialog's confirmed category, type and
 * date filter to whoever implements it.
 */
package com.fenravan.mobile.shopwise.opportunities.category;

import com.fenravan.dam.model.request.OpportunityHelper;

/**
 * Told by a refine dialog when its selection is confirmed: the selected category ids (empty for
 * none), the deal type function and the publish-from time (0 for no limit). The flyer dialog
 * sends a null function and 0.
 */
public interface FilterSelectionListener {
    void onFilterSelected(int[] filteredIds, OpportunityHelper.Function function, long publishedAtFrom);
}
