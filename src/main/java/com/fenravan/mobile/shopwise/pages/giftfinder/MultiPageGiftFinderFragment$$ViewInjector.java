/*
 * Looks up the fragment's container, vertical pager and progress bar by id and assigns them to its
 * fields; reset sets all three back to null.
 */
package com.fenravan.mobile.shopwise.pages.giftfinder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.fenravan.mobile.shopwise.R;

public class MultiPageGiftFinderFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.fenravan.mobile.shopwise.pages.giftfinder.MultiPageGiftFinderFragment target, Object source) {
    View view;
    // Every lookup here is required: a missing id makes findRequiredView throw with the field name
    // in its message, and a view of another type fails its cast.
    view = finder.findRequiredView(source, R.id.gift_finder_container, "field 'container'");
    target.container = (ViewGroup) view;
    view = finder.findRequiredView(source, R.id.verticalViewPager, "field 'vvp'");
    target.vvp = (com.fenravan.mobile.shopwise.pages.giftfinder.BlockableVerticalViewPager) view;
    view = finder.findRequiredView(source, R.id.progress, "field 'progressBar'");
    target.progressBar = (ProgressBar) view;
  }

  public static void reset(com.fenravan.mobile.shopwise.pages.giftfinder.MultiPageGiftFinderFragment target) {
    target.container = null;
    target.vvp = null;
    target.progressBar = null;
  }
}
