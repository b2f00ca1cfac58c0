/*
 * Looks up the nine views of one favourite-deal card by id in the row's root view and stores each
 * in the holder's matching field, cast to its widget type. Reset nulls the same fields. Every
 * lookup is required, so the row layout must contain each id.
 */
package com.fenravan.mobile.shopwise.favourites;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.fenravan.mobile.shopwise.R;
import com.fenravan.mobile.shopwise.opportunities.widgets.PicassoCompatibleTextView;

// Generated code from Butter Knife. Do not modify!
public class FavouritesDealsFragment$Adapter$DealsVH$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final FavouritesDealsFragment.Adapter.DealsVH target, Object source) {
    View view;
    // The description string names the field, so a missing id can be traced to it. A view of a
    // different class fails at the cast that follows.
    view = finder.findRequiredView(source, R.id.item_serp_opportunities_card_view, "field 'container'");
    target.container = (ViewGroup) view;
    view = finder.findRequiredView(source, R.id.item_widget_carousel_deal_summary, "field 'dealSummary'");
    target.dealSummary = (TextView) view;
    view = finder.findRequiredView(source, R.id.item_widget_carousel_deal_price, "field 'dealPrice'");
    target.dealPrice = (TextView) view;
    view = finder.findRequiredView(source, R.id.item_widget_carousel_deal_image, "field 'dealImage'");
    target.dealImage = (ImageView) view;
    view = finder.findRequiredView(source, R.id.item_widget_carousel_merchant_info, "field 'merchantInfo'");
    // The merchant line is stored as the custom text view type because the adapter loads the
    // merchant logo straight into it with Picasso.
    target.merchantInfo = (PicassoCompatibleTextView) view;
    view = finder.findRequiredView(source, R.id.item_widget_carousel_expired_overlay, "field 'expiredOverlay'");
    target.expiredOverlay = (ImageView) view;
    view = finder.findRequiredView(source, R.id.opportunityId, "field 'opportunityId'");
    target.opportunityId = (TextView) view;
    view = finder.findRequiredView(source, R.id.item_widget_carousel_image_progress_bar, "field 'imageProgressBar'");
    target.imageProgressBar = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.stn_tag, "field 'stnTag'");
    target.stnTag = (ImageView) view;
  }

  public static void reset(FavouritesDealsFragment.Adapter.DealsVH target) {
    // Reset takes no finder or source because it only drops references.
    target.container = null;
    target.dealSummary = null;
    target.dealPrice = null;
    target.dealImage = null;
    target.merchantInfo = null;
    target.expiredOverlay = null;
    target.opportunityId = null;
    target.imageProgressBar = null;
    target.stnTag = null;
  }
}
