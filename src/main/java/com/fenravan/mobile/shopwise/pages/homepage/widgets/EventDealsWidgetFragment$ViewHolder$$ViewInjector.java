/*
 * Looks up each view of a half-width deal cell by resource id in the given source and stores it in
 * the matching field of EventDealsWidgetFragment.ViewHolder, cast to that field's declared type.
 * The holder's constructor runs this injection through ButterKnife.inject before it sets any
 * typeface. reset() sets the same eleven fields back to null.
 */
package com.fenravan.mobile.shopwise.pages.homepage.widgets;

import android.support.v7.widget.CardView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.ButterKnife;

import com.fenravan.mobile.shopwise.R;

public class EventDealsWidgetFragment$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final EventDealsWidgetFragment.ViewHolder target, Object source) {
    View view;
    // Each description string names the field being filled; a view of a different type than the
    // field makes the cast throw ClassCastException.
    view = finder.findRequiredView(source, R.id.card_view, "field 'card'");
    target.card = (CardView) view;
    view = finder.findRequiredView(source, R.id.item_widget_carousel_deal_image, "field 'dealImage'");
    target.dealImage = (ImageView) view;
    view = finder.findRequiredView(source, R.id.item_widget_carousel_deal_summary, "field 'dealSummary'");
    target.dealSummary = (TextView) view;
    view = finder.findRequiredView(source, R.id.item_widget_carousel_deal_price, "field 'dealPrice'");
    target.dealPrice = (TextView) view;
    view = finder.findRequiredView(source, R.id.item_widget_carousel_merchant_info, "field 'merchantInfo'");
    target.merchantInfo = (TextView) view;
    view = finder.findRequiredView(source, R.id.merchantLogo, "field 'merchantLogo'");
    target.merchantLogo = (ImageView) view;
    // The pageDealSummary view becomes cellContainer, which bindDealView uses as the tap target
    // for opening a deal.
    view = finder.findRequiredView(source, R.id.pageDealSummary, "field 'cellContainer'");
    target.cellContainer = (ViewGroup) view;
    view = finder.findRequiredView(source, R.id.item_widget_carousel_separator, "field 'separator'");
    // No cast is needed because separator is declared as a plain View.
    target.separator = view;
    view = finder.findRequiredView(source, R.id.item_widget_carousel_image_progress_bar, "field 'imageProgressBar'");
    target.imageProgressBar = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.item_widget_carousel_favourite_toggle_button, "field 'favoritesButton'");
    target.favoritesButton = (ToggleButton) view;
    view = finder.findRequiredView(source, R.id.stn_tag, "field 'stnTag'");
    target.stnTag = (ImageView) view;
  }

  /**
   * After this the holder's fields are null until inject runs again.
   */
  public static void reset(EventDealsWidgetFragment.ViewHolder target) {
    target.card = null;
    target.dealImage = null;
    target.dealSummary = null;
    target.dealPrice = null;
    target.merchantInfo = null;
    target.merchantLogo = null;
    target.cellContainer = null;
    target.separator = null;
    target.imageProgressBar = null;
    target.favoritesButton = null;
    target.stnTag = null;
  }
}
