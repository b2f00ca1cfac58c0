/*
 * Lets a ViewPager swap in a caller-supplied scroller through reflection.
 */
package com.fenravan.mobile.shopwise.opportunities.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.fenravan.mobile.shopwise.utils.FixedSpeedScroller;

import java.lang.reflect.Field;

/**
 * ViewPager whose page change animation can be given a fixed speed.
 */
public class BlockableViewPager extends ViewPager {
    public BlockableViewPager(Context context) {
        super(context);
    }

    public BlockableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces the pager's own scroller (the private field mScroller of ViewPager), so that
     * setCurrentItem(item, true) animates with the given scroller's duration.
     */
    public void setFixedSpeedScroller(FixedSpeedScroller scroller) {
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            // Must be called before the animated page change it should affect; the pager then uses
            // the given scroller from that point on.
            field.set(this, scroller);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            // When the field is missing or cannot be set, the trace is printed and the pager keeps
            // its default scroller.
            e.printStackTrace();
        }
    }
}
