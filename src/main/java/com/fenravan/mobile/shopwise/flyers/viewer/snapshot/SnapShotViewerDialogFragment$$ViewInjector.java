/*
 * Looks up the snapshot image, expired overlay, view-in-flyer and delete views in an inflated
 * snapshot viewer layout and stores them in a SnapShotViewerDialogFragment's fields. Clicks on the
 * last two are routed to its openInFlyer and deleteSnapshot methods. inject has to run on a view
 * that already contains every id, and reset clears the same four fields afterwards.
 */
package com.fenravan.mobile.shopwise.flyers.viewer.snapshot;

import android.view.View;

import butterknife.ButterKnife;

import com.fenravan.mobile.shopwise.R;

public class SnapShotViewerDialogFragment$$ViewInjector
{
    /**
     * Each lookup is required: a missing id makes findRequiredView fail with the quoted field
     * description instead of leaving the field null.
     */
    public static void inject(ButterKnife.Finder finder, final com.fenravan.mobile.shopwise.flyers.viewer.snapshot.SnapShotViewerDialogFragment target, Object source)
    {
        View view;
        view = finder.findRequiredView(source, R.id.snapshot, "field 'snapShotImage'");
        target.snapShotImage = (android.widget.ImageView) view;
        view = finder.findRequiredView(source, R.id.expired_overlay, "field 'expiredOverlay'");
        target.expiredOverlay = (android.widget.ImageView) view;
        view = finder.findRequiredView(source, R.id.view_in_flyer, "field 'viewInFlyer' and method 'openInFlyer'");
        target.viewInFlyer = (android.widget.TextView) view;
        // DebouncingOnClickListener drops further clicks that arrive in quick succession, so a
        // double tap does not start the flyer navigation twice.
        view.setOnClickListener(
                new butterknife.internal.DebouncingOnClickListener() {
                    @Override
                    public void doClick(android.view.View p0) {
                        target.openInFlyer();
                    }
                });
        view = finder.findRequiredView(source, R.id.delete, "field 'delete' and method 'deleteSnapshot'");
        target.delete = (android.widget.TextView) view;
        view.setOnClickListener(
                new butterknife.internal.DebouncingOnClickListener() {
                    @Override
                    public void doClick(android.view.View p0) {
                        target.deleteSnapshot();
                    }
                });
    }

    /**
     * Drops the fragment's references to every view bound by inject.
     */
    public static void reset(com.fenravan.mobile.shopwise.flyers.viewer.snapshot.SnapShotViewerDialogFragment target)
    {
        target.snapShotImage = null;
        target.expiredOverlay = null;
        target.viewInFlyer = null;
        target.delete = null;
    }
}
