/*
 * Binds a PersonalizedDealsWidgetFragment to its inflated layout: inject finds the title and
 * seeAll views in source through the finder, stores title on the fragment and sends seeAll clicks
 * to target.seeAll(), and reset clears the title reference.
 */
package com.fenravan.mobile.shopwise.pages.homepage.widgets;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.fenravan.mobile.shopwise.R;

public class PersonalizedDealsWidgetFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final PersonalizedDealsWidgetFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = (TextView) view;
    // The quoted text only labels the lookup in the error raised when the view is missing.
    view = finder.findRequiredView(source, R.id.seeAll, "method 'seeAll'");
    view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override public void doClick(
            View p0
          ) {
            target.seeAll();
          }
        });
  }

  public static void reset(PersonalizedDealsWidgetFragment target) {
    target.title = null;
  }
}
