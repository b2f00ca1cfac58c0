/*
 * Connects FlyerViewerFragment's view fields and click handlers to the views of an inflated
 * layout, looking each one up by resource id through ButterKnife's Finder. inject fetches every
 * view with findRequiredView, which fails with the quoted field or method description when the id
 * is absent, then casts it to the field's type. Two of the views also get click listeners that
 * call back into the fragment. reset nulls the same eleven fields, while the listeners stay on the
 * views themselves.
 */
package com.fenravan.mobile.shopwise.flyers.viewer;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.fenravan.mobile.shopwise.R;

public class FlyerViewerFragment$$ViewInjector {
  /**
   * One reused local holds each found view in turn; a cast throws ClassCastException if the layout
   * puts a different widget type under an id.
   */
  public static void inject(ButterKnife.Finder finder, final FlyerViewerFragment target, Object source) {
    View view;
    {
      view = finder.findRequiredView(source, R.id.otherFlyersFromDealer, "field 'otherFlyersFromDealer'");
      target.otherFlyersFromDealer = (TextView) view;
    }
    {
      view = finder.findRequiredView(source, R.id.otherFlyersFromDealerLayout, "field 'otherFlyersFromDealerLayout'");
      target.otherFlyersFromDealerLayout = (ViewGroup) view;
    }
    {
      view = finder.findRequiredView(source, R.id.pager, "field 'mViewPager'");
      target.mViewPager = (ViewPager) view;
    }
    {
      view = finder.findRequiredView(source, R.id.progressBar, "field 'mProgress'");
      target.mProgress = (ProgressBar) view;
    }
    {
      // The banner is both stored and made clickable; DebouncingOnClickListener drops repeat taps
      // that arrive in quick succession, so toggleThumbs is not run twice by one burst.
      view = finder.findRequiredView(source, R.id.flyerBanner, "field 'mFlyerBanner' and method 'toggleThumbs'");
      target.mFlyerBanner = view;
      view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override public void doClick(
            android.view.View p0
          ) {
            target.toggleThumbs();
          }
        });
    }
    {
      view = finder.findRequiredView(source, R.id.flyerDescription, "field 'mFlyerDescription'");
      target.mFlyerDescription = (TextView) view;
    }
    {
      view = finder.findRequiredView(source, R.id.flyerPage, "field 'mFlyerPage'");
      target.mFlyerPage = (TextView) view;
    }
    {
      view = finder.findRequiredView(source, R.id.flyerPeriod, "field 'mFlyerPeriod'");
      target.mFlyerPeriod = (TextView) view;
    }
    {
      view = finder.findRequiredView(source, R.id.flyerExpiredLabel, "field 'mFlyerExpiredLabel'");
      target.mFlyerExpiredLabel = view;
    }
    {
      view = finder.findRequiredView(source, R.id.thumbs_list, "field 'thumbsRecyclerView'");
      target.thumbsRecyclerView = (RecyclerView) view;
    }
    {
      view = finder.findRequiredView(source, R.id.coachmark_1, "field 'coachMark1'");
      target.coachMark1 = view;
    }
    {
      // This button gets only a click handler and no field, so reset has nothing to clear for it.
      view = finder.findRequiredView(source, R.id.got_it_coachmark_1, "method 'onCoachMark1'");
      view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override public void doClick(
            android.view.View p0
          ) {
            target.onCoachMark1();
          }
        });
    }
  }

  /**
   * Must list the same fields inject sets; a field left out here would keep its view reachable
   * after reset.
   */
  public static void reset(FlyerViewerFragment target) {
    target.otherFlyersFromDealer = null;
    target.otherFlyersFromDealerLayout = null;
    target.mViewPager = null;
    target.mProgress = null;
    target.mFlyerBanner = null;
    target.mFlyerDescription = null;
    target.mFlyerPage = null;
    target.mFlyerPeriod = null;
    target.mFlyerExpiredLabel = null;
    target.thumbsRecyclerView = null;
    target.coachMark1 = null;
  }
}
