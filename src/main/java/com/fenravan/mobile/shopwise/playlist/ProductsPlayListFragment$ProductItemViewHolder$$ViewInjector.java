/*
 * Binds each view field of ProductsPlayListFragment.ProductItemViewHolder to its view in an
 * inflated item layout, and clears those fields again. inject looks up every id through the
 * ButterKnife finder against source, casts the view to the field's type and stores it on the
 * target. reset sets the same ten fields back to null. The holder's constructor reaches inject
 * through ButterKnife.inject(this, itemView).
 */
package com.fenravan.mobile.shopwise.playlist;

import android.support.v7.widget.CardView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.fenravan.mobile.shopwise.R;

public class ProductsPlayListFragment$ProductItemViewHolder$$ViewInjector {
  /**
   * Every lookup goes through findRequiredView, and the quoted field name identifies which binding
   * failed when an id is absent from source. Each cast must match the view type declared in the
   * layout, or a ClassCastException is thrown.
   */
  public static void inject(ButterKnife.Finder finder, final ProductsPlayListFragment.ProductItemViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.part_fragment_products_playlist_item_card, "field 'card'");
    target.card = (CardView) view;
    view = finder.findRequiredView(source, R.id.part_fragment_products_playlist_item_title, "field 'title'");
    target.title = (TextView) view;
    view = finder.findRequiredView(source, R.id.part_fragment_products_playlist_item_description, "field 'description'");
    target.description = (TextView) view;
    view = finder.findRequiredView(source, R.id.part_fragment_products_playlist_item_pros_layout, "field 'prosLayout'");
    target.prosLayout = (ViewGroup) view;
    view = finder.findRequiredView(source, R.id.part_fragment_products_playlist_item_cons_layout, "field 'consLayout'");
    target.consLayout = (ViewGroup) view;
    view = finder.findRequiredView(source, R.id.part_fragment_products_playlist_item_pros, "field 'pros'");
    target.pros = (TextView) view;
    view = finder.findRequiredView(source, R.id.part_fragment_products_playlist_item_cons, "field 'cons'");
    target.cons = (TextView) view;
    view = finder.findRequiredView(source, R.id.part_fragment_products_playlist_item_product_image, "field 'productImage'");
    target.productImage = (ImageView) view;
    view = finder.findRequiredView(source, R.id.part_fragment_products_playlist_item_price_range_layout, "field 'priceRangeContainer'");
    target.priceRangeContainer = (ViewGroup) view;
    view = finder.findRequiredView(source, R.id.part_fragment_products_playlist_item_price_range, "field 'priceRange'");
    target.priceRange = (TextView) view;
  }

  /**
   * Drops every reference that inject set, so the holder no longer keeps the item views reachable;
   * binding through this holder afterwards would meet null fields.
   */
  public static void reset(ProductsPlayListFragment.ProductItemViewHolder target) {
    target.card = null;
    target.title = null;
    target.description = null;
    target.prosLayout = null;
    target.consLayout = null;
    target.pros = null;
    target.cons = null;
    target.productImage = null;
    target.priceRangeContainer = null;
    target.priceRange = null;
  }
}
