/*
 * Binds the views of one deal row to the matching fields of a DealViewHolder and clears them
 * again. inject looks up each view by its id in the given source and casts it to the field's type.
 * reset sets every field back to null so the holder no longer references those views.
 */
package com.fenravan.mobile.shopwise.opportunities;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.fenravan.mobile.shopwise.R;
import com.fenravan.mobile.shopwise.opportunities.widgets.PicassoCompatibleTextView;

public class DealsForYouSerpAdapter$DealViewHolder$$ViewInjector {
  /**
   * Each lookup goes through ButterKnife's findRequiredView, which fails with a message naming the
   * field if the id is not found in source. A view of the wrong class fails at the cast instead.
   */
  public static void inject(ButterKnife.Finder finder, DealsForYouSerpAdapter.DealViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.cellContainer, "field 'container'");
    target.container = view;
    view = finder.findRequiredView(source, R.id.item_widget_carousel_deal_summary, "field 'dealSummary'");
    target.dealSummary = (TextView) view;
    view = finder.findRequiredView(source, R.id.item_widget_carousel_deal_price, "field 'dealPrice'");
    target.dealPrice = (TextView) view;
    view = finder.findRequiredView(source, R.id.item_widget_carousel_deal_image, "field 'dealImage'");
    target.dealImage = (ImageView) view;
    view = finder.findRequiredView(source, R.id.item_widget_carousel_merchant_info, "field 'merchantInfo'");
    target.merchantInfo = (PicassoCompatibleTextView) view;
    view = finder.findRequiredView(source, R.id.opportunityId, "field 'opportunityId'");
    target.opportunityId = (TextView) view;
    view = finder.findRequiredView(source, R.id.item_widget_carousel_image_progress_bar, "field 'imageProgressBar'");
    target.imageProgressBar = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.stn_tag, "field 'stnTag'");
    target.stnTag = (ImageView) view;
  }

  public static void reset(DealsForYouSerpAdapter.DealViewHolder target) {
    target.container = null;
    target.dealSummary = null;
    target.dealPrice = null;
    target.dealImage = null;
    target.merchantInfo = null;
    target.opportunityId = null;
    target.imageProgressBar = null;
    target.stnTag = null;
  }
}
