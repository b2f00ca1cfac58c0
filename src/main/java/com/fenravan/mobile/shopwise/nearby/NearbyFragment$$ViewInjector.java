/*
 * Copies the views with ids countdown_container and container from the inflated layout into
 * NearbyFragment's fields, and findRequiredView fails if either one is absent; reset sets both
 * fields back to null.
 */
package com.fenravan.mobile.shopwise.nearby;

import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.fenravan.mobile.shopwise.R;

public class NearbyFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.fenravan.mobile.shopwise.nearby.NearbyFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.countdown_container, "field 'counterContainer'");
    target.counterContainer = (ViewGroup) view;
    view = finder.findRequiredView(source, R.id.container, "field 'fragmentContainer'");
    target.fragmentContainer = (ViewGroup) view;
  }

  public static void reset(com.fenravan.mobile.shopwise.nearby.NearbyFragment target) {
    target.counterContainer = null;
    target.fragmentContainer = null;
  }
}
