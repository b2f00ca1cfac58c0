/*
 * Binds the new-flyers fragment's layout views to its fields and attaches the "see all" tap to
 * `showAllFlyers`. `inject` must run before the fragment touches any of these fields, and `reset`
 * clears them again.
 */
package com.fenravan.mobile.shopwise.pages.homepage.widgets;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.fenravan.mobile.shopwise.R;

public class NewFlyersWidgetFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final NewFlyersWidgetFragment target, Object source) {
    View view;
    // `findRequiredView` fails if the id is missing from `source`; the text passed in names the
    // field in that failure message.
    view = finder.findRequiredView(source, R.id.recycler, "field 'recyclerView'");
    target.recyclerView = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = (TextView) view;
    // The description covers both the field and the method, because the same `seeAll` view is
    // stored and also given the click handler.
    view = finder.findRequiredView(source, R.id.seeAll, "field 'seeAll' and method 'showAllFlyers'");
    target.seeAll = (TextView) view;
    // `DebouncingOnClickListener` drops repeated taps that arrive in quick succession, so one tap
    // opens the flyer list only once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.showAllFlyers();
        }
      });
    view = finder.findRequiredView(source, R.id.containerNewFlyers, "field 'container'");
    target.container = (ViewGroup) view;
  }

  /**
   * Nulls the same four fields that `inject` set, so the fragment keeps no references to a view
   * hierarchy that has been torn down.
   */
  public static void reset(NewFlyersWidgetFragment target) {
    target.recyclerView = null;
    target.title = null;
    target.seeAll = null;
    target.container = null;
  }
}
