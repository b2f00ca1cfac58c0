/*
 * Binds the fragment's title text and horizontal list to their ids in its layout, and reset nulls
 * both fields. Each lookup is required, so a layout missing either id fails during inject.
 */
package com.fenravan.mobile.shopwise.pages.homepage.widgets;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.fenravan.mobile.shopwise.R;

public class CarouselWidgetFragment$$ViewInjector
{
  public static void inject(ButterKnife.Finder finder, CarouselWidgetFragment target, Object source)
  {
    View view;
    view = finder.findRequiredView(source, R.id.fragment_widget_carousel_title, "field 'mTitle'");
    target.mTitle = ((TextView)view);
    view = finder.findRequiredView(source, R.id.widget_carousel_list, "field 'mRecyclerView'");
    target.mRecyclerView = ((RecyclerView)view);
  }

  public static void reset(CarouselWidgetFragment target)
  {
    target.mTitle = null;
    target.mRecyclerView = null;
  }
}
