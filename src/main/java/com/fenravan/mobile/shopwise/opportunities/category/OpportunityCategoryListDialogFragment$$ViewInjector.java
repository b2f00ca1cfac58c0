/*
 * Looks up the fragment's expandable category list and its deal-type list view by id in a source
 * view, and puts them into the fragment's fields; reset sets both fields back to null.
 */
package com.fenravan.mobile.shopwise.opportunities.category;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.fenravan.mobile.shopwise.R;

public class OpportunityCategoryListDialogFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.fenravan.mobile.shopwise.opportunities.category.OpportunityCategoryListDialogFragment target, Object source) {
    View view;
    // Both lookups are optional, so a layout without either id leaves that field null instead of
    // failing.
    view = finder.findOptionalView(source, R.id.categoryDialogList);
    target.mCategoryDialogList = (ExpandableListView) view;
    view = finder.findOptionalView(source, R.id.listview);
    target.mDealTypesList = (ListView) view;
  }

  public static void reset(com.fenravan.mobile.shopwise.opportunities.category.OpportunityCategoryListDialogFragment target) {
    target.mCategoryDialogList = null;
    target.mDealTypesList = null;
  }
}
