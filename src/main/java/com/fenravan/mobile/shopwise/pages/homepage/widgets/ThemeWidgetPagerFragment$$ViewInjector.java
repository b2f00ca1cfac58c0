/*
 * Binds the theme fragment's pager and container to views looked up by id in an inflated layout;
 * inject assigns both fields, and reset nulls them so the fragment no longer holds those views.
 */
package com.fenravan.mobile.shopwise.pages.homepage.widgets;

import android.view.View;

import butterknife.ButterKnife;

import com.fenravan.mobile.shopwise.R;
import com.fenravan.mobile.shopwise.opportunities.widgets.BlockableViewPager;

// Generated code from Butter Knife. Do not modify!
public class ThemeWidgetPagerFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.fenravan.mobile.shopwise.pages.homepage.widgets.ThemeWidgetPagerFragment target, Object source) {
    View view;
    // findRequiredView throws when the id is missing, using the quoted field name in its message.
    view = finder.findRequiredView(source, R.id.theme_pager, "field 'mPager'");
    // The cast throws if the theme_pager view is not a BlockableViewPager.
    target.mPager = (BlockableViewPager) view;
    view = finder.findRequiredView(source, R.id.theme_widget_container, "field 'themeContainer'");
    target.themeContainer = view;
  }

  public static void reset(com.fenravan.mobile.shopwise.pages.homepage.widgets.ThemeWidgetPagerFragment target) {
    target.mPager = null;
    target.themeContainer = null;
  }
}
