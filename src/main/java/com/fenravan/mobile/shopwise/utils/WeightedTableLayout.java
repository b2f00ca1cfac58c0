package com.fenravan.mobile.shopwise.utils;

import android.content.Context;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;

import java.util.ArrayList;
import java.util.List;

public class WeightedTableLayout extends TableLayout {
    private int numItemsPerRow;
    private int numItems;
    private int remainderItems;
    private Context context;
    private List<View> tableViews = new ArrayList<View>();
    private TableRow tableRow;

    public WeightedTableLayout(Context context, int numItemsPerRow, int numItems) {
        super(context);

        this.context = context;
        this.numItemsPerRow = numItemsPerRow;
        this.numItems = numItems;

        // Size of the last, partly filled row, e.g. 7 items at 3 per row leaves 1; zero when rows
        // divide evenly. numItemsPerRow must not be 0.
        remainderItems = numItems % numItemsPerRow;
    }

    /**
     * Views must be inserted one at a time, in order; a row is added to the table only once it is
     * full or the numItems-th view arrives.
     */
    public void insertView(View view) throws IndexOutOfBoundsException {
        tableViews.add(view);
        updateTableLayout();
    }

    public List<View> getViews() {
        return tableViews;
    }

    private void updateTableLayout() {
        int itemsCount = tableViews.size();
        View view = tableViews.get(itemsCount - 1);

        // A new row starts with every first item of a row
        if (itemsCount % numItemsPerRow == 1 ||
                numItemsPerRow == 1) {
            tableRow = new TableRow(context);
        }

        TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);

        // Each item takes weight 1, so the row's weight sum decides how many slots a row is
        // divided into.
        params.weight = 1.0f;
        view.setLayoutParams(params);
        tableRow.addView(view);

        // If this is the last item in the given table row
        // or if this is the last item in the table
        if (itemsCount % numItemsPerRow == 0 || numItems == itemsCount) {
            if (tableRow != null) {
                // The weight sum need to be the remainder items if the remainder is
                // not zero and this is the last item in the table
                if (remainderItems != 0 && numItems == itemsCount) {
                    // E.g. 7 items at 3 per row: the last row gets weight sum 1, so its single
                    // item fills the full width.
                    tableRow.setWeightSum(remainderItems);
                }

                // Otherwise the weight sum is the number of
                // items per row
                else {
                    tableRow.setWeightSum(numItemsPerRow);
                }
                addView(tableRow);
            }
        }
    }
}
