/*
 * Binds the loading row's horizontal progress bar into its holder, and reset nulls it. A layout
 * without progressBarHorizontal makes findRequiredView fail with the field name in its message.
 */
package com.fenravan.mobile.shopwise.flyers;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.fenravan.mobile.shopwise.R;

public class FlyersSerpFragment$RecyclerAdapter$ViewProgressHolder$$ViewInjector {
	public static void inject(ButterKnife.Finder finder, final com.fenravan.mobile.shopwise.flyers.FlyersSerpFragment.RecyclerAdapter.ViewProgressHolder target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.progressBarHorizontal, "field 'progressBar'");
		target.progressBar = (android.widget.ProgressBar) view;
	}

	public static void reset(com.fenravan.mobile.shopwise.flyers.FlyersSerpFragment.RecyclerAdapter.ViewProgressHolder target) {
		target.progressBar = null;
	}
}
