/*
 * Binds the themeBackground image of a header or footer widget row into the holder's background
 * field, and reset clears it. The id is required, so a layout without it fails at injection.
 */
package com.fenravan.mobile.shopwise.flyers;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.fenravan.mobile.shopwise.R;

public class FlyersSerpFragment$RecyclerAdapter$ViewWidgetHolder$$ViewInjector {
	public static void inject(ButterKnife.Finder finder, final com.fenravan.mobile.shopwise.flyers.FlyersSerpFragment.RecyclerAdapter.ViewWidgetHolder target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.themeBackground, "field 'background'");
		target.background = (android.widget.ImageView) view;
	}

	public static void reset(com.fenravan.mobile.shopwise.flyers.FlyersSerpFragment.RecyclerAdapter.ViewWidgetHolder target) {
		target.background = null;
	}
}
