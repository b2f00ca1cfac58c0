/*
 * Binds one quick-access row. inject finds the title text view and the image view by id in the
 * row's layout and casts them into the holder's fields, and fails with the field's name if either
 * is missing. reset clears both fields.
 */
package com.fenravan.mobile.shopwise.pages.homepage.widgets;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.fenravan.mobile.shopwise.R;

public class QuickAccessWidgetFragment$ActionAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.fenravan.mobile.shopwise.pages.homepage.widgets.QuickAccessWidgetFragment.ActionAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.action, "field 'action'");
    target.action = (TextView) view;
    view = finder.findRequiredView(source, R.id.actionImage, "field 'actionImage'");
    target.actionImage = (ImageView) view;
  }

  /**
   * Sets both fields to null so the holder no longer holds the row's views.
   */
  public static void reset(com.fenravan.mobile.shopwise.pages.homepage.widgets.QuickAccessWidgetFragment.ActionAdapter.ViewHolder target) {
    target.action = null;
    target.actionImage = null;
  }
}
