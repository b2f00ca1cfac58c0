/*
 * Binds the eight child views of one new-flyer row to its view holder's fields, casting each one
 * to the widget type the holder declares. `inject` is called from the holder's constructor with
 * the row's root view as `source`, so every field is ready before the adapter first binds data.
 * Each lookup is required, so a row layout missing any of these ids fails at that point instead of
 * later on a null field. `reset` nulls the same eight fields, in the same order they were bound,
 * so the holder drops its view references.
 */
package com.fenravan.mobile.shopwise.pages.homepage.widgets;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.ButterKnife;

import com.fenravan.mobile.shopwise.R;

public class NewFlyersWidgetFragment$NewFlyersAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final NewFlyersWidgetFragment.NewFlyersAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.container, "field 'container'");
    target.container = (ViewGroup) view;
    view = finder.findRequiredView(source, R.id.thumb, "field 'thumb'");
    target.thumb = (ImageView) view;
    view = finder.findRequiredView(source, R.id.flyerPeriod, "field 'period'");
    target.period = (TextView) view;
    view = finder.findRequiredView(source, R.id.newFlag, "field 'newFlag'");
    target.newFlag = (TextView) view;
    view = finder.findRequiredView(source, R.id.logo, "field 'logo'");
    target.logo = (ImageView) view;
    view = finder.findRequiredView(source, R.id.thumbProgress, "field 'progressBar'");
    target.progressBar = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.item_widget_new_flyer_favourite_toggle_button, "field 'favouriteIcon'");
    target.favouriteIcon = (ToggleButton) view;
    // Only this injector sets the dealer-name field; the adapter writes the dealer's name into it
    // on each bind.
    view = finder.findRequiredView(source, R.id.flyer_dealer_name_for_automation, "field 'flyerDealerNameForAutomation'");
    target.flyerDealerNameForAutomation = (TextView) view;
  }

  public static void reset(NewFlyersWidgetFragment.NewFlyersAdapter.ViewHolder target) {
    target.container = null;
    target.thumb = null;
    target.period = null;
    target.newFlag = null;
    target.logo = null;
    target.progressBar = null;
    target.favouriteIcon = null;
    target.flyerDealerNameForAutomation = null;
  }
}
