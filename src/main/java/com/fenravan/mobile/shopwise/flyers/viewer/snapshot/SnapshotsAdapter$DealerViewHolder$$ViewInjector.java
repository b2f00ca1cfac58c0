/*
 * Binds a group header row's views into a SnapshotsAdapter.DealerViewHolder: the outer and inner
 * containers, the flyer name, the period text and the dealer logo. The holder's constructor calls
 * inject, so every id must exist in the header layout, and reset nulls the same five fields.
 */
package com.fenravan.mobile.shopwise.flyers.viewer.snapshot;

import android.view.View;

import butterknife.ButterKnife;

import com.fenravan.mobile.shopwise.R;

public class SnapshotsAdapter$DealerViewHolder$$ViewInjector
{
    /**
     * The name field is filled from the flyerDealerName view and the logo from flyerDealerImage; a
     * missing id stops binding with the quoted description.
     */
    public static void inject(ButterKnife.Finder finder, final com.fenravan.mobile.shopwise.flyers.viewer.snapshot.SnapshotsAdapter.DealerViewHolder target, Object source)
    {
        View view;
        view = finder.findRequiredView(source, R.id.supra_container, "field 'supraContainer'");
        target.supraContainer = (android.view.ViewGroup) view;
        view = finder.findRequiredView(source, R.id.container, "field 'container'");
        target.container = (android.view.ViewGroup) view;
        view = finder.findRequiredView(source, R.id.flyerDealerName, "field 'flyerName'");
        target.flyerName = (android.widget.TextView) view;
        view = finder.findRequiredView(source, R.id.period, "field 'period'");
        target.period = (android.widget.TextView) view;
        view = finder.findRequiredView(source, R.id.flyerDealerImage, "field 'logo'");
        target.logo = (android.widget.ImageView) view;
    }

    /**
     * Releases the holder's references to the bound views.
     */
    public static void reset(com.fenravan.mobile.shopwise.flyers.viewer.snapshot.SnapshotsAdapter.DealerViewHolder target)
    {
        target.supraContainer = null;
        target.container = null;
        target.flyerName = null;
        target.period = null;
        target.logo = null;
    }
}
