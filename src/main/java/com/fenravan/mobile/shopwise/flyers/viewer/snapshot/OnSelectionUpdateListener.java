package com.fenravan.mobile.shopwise.flyers.viewer.snapshot;

import android.util.SparseArray;

/**
 * Callback for the adapter to update the action bar with selection
 */
public interface OnSelectionUpdateListener {

    public void updateActionBar(SparseArray selection);
}
