/*
 * Binds the snapshot fragment's sync banner, grid and container views from an inflated layout onto
 * its fields, after the MultiSelectionFragment injector has bound the inherited ones. The reset
 * method clears the references in the same order: base fields first, then these.
 */
package com.fenravan.mobile.shopwise.flyers.viewer.snapshot;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.fenravan.mobile.shopwise.R;

public class FlyersSnapshotsFragment$$ViewInjector {
  /**
   * Each findRequiredView call throws if the id is missing from source, and the quoted field text
   * goes into that error message. Each cast fails if the layout holds a different view class under
   * that id.
   */
  public static void inject(ButterKnife.Finder finder, final com.fenravan.mobile.shopwise.flyers.viewer.snapshot.FlyersSnapshotsFragment target, Object source) {
    // The superclass fields are bound first, so base-class views are set before any field of this
    // class.
    com.fenravan.mobile.shopwise.base.MultiSelectionFragment$$ViewInjector.inject(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.header_container, "field 'headerContainer'");
    target.headerContainer = (ViewGroup) view;
    view = finder.findRequiredView(source, R.id.sync_message, "field 'syncMessage'");
    target.syncMessage = (TextView) view;
    view = finder.findRequiredView(source, R.id.sync_action, "field 'syncAction'");
    target.syncAction = (TextView) view;
    view = finder.findRequiredView(source, R.id.close_banner, "field 'closeBanner'");
    target.closeBanner = (ImageView) view;
    view = finder.findRequiredView(source, R.id.fragment_favourites_recyclerView, "field 'recyclerView'");
    target.recyclerView = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.fragment_favourites_container, "field 'container'");
    target.container = (ViewGroup) view;
  }

  /**
   * Nulling every field releases the fragment's references to the destroyed view hierarchy.
   */
  public static void reset(com.fenravan.mobile.shopwise.flyers.viewer.snapshot.FlyersSnapshotsFragment target) {
    com.fenravan.mobile.shopwise.base.MultiSelectionFragment$$ViewInjector.reset(target);
    target.headerContainer = null;
    target.syncMessage = null;
    target.syncAction = null;
    target.closeBanner = null;
    target.recyclerView = null;
    target.container = null;
  }
}
