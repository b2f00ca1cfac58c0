/*
 * A ViewPager that swallows any IllegalArgumentException thrown while handling or intercepting
 * touches, printing the stack trace instead of letting it propagate.
 */
package com.fenravan.mobile.shopwise.utils.TouchImageView;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class FullScreenImageViewPager extends ViewPager {


    public FullScreenImageViewPager(Context context) {
        super(context);

    }

    public FullScreenImageViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }
        // Returning false after a caught exception reports the event as not consumed.
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }
        // False here leaves the gesture to the children rather than intercepting it.
        return false;
    }

}
