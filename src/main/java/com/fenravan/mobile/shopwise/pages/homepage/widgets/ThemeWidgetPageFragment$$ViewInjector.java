/*
 * Binds three views from an inflated ThemeWidgetPageFragment layout to the fragment's fields by
 * resource id and casts each to its field type; inject must run on the inflated view before those
 * fields are read, and reset clears them again.
 */
package com.fenravan.mobile.shopwise.pages.homepage.widgets;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.fenravan.mobile.shopwise.R;

public class ThemeWidgetPageFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ThemeWidgetPageFragment target, Object source) {
    View view;
    // ButterKnife's findRequiredView throws when the id is absent, using this description in its
    // message, so a layout missing any of these views fails at inject time.
    view = finder.findRequiredView(source, R.id.themeBackground, "field 'mThemeBackground'");
    target.mThemeBackground = (ImageView) view;
    view = finder.findRequiredView(source, R.id.containerTheme, "field 'mContainerTheme'");
    target.mContainerTheme = (ViewGroup) view;
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = (TextView) view;
  }

  /**
   * Nulls each bound field so the fragment no longer holds views once its view is gone.
   */
  public static void reset(ThemeWidgetPageFragment target) {
    target.mThemeBackground = null;
    target.mContainerTheme = null;
    target.mTitle = null;
  }
}
