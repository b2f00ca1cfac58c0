/*
 * Binds the six annotated view fields of a MultiSelectionFragment to views found by resource id,
 * and clears them again. inject asks the finder to look up each required id in the given source
 * and casts the result to the field's type, so a missing id fails with the quoted field name in
 * its message. reset nulls the same six fields, so the fragment no longer holds its views once
 * they are torn down.
 */
package com.fenravan.mobile.shopwise.base;

import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.fenravan.mobile.shopwise.R;

// Generated code from Butter Knife. Do not modify!
public class MultiSelectionFragment$$ViewInjector {
  /**
   * Must run before the fragment's onStart, since that method dereferences the fab, both
   * containers and both secondary buttons.
   */
  public static void inject(ButterKnife.Finder finder, final com.fenravan.mobile.shopwise.base.MultiSelectionFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.fragment_favourite_page_toolbar, "field 'toolbar'");
    target.toolbar = (Toolbar) view;
    view = finder.findRequiredView(source, R.id.fab, "field 'fab'");
    target.fab = (FloatingActionButton) view;
    view = finder.findRequiredView(source, R.id.fab_select_all, "field 'fabSelectAll'");
    target.fabSelectAll = (FloatingActionButton) view;
    view = finder.findRequiredView(source, R.id.fab_select_all_container, "field 'fabSelectAllContainer'");
    target.fabSelectAllContainer = (ViewGroup) view;
    view = finder.findRequiredView(source, R.id.fab_select_expired, "field 'fabSelectExpired'");
    target.fabSelectExpired = (FloatingActionButton) view;
    view = finder.findRequiredView(source, R.id.fab_select_expired_container, "field 'fabSelectExpiredContainer'");
    target.fabSelectExpiredContainer = (ViewGroup) view;
  }

  /**
   * Clears the same six fields that inject sets, so a later inject starts from empty fields.
   */
  public static void reset(com.fenravan.mobile.shopwise.base.MultiSelectionFragment target) {
    target.toolbar = null;
    target.fab = null;
    target.fabSelectAll = null;
    target.fabSelectAllContainer = null;
    target.fabSelectExpired = null;
    target.fabSelectExpiredContainer = null;
  }
}
