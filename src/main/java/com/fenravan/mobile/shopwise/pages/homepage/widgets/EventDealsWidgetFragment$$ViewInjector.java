/*
 * Binds the fragment's title and See-all TextViews from the given source by resource id, and sends
 * See-all clicks to the fragment's seeAll() through a debouncing click listener.
 */
package com.fenravan.mobile.shopwise.pages.homepage.widgets;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.fenravan.mobile.shopwise.R;

public class EventDealsWidgetFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final EventDealsWidgetFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.fragment_widget_stn_deals_title, "field 'title'");
    target.title = (TextView) view;
    // The same view is both stored in the seeAll field and given the click handler.
    view = finder.findRequiredView(source, R.id.seeAll, "field 'seeAll' and method 'seeAll'");
    target.seeAll = (TextView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view
        ) {
          target.seeAll();
        }
      });
  }

  /**
   * Clears both view references, so inject must run again before title or seeAll are used.
   */
  public static void reset(EventDealsWidgetFragment target) {
    target.title = null;
    target.seeAll = null;
  }
}
