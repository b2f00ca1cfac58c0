/*
 * Vertical pager whose swiping can be switched off. While allowSwipe is false, both touch hooks
 * return false without reaching the pager's own handling, so it neither intercepts gestures from
 * its children nor scrolls. Swiping starts enabled.
 */
package com.fenravan.mobile.shopwise.pages.giftfinder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

public class BlockableVerticalViewPager extends VerticalViewPager {
    private boolean allowSwipe = true;

    public BlockableVerticalViewPager(Context context) {
        super(context);
    }

    public BlockableVerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void allowSwipe(boolean allowSwipe) {
        this.allowSwipe = allowSwipe;
    }

    public boolean isSwipeAllowed() {
        return allowSwipe;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return isSwipeAllowed() && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return isSwipeAllowed() && super.onTouchEvent(ev);
    }
}
