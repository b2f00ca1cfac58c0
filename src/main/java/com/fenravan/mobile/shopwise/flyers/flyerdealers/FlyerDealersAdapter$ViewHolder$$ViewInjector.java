/*
 * Binds the views of one flyer-dealer row to the fields of the adapter's ViewHolder, and unbinds
 * them. The ViewHolder constructor calls ButterKnife.inject, which reaches inject here. inject
 * finds each view by resource id in the source through the finder and casts it to the field's
 * type. reset sets every field back to null.
 */
package com.fenravan.mobile.shopwise.flyers.flyerdealers;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.ButterKnife;

import com.fenravan.mobile.shopwise.R;

/**
 * <p/>
 * Generated class from Butter Knife.  Do not modify!
 */
public class FlyerDealersAdapter$ViewHolder$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, FlyerDealersAdapter.ViewHolder target, Object source) {
        View view;
        // findRequiredView fails when the id is missing, and its message names the field given in
        // the last argument.
        view = finder.findRequiredView(source, R.id.dealerImage, "field 'dealerImage'");
        target.dealerImage = (ImageView) view;
        view = finder.findRequiredView(source, R.id.numFlyers, "field 'numFlyers'");
        target.numFlyers = (TextView) view;
        view = finder.findRequiredView(source, R.id.pager, "field 'pager'");
        // If the layout's view with this id is not a ViewPager, this cast throws a
        // ClassCastException.
        target.pager = (ViewPager) view;
        view = finder.findRequiredView(source, R.id.header, "field 'header'");
        target.header = (ViewGroup) view;
        view = finder.findRequiredView(source, R.id.pagerContainer, "field 'pagerContainer'");
        target.pagerContainer = (ViewGroup) view;
        view = finder.findRequiredView(source, R.id.indicator, "field 'indicator'");
        target.indicator = (ImageView) view;
        view = finder.findRequiredView(source, R.id.dealerId, "field 'dealerId'");
        target.dealerId = (TextView) view;
        // The resource id differs from the field name, so the message says favouriteIcon.
        view = finder.findRequiredView(source, R.id.item_flyerdealer_child_favourite_toggle_button, "field 'favouriteIcon'");
        target.favouriteIcon = (ToggleButton) view;
    }

    /**
     * Drops all eight references, so the holder no longer keeps the row's views.
     */
    public static void reset(FlyerDealersAdapter.ViewHolder target) {
        target.dealerImage = null;
        target.numFlyers = null;
        target.pager = null;
        target.header = null;
        target.pagerContainer = null;
        target.indicator = null;
        target.dealerId = null;
        target.favouriteIcon = null;
    }
}
