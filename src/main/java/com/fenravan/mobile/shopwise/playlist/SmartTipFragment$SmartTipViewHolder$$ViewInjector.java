/*
 * Binds the title and description text views of a smart tip row into a SmartTipViewHolder by id,
 * and sets both back to null in reset. findRequiredView is given each field's name for its message
 * when an id is not found in the source.
 */
package com.fenravan.mobile.shopwise.playlist;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.fenravan.mobile.shopwise.R;

public class SmartTipFragment$SmartTipViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, SmartTipFragment.SmartTipViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.part_fragment_smarttips_item_title, "field 'title'");
    target.title = (TextView) view;
    view = finder.findRequiredView(source, R.id.part_fragment_smarttips_item_description, "field 'description'");
    target.description = (TextView) view;
  }

  public static void reset(SmartTipFragment.SmartTipViewHolder target) {
    target.title = null;
    target.description = null;
  }
}
