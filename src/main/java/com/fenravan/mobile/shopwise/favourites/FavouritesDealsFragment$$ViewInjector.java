/*
 * Binds the favourites fragment's list container and recycler view from an inflated layout, and
 * nulls them again on reset. The parent class's bindings are applied first in both directions, so
 * the inherited view fields are handled along with these two.
 */
package com.fenravan.mobile.shopwise.favourites;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.fenravan.mobile.shopwise.R;
import com.fenravan.mobile.shopwise.base.MultiSelectionFragment$$ViewInjector;

// Generated code from Butter Knife. Do not modify!
public class FavouritesDealsFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final FavouritesDealsFragment target, Object source) {
    MultiSelectionFragment$$ViewInjector.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.fragment_favourites_container, "field 'container'");
    target.container = (ViewGroup) view;
    view = finder.findRequiredView(source, R.id.fragment_favourites_recyclerView, "field 'recyclerView'");
    target.recyclerView = (RecyclerView) view;
  }

  public static void reset(FavouritesDealsFragment target) {
    MultiSelectionFragment$$ViewInjector.reset(target);

    // Once cleared, these fields must be injected again before anything touches them, such as
    // showEmpty using container.
    target.container = null;
    target.recyclerView = null;
  }
}
