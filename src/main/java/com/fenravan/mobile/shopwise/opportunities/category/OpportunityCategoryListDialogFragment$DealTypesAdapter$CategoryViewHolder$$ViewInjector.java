/*
 * Binds a deal-type row's label, checkbox and divider view to the row's view holder by id; reset
 * clears all three fields.
 */
package com.fenravan.mobile.shopwise.opportunities.category;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.fenravan.mobile.shopwise.R;

public class OpportunityCategoryListDialogFragment$DealTypesAdapter$CategoryViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.fenravan.mobile.shopwise.opportunities.category.OpportunityCategoryListDialogFragment.DealTypesAdapter.CategoryViewHolder target, Object source) {
    View view;
    // These lookups are required, so a row layout missing any of the three ids fails while
    // binding; the quoted text names the field for that failure.
    view = finder.findRequiredView(source, R.id.categoryItem, "field 'categoryItem'");
    target.categoryItem = (TextView) view;
    view = finder.findRequiredView(source, R.id.checkbox, "field 'categoryCheck'");
    target.categoryCheck = (CheckBox) view;
    // The divider is kept as a plain View, so it needs no cast.
    view = finder.findRequiredView(source, R.id.line, "field 'line'");
    target.line = view;
  }

  public static void reset(com.fenravan.mobile.shopwise.opportunities.category.OpportunityCategoryListDialogFragment.DealTypesAdapter.CategoryViewHolder target) {
    target.categoryItem = null;
    target.categoryCheck = null;
    target.line = null;
  }
}
