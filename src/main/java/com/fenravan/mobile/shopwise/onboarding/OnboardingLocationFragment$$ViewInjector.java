/*
 * Looks up each required view of the location layout by id through the ButterKnife finder, casts
 * it into the matching fragment field, and attaches click listeners that forward taps on the
 * locate and select buttons to the fragment's handlers. `reset` nulls the same five fields so the
 * fragment drops its view references. `inject` has to run on the inflated layout before any of
 * these fields are read.
 */
package com.fenravan.mobile.shopwise.onboarding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.fenravan.mobile.shopwise.R;

/**
 * Binds the views of the location layout to the fragment fields and wires the "locate me" and
 * "select city" clicks.
 */
public class OnboardingLocationFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final OnboardingLocationFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.location_intro, "field 'locationIntro'");
    target.locationIntro = (TextView) view;
    // The description string names both the field and the handler, so a missing id reports which
    // binding failed.
    view = finder.findRequiredView(source, R.id.locate_me, "field 'locateMe' and method 'onEnableLocationServices'");
    target.locateMe = (Button) view;
    // Debouncing ignores a repeat tap that arrives before the first one is handled, so a quick
    // double tap calls the handler once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onEnableLocationServices(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.select_city, "field 'selectCity' and method 'onSelectCity'");
    target.selectCity = (Button) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onSelectCity(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.location_container, "field 'locationContainer'");
    target.locationContainer = view;
    view = finder.findRequiredView(source, R.id.loading_location, "field 'loadingLocation'");
    target.loadingLocation = view;
  }

  public static void reset(OnboardingLocationFragment target) {
    target.locationIntro = null;
    target.locateMe = null;
    target.selectCity = null;
    target.locationContainer = null;
    target.loadingLocation = null;
  }
}
