/*
 * Binds three views of GiftFinderFragment by id: the persona grid, the container used for error
 * display and the progress bar. Each lookup is required and carries a description of its field for
 * the failure message. reset nulls all three so the fragment drops its view references.
 */
package com.fenravan.mobile.shopwise.pages.giftfinder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.fenravan.mobile.shopwise.R;
import com.fenravan.mobile.shopwise.utils.HeaderGridView;

public class GiftFinderFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, GiftFinderFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.personaGrid, "field 'personaGrid'");
    target.personaGrid = (HeaderGridView) view;
    view = finder.findRequiredView(source, R.id.personaContainer, "field 'mainContainer'");
    target.mainContainer = (ViewGroup) view;
    view = finder.findRequiredView(source, R.id.personaProgress, "field 'personaProgress'");
    target.personaProgress = (ProgressBar) view;
  }

  public static void reset(GiftFinderFragment target) {
    target.personaGrid = null;
    target.mainContainer = null;
    target.personaProgress = null;
  }
}
