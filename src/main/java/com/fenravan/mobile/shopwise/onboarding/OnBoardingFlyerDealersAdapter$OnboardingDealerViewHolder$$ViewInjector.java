/*
 * Binds a dealer row's views. inject finds the logo image, the name text and the clickable
 * container by id in source and assigns them to the holder. reset nulls all three so that no views
 * stay referenced.
 */
package com.fenravan.mobile.shopwise.onboarding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.fenravan.mobile.shopwise.R;

public class OnBoardingFlyerDealersAdapter$OnboardingDealerViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, com.fenravan.mobile.shopwise.onboarding.OnBoardingFlyerDealersAdapter.OnboardingDealerViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.onboarding_category_image, "field 'image'");
    target.image = (ImageView) view;
    view = finder.findRequiredView(source, R.id.onboarding_category_title, "field 'title'");
    target.title = (TextView) view;
    // The container is kept as a plain View with no cast. The adapter puts the click listener and
    // the selected state on it.
    view = finder.findRequiredView(source, R.id.container, "field 'container'");
    target.container = view;
  }

  public static void reset(com.fenravan.mobile.shopwise.onboarding.OnBoardingFlyerDealersAdapter.OnboardingDealerViewHolder target) {
    target.image = null;
    target.title = null;
    target.container = null;
  }
}
