/*
 * Scroller that replaces any requested scroll duration with the one fixed at construction.
 */
package com.fenravan.mobile.shopwise.utils;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * A Scroller whose scrolls always last the given duration, whatever duration the caller asks for.
 * Pagers install it in place of their own scroller to animate page changes at a fixed speed.
 */
public class FixedSpeedScroller extends Scroller {

    private final int duration;

    public FixedSpeedScroller(Context context, Interpolator interpolator, int duration) {
        super(context, interpolator);
        this.duration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The requested duration is ignored.
        super.startScroll(startX, startY, dx, dy, this.duration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        // Without this override, the four-argument form would use the Scroller's default duration
        // instead of the fixed one.
        super.startScroll(startX, startY, dx, dy, this.duration);
    }
}
