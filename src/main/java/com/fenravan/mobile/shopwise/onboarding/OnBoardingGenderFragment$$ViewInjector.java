/*
 * Binds OnBoardingGenderFragment's views: it looks up the man, woman, intro and intro2 views in
 * the source by id, stores them in the target's fields and sends clicks on both buttons to
 * onGenderSelected through a debouncing listener. reset sets the same four fields back to null.
 */
package com.fenravan.mobile.shopwise.onboarding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.fenravan.mobile.shopwise.R;

public class OnBoardingGenderFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.fenravan.mobile.shopwise.onboarding.OnBoardingGenderFragment target, Object source) {
    View view;
    // The description text names the field and method that need this view, for the failure raised
    // when the id is not found.
    view = finder.findRequiredView(source, R.id.man, "field 'man' and method 'onGenderSelected'");
    target.man = (Button) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onGenderSelected(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.woman, "field 'woman' and method 'onGenderSelected'");
    target.woman = (Button) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onGenderSelected(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.intro, "field 'intro'");
    target.intro = (TextView) view;
    view = finder.findRequiredView(source, R.id.intro2, "field 'intro2'");
    target.intro2 = (TextView) view;
  }

  /**
   * After this runs, onGenderSelected's null check turns any later click into a no-op.
   */
  public static void reset(com.fenravan.mobile.shopwise.onboarding.OnBoardingGenderFragment target) {
    target.man = null;
    target.woman = null;
    target.intro = null;
    target.intro2 = null;
  }
}
