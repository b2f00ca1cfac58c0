/*
 * Binds the list view of ListDialogFragment from an inflated view, and sets that field back to
 * null on reset.
 */
package com.fenravan.mobile.shopwise.opportunities;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.fenravan.mobile.shopwise.R;

public class ListDialogFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.fenravan.mobile.shopwise.opportunities.ListDialogFragment target, Object source) {
    View view;
    // Any layout passed to ListDialogFragment must contain this id, or findRequiredView fails.
    view = finder.findRequiredView(source, R.id.dialogList, "field 'mDialogList'");
    target.mDialogList = (android.widget.ListView) view;
  }

  public static void reset(com.fenravan.mobile.shopwise.opportunities.ListDialogFragment target) {
    target.mDialogList = null;
  }
}
