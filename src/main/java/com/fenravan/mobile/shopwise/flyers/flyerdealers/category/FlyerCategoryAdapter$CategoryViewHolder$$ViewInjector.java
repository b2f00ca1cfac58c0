/*
 * Binds the holder's categoryItem field to the view with id categoryItem inside the given source,
 * throwing if it is missing; reset sets that field back to null.
 */
package com.fenravan.mobile.shopwise.flyers.flyerdealers.category;

import android.view.View;
import android.widget.CheckedTextView;

import butterknife.ButterKnife;

import com.fenravan.mobile.shopwise.R;

public class FlyerCategoryAdapter$CategoryViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final FlyerCategoryAdapter.CategoryViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.categoryItem, "field 'categoryItem'");
    target.categoryItem = (CheckedTextView) view;
  }

  public static void reset(FlyerCategoryAdapter.CategoryViewHolder target) {
    target.categoryItem = null;
  }
}
