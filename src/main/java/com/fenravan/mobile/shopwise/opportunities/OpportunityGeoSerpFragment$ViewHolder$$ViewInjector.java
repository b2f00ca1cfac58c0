/*
 * Fills the eight widget fields of one deal card holder from its inflated row. inject resolves
 * each id in the source through the finder and casts the result to the field's type, including the
 * custom text view that shows merchant details. reset sets all eight fields back to null. The
 * holder sets typefaces on dealPrice, merchantInfo and dealSummary right after injection, so those
 * lookups must succeed before that code runs.
 */
package com.fenravan.mobile.shopwise.opportunities;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.ButterKnife;

import com.fenravan.mobile.shopwise.R;
import com.fenravan.mobile.shopwise.opportunities.widgets.PicassoCompatibleTextView;

public class OpportunityGeoSerpFragment$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.fenravan.mobile.shopwise.opportunities.OpportunityGeoSerpFragment.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.item_widget_carousel_deal_summary, "field 'dealSummary'");
    target.dealSummary = (TextView) view;
    view = finder.findRequiredView(source, R.id.item_widget_carousel_deal_price, "field 'dealPrice'");
    target.dealPrice = (TextView) view;
    view = finder.findRequiredView(source, R.id.item_widget_carousel_deal_image, "field 'dealImage'");
    target.dealImage = (ImageView) view;
    view = finder.findRequiredView(source, R.id.item_widget_carousel_merchant_info, "field 'merchantInfo'");
    // The merchant text view is its own widget type, and the adapter also loads the merchant logo
    // into it through Picasso.
    target.merchantInfo = (PicassoCompatibleTextView) view;
    view = finder.findRequiredView(source, R.id.opportunityId, "field 'opportunityId'");
    target.opportunityId = (TextView) view;
    view = finder.findRequiredView(source, R.id.item_widget_carousel_image_progress_bar, "field 'imageProgressBar'");
    target.imageProgressBar = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.item_widget_carousel_favourite_toggle_button, "field 'favouriteBtn'");
    target.favouriteBtn = (ToggleButton) view;
    // The card is the row's click target; the adapter attaches the open-detail listener to it on
    // every bind.
    view = finder.findRequiredView(source, R.id.item_serp_opportunities_card_view, "field 'card'");
    target.card = (CardView) view;
  }

  /**
   * Clears the same eight fields that inject fills, in any order, since none depends on another.
   */
  public static void reset(com.fenravan.mobile.shopwise.opportunities.OpportunityGeoSerpFragment.ViewHolder target) {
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
