/*
 * Binds the featured-content widget fragment's four view fields to views looked up by resource id
 * in its inflated layout. It also clears those fields again, so the fragment can use its title,
 * see-more link, deals container and background image without finding each view itself.
 */
package com.fenravan.mobile.shopwise.pages.homepage.widgets;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.fenravan.mobile.shopwise.R;

public class FeaturedContentWidgetFragment$$ViewInjector {
  /**
   * Each lookup is required and names the field in its failure message. Each cast must match the
   * view type that the layout declares for that id.
   */
  public static void inject(ButterKnife.Finder finder, final com.fenravan.mobile.shopwise.pages.homepage.widgets.FeaturedContentWidgetFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.fragment_widget_featured_content_title, "field 'mTitle'");
    target.mTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.see_more, "field 'mSeeMore'");
    target.mSeeMore = (TextView) view;
    view = finder.findRequiredView(source, R.id.featured_content_deals, "field 'mDealsContainer'");
    target.mDealsContainer = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.featuredBackground, "field 'featuredContainer'");
    target.featuredContainer = (ImageView) view;
  }

  /**
   * Nulls every bound field so the fragment holds no references to a destroyed view hierarchy.
   */
  public static void reset(com.fenravan.mobile.shopwise.pages.homepage.widgets.FeaturedContentWidgetFragment target) {
    target.mTitle = null;
    target.mSeeMore = null;
    target.mDealsContainer = null;
    target.featuredContainer = null;
  }
}
