/*
 * Binds the toolbar and fragment container of a SecondaryActivity from a source view tree by
 * resource id, casting each view to its field type. reset sets both fields back to null.
 */
package com.fenravan.mobile.shopwise.base;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.fenravan.mobile.shopwise.R;

public class SecondaryActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final SecondaryActivity target, Object source) {
    View view;
    // The quoted field description goes into the error ButterKnife raises when no view has this
    // id.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (Toolbar) view;
    view = finder.findRequiredView(source, R.id.fragmentContainer, "field 'fragmentContainer'");
    target.fragmentContainer = (ViewGroup) view;
  }

  public static void reset(SecondaryActivity target) {
    target.toolbar = null;
    target.fragmentContainer = null;
  }
}
