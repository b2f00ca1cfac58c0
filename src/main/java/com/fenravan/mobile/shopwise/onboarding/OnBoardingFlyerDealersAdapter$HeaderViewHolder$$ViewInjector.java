/*
 * Binds the dealer list's header row by looking up its title view by id in source and casting it
 * to TextView. reset sets that field back to null.
 */
package com.fenravan.mobile.shopwise.onboarding;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.fenravan.mobile.shopwise.R;

public class OnBoardingFlyerDealersAdapter$HeaderViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, com.fenravan.mobile.shopwise.onboarding.OnBoardingFlyerDealersAdapter.HeaderViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.header_title, "field 'headerTitle'");
    target.headerTitle = (TextView) view;
  }

  public static void reset(com.fenravan.mobile.shopwise.onboarding.OnBoardingFlyerDealersAdapter.HeaderViewHolder target) {
    target.headerTitle = null;
  }
}
