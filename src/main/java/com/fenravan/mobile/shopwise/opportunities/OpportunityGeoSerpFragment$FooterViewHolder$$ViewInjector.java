/*
 * Wires the footer row of the deals list: inject finds the footer's spinner and end-of-list image
 * inside the given source and stores them on the holder, and reset clears both fields again.
 */
package com.fenravan.mobile.shopwise.opportunities;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.fenravan.mobile.shopwise.R;

public class OpportunityGeoSerpFragment$FooterViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.fenravan.mobile.shopwise.opportunities.OpportunityGeoSerpFragment.FooterViewHolder target, Object source) {
    View view;
    // Each cast assumes the layout declares that id with the matching widget type; any other type
    // fails here with ClassCastException.
    view = finder.findRequiredView(source, R.id.recycler_ending_footer_progress, "field 'progressBar'");
    target.progressBar = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.recycler_ending_footer_end, "field 'endView'");
    target.endView = (ImageView) view;
  }

  public static void reset(com.fenravan.mobile.shopwise.opportunities.OpportunityGeoSerpFragment.FooterViewHolder target) {
    target.progressBar = null;
    target.endView = null;
  }
}
