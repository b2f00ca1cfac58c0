/*
 * Binds the three views of an OpportunityCategoryFilterAdapter.CategoryViewHolder: inject looks
 * each one up by resource id through the ButterKnife finder and casts it to the field's type,
 * while reset nulls the same fields so the holder stops referencing those views.
 */
package com.fenravan.mobile.shopwise.opportunities.category;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.fenravan.mobile.shopwise.R;

public class OpportunityCategoryFilterAdapter$CategoryViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.fenravan.mobile.shopwise.opportunities.category.OpportunityCategoryFilterAdapter.CategoryViewHolder target, Object source) {
    View view;
    // The string passed with each id names the target field for the finder's error when the view
    // is absent.
    view = finder.findRequiredView(source, R.id.categoryItem, "field 'categoryItem'");
    target.categoryItem = (TextView) view;
    view = finder.findRequiredView(source, R.id.checkbox, "field 'categoryCheck'");
    target.categoryCheck = (CheckBox) view;
    view = finder.findRequiredView(source, R.id.line, "field 'line'");
    target.line = view;
  }

  public static void reset(com.fenravan.mobile.shopwise.opportunities.category.OpportunityCategoryFilterAdapter.CategoryViewHolder target) {
    target.categoryItem = null;
    target.categoryCheck = null;
    target.line = null;
  }
}
