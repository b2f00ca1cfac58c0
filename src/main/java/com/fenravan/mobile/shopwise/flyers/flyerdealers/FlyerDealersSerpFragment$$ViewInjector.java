/*
 * Binds the three views a FlyerDealersSerpFragment needs from its inflated layout, and clears them
 * again. inject finds each view by id and casts it into the matching field. reset sets the same
 * fields to null.
 */
package com.fenravan.mobile.shopwise.flyers.flyerdealers;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.fenravan.mobile.shopwise.R;

public class FlyerDealersSerpFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final FlyerDealersSerpFragment target, Object source) {
    View view;
    // findRequiredView is given the field description so its failure message can name the field
    // whose id is missing.
    view = finder.findRequiredView(source, R.id.expandableListView, "field 'mListView'");
    target.mListView = (FlyerDealersExpandableListView) view;
    view = finder.findRequiredView(source, R.id.progressBar, "field 'mProgress'");
    target.mProgress = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.refine_button, "field 'mRefineButton'");
    target.mRefineButton = (Button) view;
  }

  public static void reset(FlyerDealersSerpFragment target) {
    target.mListView = null;
    target.mProgress = null;
    target.mRefineButton = null;
  }
}
