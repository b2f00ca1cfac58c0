/*
 * Binds a thumbnail row's page label, image and spinner to FlyerThumbsAdapter.ViewHolder fields by
 * id, failing with the quoted description when a view is missing; reset clears the same three
 * fields.
 */
package com.fenravan.mobile.shopwise.flyers.viewer;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.fenravan.mobile.shopwise.R;

public class FlyerViewerFragment$FlyerThumbsAdapter$ViewHolder$$ViewInjector {
  /**
   * Reached from the ViewHolder constructor with the row's item view as source, so every id is
   * looked up within that single row.
   */
  public static void inject(ButterKnife.Finder finder, final FlyerViewerFragment.FlyerThumbsAdapter.ViewHolder target, Object source) {
    View view;
    {
      view = finder.findRequiredView(source, R.id.page, "field 'page'");
      target.page = (TextView) view;
    }
    {
      view = finder.findRequiredView(source, R.id.thumb, "field 'flyerImage'");
      target.flyerImage = (ImageView) view;
    }
    {
      view = finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
      target.progressBar = (ProgressBar) view;
    }
  }

  public static void reset(FlyerViewerFragment.FlyerThumbsAdapter.ViewHolder target) {
    target.page = null;
    target.flyerImage = null;
    target.progressBar = null;
  }
}
