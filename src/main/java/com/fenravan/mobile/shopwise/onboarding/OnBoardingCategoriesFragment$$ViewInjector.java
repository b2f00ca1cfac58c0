/*
 * Binds the categories fragment's views. inject looks up each required view in source by id, casts
 * it and assigns it to the matching target field. reset sets the same fields back to null.
 */
package com.fenravan.mobile.shopwise.onboarding;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.fenravan.mobile.shopwise.R;

public class OnBoardingCategoriesFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, com.fenravan.mobile.shopwise.onboarding.OnBoardingCategoriesFragment target, Object source) {
    View view;
    // findRequiredView fails rather than returning null when the id is missing, and the
    // description string names the field in that failure.
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.progress_bar, "field 'progressBar'");
    target.progressBar = (ProgressBar) view;
  }

  public static void reset(com.fenravan.mobile.shopwise.onboarding.OnBoardingCategoriesFragment target) {
    target.recyclerView = null;
    target.progressBar = null;
  }
}
