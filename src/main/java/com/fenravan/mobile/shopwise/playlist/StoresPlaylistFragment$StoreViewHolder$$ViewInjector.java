/*
 * Binds the five text views of a store row into a StoreViewHolder by id: title, address,
 * description, separator and see-more. reset sets all five back to null. findRequiredView gets
 * each field's name for its message when an id cannot be found in the source, so every id must
 * exist in the row layout.
 */
package com.fenravan.mobile.shopwise.playlist;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.fenravan.mobile.shopwise.R;

public class StoresPlaylistFragment$StoreViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, StoresPlaylistFragment.StoreViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.part_fragment_stores_playlist_item_title, "field 'title'");
    target.title = (TextView) view;
    view = finder.findRequiredView(source, R.id.part_fragment_stores_playlist_item_adress, "field 'address'");
    target.address = (TextView) view;
    view = finder.findRequiredView(source, R.id.part_fragment_stores_playlist_item_description, "field 'description'");
    target.description = (TextView) view;
    view = finder.findRequiredView(source, R.id.part_fragment_stores_playlist_item_separator, "field 'separator'");
    target.separator = (TextView) view;
    view = finder.findRequiredView(source, R.id.part_fragment_stores_playlist_item_see_more, "field 'seeMore'");
    target.seeMore = (TextView) view;
  }

  public static void reset(StoresPlaylistFragment.StoreViewHolder target) {
    target.title = null;
    target.address = null;
    target.description = null;
    target.separator = null;
    target.seeMore = null;
  }
}
