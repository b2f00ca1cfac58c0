/*
 * Binds a snapshot grid cell's thumbnail, progress bar, sizing container and expired overlay into
 * a SnapshotsAdapter.ItemViewHolder, which calls inject from its constructor; reset nulls the four
 * fields again.
 */
package com.fenravan.mobile.shopwise.flyers.viewer.snapshot;

import android.view.View;

import butterknife.ButterKnife;

import com.fenravan.mobile.shopwise.R;

public class SnapshotsAdapter$ItemViewHolder$$ViewInjector
{
    public static void inject(ButterKnife.Finder finder, final com.fenravan.mobile.shopwise.flyers.viewer.snapshot.SnapshotsAdapter.ItemViewHolder target, Object source)
    {
        View view;
        view = finder.findRequiredView(source, R.id.thumb, "field 'thumb'");
        target.thumb = (android.widget.ImageView) view;
        view = finder.findRequiredView(source, R.id.progress, "field 'progressBar'");
        target.progressBar = (android.widget.ProgressBar) view;
        view = finder.findRequiredView(source, R.id.container, "field 'container'");
        target.container = (android.view.ViewGroup) view;
        // The overlay is kept as a plain View with no cast, so any view type with that id fits;
        // the adapter only changes its visibility.
        view = finder.findRequiredView(source, R.id.expired_overlay, "field 'expired_overlay'");
        target.expired_overlay = view;
    }

    /**
     * Releases the holder's references to the bound views.
     */
    public static void reset(com.fenravan.mobile.shopwise.flyers.viewer.snapshot.SnapshotsAdapter.ItemViewHolder target)
    {
        target.thumb = null;
        target.progressBar = null;
        target.container = null;
        target.expired_overlay = null;
    }
}
