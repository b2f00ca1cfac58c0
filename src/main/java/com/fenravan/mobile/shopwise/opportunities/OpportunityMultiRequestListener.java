/*
 * Counts the answers to a fixed number of requests, merges their deals into one page, and reports
 * either one success or the first error, exactly once.
 */
package com.fenravan.mobile.shopwise.opportunities;

import com.fenravan.dam.model.model.Opportunity;
import com.fenravan.dam.model.response.GenericSerpResponse;

import java.util.ArrayList;

/**
 * Gathers the answers of several requests sent together (one per deal id) into one result page.
 * onSuccess gets the merged page, whose total is its item count, once every request has answered;
 * the first error goes to onFailure instead, and later answers are then ignored.
 */
public abstract class OpportunityMultiRequestListener implements IMultiRequestListener {

    /**
     * With 0 expected, onSuccess never fires, since the first answer already makes the count 1.
     */
    private final int expectedResults;
    private int receivedResults;
    private boolean failed;
    private final GenericSerpResponse<Opportunity> merged = new GenericSerpResponse<>();

    public OpportunityMultiRequestListener(int expectedResults) {
        this.expectedResults = expectedResults;
        merged.setItems(new ArrayList<Opportunity>());
    }

    public void addResult(GenericSerpResponse<Opportunity> response) {
        if (failed) {
            return;
        }
        // A null answer or one without items still counts toward the total; it just adds nothing.
        if (response != null && response.getItems() != null) {
            merged.getItems().addAll(response.getItems());
        }
        // With 3 expected answers of 2, 0 and 1 items, the third call sets the total to 3 and
        // calls onSuccess. Duplicate deals are not removed.
        if (++receivedResults == expectedResults) {
            merged.getPager().setTotal(merged.getItems().size());
            onSuccess(merged);
        }
    }

    public void notifyError(Throwable error) {
        // Sets failed first, so addResult ignores every answer that arrives later.
        if (!failed) {
            failed = true;
            onFailure(error);
        }
    }
}
