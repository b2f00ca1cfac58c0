/*
 * Binds PageFragment's three view fields from an inflated view: inject looks up each id through
 * the ButterKnife finder's findRequiredView, passing a field description for its error message,
 * and casts the result to the field's type, while reset sets the same three fields back to null.
 */
package com.fenravan.mobile.shopwise.pages.dynamic;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.fenravan.mobile.shopwise.R;

public class PageFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.fenravan.mobile.shopwise.pages.dynamic.PageFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.personaContainer, "field 'container'");
    target.container = (ViewGroup) view;
    view = finder.findRequiredView(source, R.id.personaProgress, "field 'progressBar'");
    target.progressBar = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.recycler, "field 'mRecyclerView'");
    target.mRecyclerView = (RecyclerView) view;
  }

  public static void reset(com.fenravan.mobile.shopwise.pages.dynamic.PageFragment target) {
    target.container = null;
    target.progressBar = null;
    target.mRecyclerView = null;
  }
}
