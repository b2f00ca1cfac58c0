/*
 * Fills a flyer row holder's thumb, date and dealerLogo fields from the row view, and reset sets
 * all three back to null. The date field takes the view with id text. Each lookup is required, so
 * the row layout must have all three ids or injection fails, naming that field.
 */
package com.fenravan.mobile.shopwise.flyers;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.fenravan.mobile.shopwise.R;

public class FlyersSerpFragment$RecyclerAdapter$ViewItemHolder$$ViewInjector {
	public static void inject(ButterKnife.Finder finder, final com.fenravan.mobile.shopwise.flyers.FlyersSerpFragment.RecyclerAdapter.ViewItemHolder target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.thumb, "field 'thumb'");
		target.thumb = (android.widget.ImageView) view;
		view = finder.findRequiredView(source, R.id.text, "field 'date'");
		target.date = (android.widget.TextView) view;
		view = finder.findRequiredView(source, R.id.flyerDealerImage, "field 'dealerLogo'");
		target.dealerLogo = (android.widget.ImageView) view;
	}

	public static void reset(com.fenravan.mobile.shopwise.flyers.FlyersSerpFragment.RecyclerAdapter.ViewItemHolder target) {
		target.thumb = null;
		target.date = null;
		target.dealerLogo = null;
	}
}
