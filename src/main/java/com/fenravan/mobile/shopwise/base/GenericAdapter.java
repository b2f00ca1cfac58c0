/*
 * ArrayAdapter built with layout resource 0, so item views must come from an overridden getView.
 */
package com.fenravan.mobile.shopwise.base;

import android.content.Context;
import android.widget.ArrayAdapter;

public class GenericAdapter<T> extends ArrayAdapter<T> {
    public GenericAdapter(Context context) {
        super(context, 0);
    }
}
