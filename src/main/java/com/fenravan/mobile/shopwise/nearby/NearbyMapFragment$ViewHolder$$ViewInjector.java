/*
 * Fills the public view fields of NearbyMapFragment.ViewHolder from one deal preview card and can
 * null them again. The ViewHolder constructor triggers inject through ButterKnife.inject(this,
 * view) and then sets typefaces on three of these fields. Those fields must therefore be bound
 * first, or the constructor fails. All eight lookups are required: a layout lacking any one of the
 * ids fails the whole bind rather than leaving a field null.
 */
package com.fenravan.mobile.shopwise.nearby;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.ButterKnife;

import com.fenravan.mobile.shopwise.R;

public class NearbyMapFragment$ViewHolder$$ViewInjector {
  /**
   * Runs the lookups in declaration order. The source is the card view passed to the ViewHolder,
   * so ids are searched only inside that card.
   */
  public static void inject(ButterKnife.Finder finder, final com.fenravan.mobile.shopwise.nearby.NearbyMapFragment.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.item_widget_carousel_deal_summary, "field 'dealSummary'");
    target.dealSummary = (TextView) view;
    view = finder.findRequiredView(source, R.id.item_widget_carousel_deal_price, "field 'dealPrice'");
    target.dealPrice = (TextView) view;
    view = finder.findRequiredView(source, R.id.item_widget_carousel_deal_image, "field 'dealImage'");
    target.dealImage = (ImageView) view;
    view = finder.findRequiredView(source, R.id.item_widget_carousel_merchant_info, "field 'merchantInfo'");
    target.merchantInfo = (TextView) view;
    view = finder.findRequiredView(source, R.id.opportunityId, "field 'opportunityId'");
    target.opportunityId = (TextView) view;
    view = finder.findRequiredView(source, R.id.item_widget_carousel_image_progress_bar, "field 'imageProgressBar'");
    target.imageProgressBar = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.item_widget_carousel_favourite_toggle_button, "field 'favouriteBtn'");
    target.favouriteBtn = (ToggleButton) view;
    view = finder.findRequiredView(source, R.id.item_serp_opportunities_card_view, "field 'card'");
    target.card = (CardView) view;
  }

  /**
   * Clears all eight fields, leaving the holder with no references to the card's views.
   */
  public static void reset(com.fenravan.mobile.shopwise.nearby.NearbyMapFragment.ViewHolder target) {
    target.dealSummary = null;
    target.dealPrice = null;
    target.dealImage = null;
    target.merchantInfo = null;
    target.opportunityId = null;
    target.imageProgressBar = null;
    target.favouriteBtn = null;
    target.card = null;
  }
}
