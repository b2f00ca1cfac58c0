/*
 * Binds the tab strip and the view pager of FlyerDealersFragment from its inflated layout, and
 * clears them again. inject must run after the view is inflated and before either field is read,
 * because findRequiredView fails if an id is missing. reset drops both references when the view
 * goes away.
 */
package com.fenravan.mobile.shopwise.flyers.flyerdealers;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.fenravan.mobile.shopwise.R;

public class FlyerDealersFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.fenravan.mobile.shopwise.flyers.flyerdealers.FlyerDealersFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.fragment_flyerdealers_tabs, "field 'mTabs'");
    target.mTabs = (TabLayout) view;
    view = finder.findRequiredView(source, R.id.fragment_flyerdealers_pager, "field 'mViewPager'");
    target.mViewPager = (ViewPager) view;
  }

  public static void reset(com.fenravan.mobile.shopwise.flyers.flyerdealers.FlyerDealersFragment target) {
    target.mTabs = null;
    target.mViewPager = null;
  }
}
