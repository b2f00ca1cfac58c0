/*
 * Binds the dialog fragment's category list, title text and clear button to the views with the
 * matching ids inside the source, throwing if any of them is missing.
 */
package com.fenravan.mobile.shopwise.flyers.flyerdealers.category;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.fenravan.mobile.shopwise.R;

public class FlyerCategoryListDialogFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.fenravan.mobile.shopwise.flyers.flyerdealers.category.FlyerCategoryListDialogFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.dialogList, "field 'mCategoryDialogList'");
    target.mCategoryDialogList = (ListView) view;
    view = finder.findRequiredView(source, R.id.fragment_list_dialog_title, "field 'mTitleView'");
    target.mTitleView = (TextView) view;
    view = finder.findRequiredView(source, R.id.clearFilter, "field 'mClearButton'");
    target.mClearButton = (Button) view;
  }

  /**
   * Drops the bindings; after this the three view fields stay null until inject runs again.
   */
  public static void reset(FlyerCategoryListDialogFragment target) {
    target.mCategoryDialogList = null;
    target.mTitleView = null;
    target.mClearButton = null;
  }
}
