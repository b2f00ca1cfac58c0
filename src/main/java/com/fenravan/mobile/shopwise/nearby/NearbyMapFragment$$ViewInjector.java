/*
 * Binds the three views that NearbyMapFragment reads from its layout into the fragment's
 * package-visible fields, and can clear them again; ButterKnife.inject(this, mainView) in
 * NearbyMapFragment.onCreateView reaches inject once the layout is inflated.
 */
package com.fenravan.mobile.shopwise.nearby;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.fenravan.mobile.shopwise.R;

public class NearbyMapFragment$$ViewInjector {
  /**
   * Each lookup is required, so an id missing from the layout fails with ButterKnife's error,
   * which quotes the given field description; a view of the wrong type fails at the cast.
   */
  public static void inject(ButterKnife.Finder finder, final com.fenravan.mobile.shopwise.nearby.NearbyMapFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.mapContainer, "field 'mapContainer'");
    target.mapContainer = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.progressBarHorizontal, "field 'progressBar'");
    target.progressBar = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.infoWindow, "field 'infoWindow'");
    target.infoWindow = (ViewGroup) view;
  }

  /**
   * Nulls the same three fields, so the fragment keeps no reference to those views until inject
   * runs again.
   */
  public static void reset(com.fenravan.mobile.shopwise.nearby.NearbyMapFragment target) {
    target.mapContainer = null;
    target.progressBar = null;
    target.infoWindow = null;
  }
}
