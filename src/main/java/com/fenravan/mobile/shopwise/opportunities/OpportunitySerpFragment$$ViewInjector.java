/*
 * Binds the fragment's list, refine button and progress bar fields to views found by id in the
 * given source, failing if a required view is absent, and clears the fields again on reset.
 */
package com.fenravan.mobile.shopwise.opportunities;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.fenravan.mobile.shopwise.R;
import com.fenravan.mobile.shopwise.utils.PaginatedList.PaginatedListView;

public class OpportunitySerpFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final OpportunitySerpFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.opportunitiesList, "field 'mListView'");
    target.mListView = (PaginatedListView) view;
    view = finder.findRequiredView(source, R.id.refine_button, "field 'mRefineButton'");
    target.mRefineButton = (Button) view;
    view = finder.findRequiredView(source, R.id.progressBar, "field 'mProgressBar'");
    target.mProgressBar = (ProgressBar) view;
  }

  /**
   * Nulls all three fields so the fragment holds no reference to views that are gone; anything
   * touching them afterwards must check for null.
   */
  public static void reset(OpportunitySerpFragment target) {
    target.mListView = null;
    target.mRefineButton = null;
    target.mProgressBar = null;
  }
}
