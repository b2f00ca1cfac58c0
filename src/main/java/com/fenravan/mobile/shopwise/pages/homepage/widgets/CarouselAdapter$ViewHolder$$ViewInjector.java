/*
 * Binds each view field of a carousel ViewHolder to its child in the item layout, and clears those
 * fields again. inject looks up eleven ids in source through the Finder, casts each result to the
 * field's type and assigns it. reset nulls the same eleven fields. Every lookup is required, so a
 * layout missing any of these ids fails during inject instead of leaving a null field.
 */
package com.fenravan.mobile.shopwise.pages.homepage.widgets;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.ButterKnife;

import com.fenravan.mobile.shopwise.R;

public class CarouselAdapter$ViewHolder$$ViewInjector
{
  /**
   * source is what the Finder searches; the ViewHolder constructor passes its item layout. Each
   * description string names the target field, so a failed lookup can report which field it was
   * filling.
   */
  public static void inject(ButterKnife.Finder finder, CarouselAdapter.ViewHolder target, Object source)
  {
    View view;
    view = finder.findRequiredView(source, R.id.item_widget_carousel_deal_image, "field 'dealImage'");
    target.dealImage = ((ImageView)view);
    view = finder.findRequiredView(source, R.id.item_widget_carousel_deal_summary, "field 'dealSummary'");
    target.dealSummary = ((TextView)view);
    view = finder.findRequiredView(source, R.id.item_widget_carousel_deal_price, "field 'dealPrice'");
    target.dealPrice = ((TextView)view);
    view = finder.findRequiredView(source, R.id.item_widget_carousel_merchant_info, "field 'merchantInfo'");
    target.merchantInfo = ((TextView)view);
    view = finder.findRequiredView(source, R.id.item_widget_carousel_merchant_distance, "field 'merchantDistance'");
    target.merchantDistance = ((TextView)view);
    view = finder.findRequiredView(source, R.id.merchantLogo, "field 'merchantLogo'");
    target.merchantLogo = ((ImageView)view);
    // The pageDealSummary id is stored as cellContainer, the clickable cell that the adapter uses
    // to open the deal.
    view = finder.findRequiredView(source, R.id.pageDealSummary, "field 'cellContainer'");
    target.cellContainer = ((ViewGroup)view);
    view = finder.findRequiredView(source, R.id.item_widget_carousel_separator, "field 'separator'");
    // separator is kept as a plain View, so it needs no cast.
    target.separator = view;
    view = finder.findRequiredView(source, R.id.item_widget_carousel_image_progress_bar, "field 'imageProgressBar'");
    target.imageProgressBar = ((ProgressBar)view);
    view = finder.findRequiredView(source, R.id.item_widget_carousel_favourite_toggle_button, "field 'favoritesButton'");
    target.favoritesButton = ((ToggleButton)view);
    view = finder.findRequiredView(source, R.id.stn_tag, "field 'stnTag'");
    target.stnTag = ((ImageView)view);
  }

  /**
   * Drops every view reference set by inject. Each field is nulled without any check.
   */
  public static void reset(CarouselAdapter.ViewHolder target)
  {
    target.dealImage = null;
    target.dealSummary = null;
    target.dealPrice = null;
    target.merchantInfo = null;
    target.merchantDistance = null;
    target.merchantLogo = null;
    target.cellContainer = null;
    target.separator = null;
    target.imageProgressBar = null;
    target.favoritesButton = null;
    target.stnTag = null;
  }
}
