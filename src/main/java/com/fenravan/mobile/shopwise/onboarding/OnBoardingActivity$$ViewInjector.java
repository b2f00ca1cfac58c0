/*
 * Binds OnBoardingActivity's navigation bar and next-button fields to their views by id, and reset
 * sets both fields back to null. Each lookup is required and fails with the quoted field
 * description when the view is absent, and the button view is cast to TextView.
 */
package com.fenravan.mobile.shopwise.onboarding;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.fenravan.mobile.shopwise.R;

public class OnBoardingActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.fenravan.mobile.shopwise.onboarding.OnBoardingActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.activity_onboarding_navigation_bar, "field 'navigationBar'");
    target.navigationBar = view;
    view = finder.findRequiredView(source, R.id.activity_onboarding_next_button, "field 'next'");
    target.next = (TextView) view;
  }

  public static void reset(com.fenravan.mobile.shopwise.onboarding.OnBoardingActivity target) {
    target.navigationBar = null;
    target.next = null;
  }
}
