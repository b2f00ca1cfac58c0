/*
 * Gives access to a host's Toolbar, which SecondaryActivity returns as its injected toolbar.
 */
package com.fenravan.mobile.shopwise.base;

import android.support.v7.widget.Toolbar;

public interface ToolbarProvider {
    Toolbar getToolbar();
}
