/*
 * Binds LocationDemoFragment to its layout. inject looks up each required view in source by id and
 * stores the text view and switch in the fragment's package-visible fields. It wires the switch
 * and three buttons so that user input calls fragment methods. reset nulls the two stored fields
 * so the fragment no longer holds those views.
 */
package com.fenravan.mobile.shopwise.location;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.fenravan.mobile.shopwise.R;

// Generated code from Butter Knife. Do not modify!
public class LocationDemoFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.fenravan.mobile.shopwise.location.LocationDemoFragment target, Object source) {
    View view;
    // The description string names the field or method that needs this id and is used in the
    // failure message if the view is missing from source.
    view = finder.findRequiredView(source, R.id.cityName, "field 'mCityName'");
    target.mCityName = (TextView) view;

    // One view is both the mSwitch field and the source of checked-state changes, and the cast to
    // CompoundButton holds because Switch extends it.
    view = finder.findRequiredView(source, R.id.currentSwitch, "field 'mSwitch' and method 'onCurrentLocationMode'");
    target.mSwitch = (Switch) view;
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override public void onCheckedChanged(
          CompoundButton p0,
          boolean p1
        ) {
          // Only the new checked state is forwarded; the button argument is ignored.
          target.onCurrentLocationMode(p1);
        }
      });

    view = finder.findRequiredView(source, R.id.clearCity, "method 'clearCity'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.clearCity();
        }
      });

    view = finder.findRequiredView(source, R.id.getCity, "method 'getCity'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.getCity();
        }
      });

    view = finder.findRequiredView(source, R.id.openLocationActivity, "method 'startLocationActivity'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.startLocationActivity();
        }
      });
  }

  /**
   * Only the two stored fields are cleared; the listeners stay attached to the views themselves.
   */
  public static void reset(com.fenravan.mobile.shopwise.location.LocationDemoFragment target) {
    target.mCityName = null;
    target.mSwitch = null;
  }
}
