/*
 * Binds the five view fields of ThemeWidgetFragment from a layout source. inject looks up each id
 * through the ButterKnife finder, which requires the view to exist and reports the quoted field
 * description when it does not, then casts it to the field's declared type.
 */
package com.fenravan.mobile.shopwise.pages.homepage.widgets;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.fenravan.mobile.shopwise.R;

public class ThemeWidgetFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.fenravan.mobile.shopwise.pages.homepage.widgets.ThemeWidgetFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.theme_widget_container, "field 'themeContainer'");
    target.themeContainer = view;
    view = finder.findRequiredView(source, R.id.themeBackground, "field 'mThemeBackground'");
    target.mThemeBackground = (ImageView) view;
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.countdown_container, "field 'counterContainer'");
    target.counterContainer = (ViewGroup) view;
    view = finder.findRequiredView(source, R.id.countdown, "field 'countdown'");
    target.countdown = (TextView) view;
  }

  /**
   * Sets every bound field back to null so the fragment no longer holds references to the views.
   */
  public static void reset(com.fenravan.mobile.shopwise.pages.homepage.widgets.ThemeWidgetFragment target) {
    target.themeContainer = null;
    target.mThemeBackground = null;
    target.mTitle = null;
    target.counterContainer = null;
    target.countdown = null;
  }
}
