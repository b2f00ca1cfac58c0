/*
 * Binds the quick-access fragment's views. inject finds the container and the list by id in the
 * source view and casts them into the fragment's fields, and fails with the field's name if either
 * is missing. reset clears both fields.
 */
package com.fenravan.mobile.shopwise.pages.homepage.widgets;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.fenravan.mobile.shopwise.R;

public class QuickAccessWidgetFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.fenravan.mobile.shopwise.pages.homepage.widgets.QuickAccessWidgetFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.containerQuickAccess, "field 'mContainer'");
    target.mContainer = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.widget_navigation_list, "field 'mRecyclerView'");
    target.mRecyclerView = (RecyclerView) view;
  }

  /**
   * Sets both fields to null so the fragment no longer holds the views; inject must run again
   * before they are used.
   */
  public static void reset(com.fenravan.mobile.shopwise.pages.homepage.widgets.QuickAccessWidgetFragment target) {
    target.mContainer = null;
    target.mRecyclerView = null;
  }
}
