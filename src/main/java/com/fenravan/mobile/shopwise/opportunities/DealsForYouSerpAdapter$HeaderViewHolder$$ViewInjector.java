/*
 * Binds the three text views of the deals list header to a HeaderViewHolder in inject, resolving
 * each by id and casting it to TextView, and nulls them again in reset.
 */
package com.fenravan.mobile.shopwise.opportunities;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.fenravan.mobile.shopwise.R;

public class DealsForYouSerpAdapter$HeaderViewHolder$$ViewInjector {
  /**
   * Any id missing from source makes its lookup fail before the remaining fields are assigned.
   */
  public static void inject(ButterKnife.Finder finder, DealsForYouSerpAdapter.HeaderViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.cta_label_1, "field 'ctaLabel1'");
    target.ctaLabel1 = (TextView) view;
    view = finder.findRequiredView(source, R.id.cta_label_2, "field 'ctaLabel2'");
    target.ctaLabel2 = (TextView) view;
    view = finder.findRequiredView(source, R.id.tap_here_cta, "field 'tapHereCta'");
    target.tapHereCta = (TextView) view;
  }

  public static void reset(DealsForYouSerpAdapter.HeaderViewHolder target) {
    target.ctaLabel1 = null;
    target.ctaLabel2 = null;
    target.tapHereCta = null;
  }
}
