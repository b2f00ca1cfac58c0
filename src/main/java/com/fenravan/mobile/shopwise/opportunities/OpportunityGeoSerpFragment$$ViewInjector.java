/*
 * Binds and releases the three views the geo deals list fragment uses. inject looks up the list,
 * the refine button and the progress bar by resource id in the given source through the
 * ButterKnife finder, and casts each one into the fragment's field. reset sets the same three
 * fields back to null.
 */
package com.fenravan.mobile.shopwise.opportunities;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.fenravan.mobile.shopwise.R;

public class OpportunityGeoSerpFragment$$ViewInjector {
  /**
   * A missing id makes findRequiredView fail, with the quoted field name in its message, instead
   * of leaving the field null.
   */
  public static void inject(ButterKnife.Finder finder, final com.fenravan.mobile.shopwise.opportunities.OpportunityGeoSerpFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.geoOpportunitiesList, "field 'recyclerView'");
    target.recyclerView = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.refine_button, "field 'mRefineButton'");
    target.mRefineButton = (Button) view;
    view = finder.findRequiredView(source, R.id.progressBar, "field 'mProgressBar'");
    target.mProgressBar = (ProgressBar) view;
  }

  /**
   * Must clear every field that inject sets, so the fragment no longer refers to a view hierarchy
   * it has let go of.
   */
  public static void reset(com.fenravan.mobile.shopwise.opportunities.OpportunityGeoSerpFragment target) {
    target.recyclerView = null;
    target.mRefineButton = null;
    target.mProgressBar = null;
  }
}
