/*
 * Binds the favourites layout's tab strip and pager to the fragment's two view fields, and clears
 * them again. inject looks up each required view by id in the source through the finder and casts
 * it to the field's type; reset nulls both fields, dropping the fragment's references to the
 * views.
 */
package com.fenravan.mobile.shopwise.favourites;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.fenravan.mobile.shopwise.R;

public class FavouritesFragment$$ViewInjector {
  public static void inject(final ButterKnife.Finder finder, final com.fenravan.mobile.shopwise.favourites.FavouritesFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.fragment_favorites_tabs, "field 'mTabs'");
    target.mTabs = (TabLayout) view;
    view = finder.findRequiredView(source, R.id.fragment_favorites_pager, "field 'mViewPager'");
    target.mViewPager = (ViewPager) view;
  }

  public static void reset(com.fenravan.mobile.shopwise.favourites.FavouritesFragment target) {
    target.mTabs = null;
    target.mViewPager = null;
  }
}
