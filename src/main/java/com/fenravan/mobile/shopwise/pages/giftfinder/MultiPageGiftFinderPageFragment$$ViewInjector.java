/*
 * Connects a MultiPageGiftFinderPageFragment to its views: inject looks up the recycler and the
 * send button in source through the ButterKnife finder, stores them in the fragment's
 * mRecyclerView and send fields and routes send-button clicks to onSendMulti, while reset sets
 * both fields back to null once the views are released.
 */
package com.fenravan.mobile.shopwise.pages.giftfinder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.fenravan.mobile.shopwise.R;

public class MultiPageGiftFinderPageFragment$$ViewInjector
{
  public static void inject(ButterKnife.Finder finder, final MultiPageGiftFinderPageFragment target, Object source)
  {
    target.mRecyclerView = ((RecyclerView)finder.findRequiredView(source, R.id.recycler, "field 'mRecyclerView'"));
    View view = finder.findRequiredView(source, R.id.multiselect_send, "field 'send' and method 'onSendMulti'");
    target.send = ((Button)view);
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      public void doClick(View clickedView)
      {
        target.onSendMulti();
      }
    });
  }
  
  public static void reset(MultiPageGiftFinderPageFragment target)
  {
    target.mRecyclerView = null;
    target.send = null;
  }
}
