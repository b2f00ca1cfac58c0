/*
 * ButterKnife view binder for `FavouritesDealersFragment`. `inject` first runs the parent
 * fragment's binder, then looks up the grid container and recycler view in the inflated layout and
 * assigns them to the fragment's fields. `reset` nulls those same fields after the parent reset.
 */
package com.fenravan.mobile.shopwise.favourites;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.fenravan.mobile.shopwise.R;
import com.fenravan.mobile.shopwise.base.MultiSelectionFragment$$ViewInjector;

public class FavouritesDealersFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final FavouritesDealersFragment target, Object source) {
    // The superclass binder runs first so the inherited fields are bound before this class's own
    // fields.
    MultiSelectionFragment$$ViewInjector.inject(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.fragment_favourites_container, "field 'container'");
    target.container = (ViewGroup) view;
    view = finder.findRequiredView(source, R.id.fragment_favourites_recyclerView, "field 'recyclerView'");
    target.recyclerView = (RecyclerView) view;
  }

  /**
   * Clears the parent's bindings and then this fragment's view references, so the fragment no
   * longer holds the old views.
   */
  public static void reset(FavouritesDealersFragment target) {
    MultiSelectionFragment$$ViewInjector.reset(target);
    target.container = null;
    target.recyclerView = null;
  }
}
