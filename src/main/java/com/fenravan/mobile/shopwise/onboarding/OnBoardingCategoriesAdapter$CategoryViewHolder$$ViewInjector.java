/*
 * Binds a category row holder's image, title and clickable container to their views by id, and
 * reset sets those fields back to null. Each lookup is required and fails with the quoted field
 * description when the row layout lacks the id. The image and title views are cast to ImageView
 * and TextView.
 */
package com.fenravan.mobile.shopwise.onboarding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.fenravan.mobile.shopwise.R;

public class OnBoardingCategoriesAdapter$CategoryViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.fenravan.mobile.shopwise.onboarding.OnBoardingCategoriesAdapter.CategoryViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.onboarding_category_image, "field 'image'");
    target.image = (ImageView) view;
    view = finder.findRequiredView(source, R.id.onboarding_category_title, "field 'title'");
    target.title = (TextView) view;
    view = finder.findRequiredView(source, R.id.container, "field 'container'");
    target.container = view;
  }

  public static void reset(com.fenravan.mobile.shopwise.onboarding.OnBoardingCategoriesAdapter.CategoryViewHolder target) {
    target.image = null;
    target.title = null;
    target.container = null;
  }
}
