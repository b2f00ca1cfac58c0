/*
 * Fills the view fields of one deal cell's PersonalizedDealsWidgetFragment.ViewHolder. inject
 * finds each required view by id in source, casts it to the field's widget type and assigns it,
 * and reset sets all eleven fields back to null. The ViewHolder constructor runs this injection
 * through ButterKnife.inject, so every field is set before bindDealView reads them.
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

public class PersonalizedDealsWidgetFragment$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final PersonalizedDealsWidgetFragment.ViewHolder target, Object source) {
    View view;
    // Each lookup fails at once if the id is absent from the item layout, so a layout missing any
    // of these views cannot be bound.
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
    // The pageDealSummary view is stored as cellContainer, the tap target that opens the deal.
    view = finder.findRequiredView(source, R.id.pageDealSummary, "field 'cellContainer'");
    target.cellContainer = (ViewGroup) view;
    // The separator is kept as a plain View with no cast, since only its visibility is changed.
    view = finder.findRequiredView(source, R.id.item_widget_carousel_separator, "field 'separator'");
    target.separator = view;
    view = finder.findRequiredView(source, R.id.item_widget_carousel_image_progress_bar, "field 'imageProgressBar'");
    target.imageProgressBar = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.item_widget_carousel_favourite_toggle_button, "field 'favoritesButton'");
    target.favoritesButton = (ToggleButton) view;
    view = finder.findRequiredView(source, R.id.stn_tag, "field 'stnTag'");
    target.stnTag = (ImageView) view;
  }

  /**
   * Leaves every field null, so the holder must be injected again before it can be bound.
   */
  public static void reset(PersonalizedDealsWidgetFragment.ViewHolder target) {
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
