/*
 * Binds the fragment's recycler and progress bar views from the given source into its recyclerView
 * and progressBar fields, and reset clears both. findRequiredView fails with the quoted field name
 * when an id is missing, so the layout needs both ids.
 */
package com.fenravan.mobile.shopwise.flyers;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.fenravan.mobile.shopwise.R;

public class FlyersSerpFragment$$ViewInjector {
	public static void inject(ButterKnife.Finder finder, final com.fenravan.mobile.shopwise.flyers.FlyersSerpFragment target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.recycler, "field 'recyclerView'");
		target.recyclerView = (android.support.v7.widget.RecyclerView) view;
		view = finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
		target.progressBar = (android.widget.ProgressBar) view;
	}

	public static void reset(com.fenravan.mobile.shopwise.flyers.FlyersSerpFragment target) {
		target.recyclerView = null;
		target.progressBar = null;
	}
}
