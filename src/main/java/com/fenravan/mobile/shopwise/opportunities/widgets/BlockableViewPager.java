package com.fenravan.mobile.shopwise.opportunities.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.fenravan.mobile.shopwise.utils.FixedSpeedScroller;

import java.lang.reflect.Field;

/**
 * ViewPager whose swiping can be blocked, like BlockableVerticalViewPager, and whose page change
 * animation can be given a fixed speed.
 */
public class BlockableViewPager extends ViewPager {
    private boolean allowSwipe = true;

    public BlockableViewPager(Context context) {
        super(context);
    }

    public BlockableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void allowSwipe(boolean allowSwipe) {
        this.allowSwipe = allowSwipe;
    }

    public boolean isSwipeAllowed() {
        return allowSwipe;
    }

    /**
     * While swipes are blocked, touches are never intercepted and reach the child views instead of
     * paging.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return isSwipeAllowed() && super.onInterceptTouchEvent(ev);
    }

    /**
     * Replaces the pager's own scroller (the private field mScroller of ViewPager), so that
     * setCurrentItem(item, true) animates with the given scroller's duration.
     */
    public void setFixedSpeedScroller(FixedSpeedScroller scroller) {
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(this, scroller);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
