/*
 * ButterKnife view binder for one favourite dealer grid cell. `inject` finds the item container,
 * card and logo image in the cell view and stores them on the view holder, failing through
 * `findRequiredView` if any is absent. `reset` sets all three back to null.
 */
package com.fenravan.mobile.shopwise.favourites;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.fenravan.mobile.shopwise.R;

public class FavouritesDealersFragment$FavouriteDealersViewHolderItem$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final FavouritesDealersFragment.FavouriteDealersViewHolderItem target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.part_fragment_favourites_item_container, "field 'container'");
    target.container = (ViewGroup) view;
    view = finder.findRequiredView(source, R.id.part_fragment_favourites_card, "field 'cardView'");
    target.cardView = (ViewGroup) view;
    view = finder.findRequiredView(source, R.id.part_fragment_favourites_item_image, "field 'image'");
    target.image = (ImageView) view;
  }

  /**
   * Drops the three view references held by the holder.
   */
  public static void reset(FavouritesDealersFragment.FavouriteDealersViewHolderItem target) {
    target.container = null;
    target.cardView = null;
    target.image = null;
  }
}
