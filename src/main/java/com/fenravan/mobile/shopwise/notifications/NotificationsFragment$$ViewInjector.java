/*
 * Binds NotificationsFragment's views: inject finds the required header view and stores it in the
 * fragment, then gives the remove-header view a debounced click listener that calls
 * onRemoveHeader; reset clears the header reference. Both ids must exist in the source layout,
 * since each lookup is required.
 */
package com.fenravan.mobile.shopwise.notifications;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.fenravan.mobile.shopwise.R;

public class NotificationsFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.fenravan.mobile.shopwise.notifications.NotificationsFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.notificationHeader, "field 'header'");
    target.header = view;
    view = finder.findRequiredView(source, R.id.removeHeader, "method 'onRemoveHeader'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onRemoveHeader();
        }
      });
  }

  public static void reset(com.fenravan.mobile.shopwise.notifications.NotificationsFragment target) {
    target.header = null;
  }
}
