/*
 * Binds a header row holder's title field to its TextView by id, failing with the quoted field
 * description when that view is missing; reset sets the field back to null.
 */
package com.fenravan.mobile.shopwise.onboarding;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.fenravan.mobile.shopwise.R;

public class OnBoardingCategoriesAdapter$HeaderViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.fenravan.mobile.shopwise.onboarding.OnBoardingCategoriesAdapter.HeaderViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.header_title, "field 'headerTitle'");
    target.headerTitle = (TextView) view;
  }

  public static void reset(com.fenravan.mobile.shopwise.onboarding.OnBoardingCategoriesAdapter.HeaderViewHolder target) {
    target.headerTitle = null;
  }
}
