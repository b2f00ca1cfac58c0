/*
 * Copies the header row's container, background image and title views from ButterKnife's finder
 * into a HeaderViewHolder's fields. reset sets the same three fields back to null, so the holder
 * no longer references the views.
 */
package com.fenravan.mobile.shopwise.pages.giftfinder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.fenravan.mobile.shopwise.R;

public class MultiPageGiftFinderAdapter$HeaderViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.fenravan.mobile.shopwise.pages.giftfinder.MultiPageGiftFinderAdapter.HeaderViewHolder target, Object source) {
    View view;
    // findRequiredView throws when the id is missing from source, and the quoted field name
    // appears in its message. The casts below throw if a view has another type.
    view = finder.findRequiredView(source, R.id.header_container, "field 'headerContainer'");
    target.headerContainer = view;
    view = finder.findRequiredView(source, R.id.header_background, "field 'headerImage'");
    target.headerImage = (ImageView) view;
    view = finder.findRequiredView(source, R.id.header_title, "field 'headerTitle'");
    target.headerTitle = (TextView) view;
  }

  public static void reset(com.fenravan.mobile.shopwise.pages.giftfinder.MultiPageGiftFinderAdapter.HeaderViewHolder target) {
    target.headerContainer = null;
    target.headerImage = null;
    target.headerTitle = null;
  }
}
