/*
 * ScrollView whose scrolling and listener callbacks depend on a scrollable flag that starts false.
 * While the flag is set, ScrollView handles touches, scroll and over-scroll changes go to
 * registered listeners, and a downward drag at the top posts ActivateParentScrollEvent on the
 * default EventBus. While it is clear, touches and interception are refused and callbacks are
 * dropped. The nested event classes are the messages that parent and child scrollers exchange over
 * EventBus to pass scrolling between them.
 */
package com.fenravan.mobile.shopwise.merchant;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ObservableScrollView extends ScrollView {

    /**
     * Use this to detect scroll up / down, top of view, etc...
     */
    public interface ScrollViewListener {

        void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy);

        void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY);
    }

    /**
     * Created on the first add; null and empty both mean no callbacks are sent.
     */
    private List<ScrollViewListener> scrollViewListeners = null;

    /**
     * False by default, so a new view neither scrolls nor intercepts until setScrollable(true) is
     * called.
     */
    private boolean scrollable = false;

    /**
     * Last vertical position seen by onScrollChanged while scrollable.
     */
    int top = 0;

    /**
     * Y of the current gesture's down event and of its latest move or up event, used to detect a
     * downward drag.
     */
    float initialY, finalY;

    public ObservableScrollView(Context context) {
        super(context);
        // Every constructor turns off over-scroll effects.
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    public void addScrollViewListener(ObservableScrollView.ScrollViewListener scrollViewListener) {
        if (scrollViewListeners == null) {
            scrollViewListeners = new ArrayList<>();
        }
        // Duplicates are ignored, so a listener is called once per change however many times it is
        // added.
        if (!scrollViewListeners.contains(scrollViewListener)) {
            scrollViewListeners.add(scrollViewListener);
        }
    }

    public void removeScrollViewListener(ObservableScrollView.ScrollViewListener scrollViewListener) {
        if (scrollViewListeners != null && scrollViewListeners.contains(scrollViewListener)) {
            scrollViewListeners.remove(scrollViewListener);
        }
    }

    public boolean isScrollable() {
        return scrollable;
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        // The super call and the update of top happen only when the flag is set and at least one
        // listener exists; otherwise the change is neither recorded nor relayed.
        if (scrollViewListeners != null && scrollViewListeners.size() > 0 && scrollable) {
            super.onScrollChanged(x, y, oldx, oldy);
            top = y;
            for (ObservableScrollView.ScrollViewListener scrollViewListener : scrollViewListeners) {
                scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When not scrollable the event is reported as not handled, so the parent view receives
        // it.
        boolean res = scrollable;
        if (scrollable) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    initialY = ev.getY();
                    finalY = initialY;
                    break;
                case MotionEvent.ACTION_MOVE:
                    finalY = ev.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    finalY = ev.getY();
                    break;
                default:
                    break;
            }

            // A downward drag (finalY at least initialY) with the content scrolled to its top asks the
            // parent to take over scrolling.
            if (finalY - initialY >= 0) {
                // Example: a down at y=100 then a move to y=130 gives 30 ≥ 0, so at scroll
                // position 0 the parent is asked to scroll; a tap gives 0 and posts too.
                if (getScrollY() == 0) {
                    EventBus.getDefault().post(new ObservableScrollView.ActivateParentScrollEvent());
                }
            }

            // ScrollView still processes the event after the post, so this view keeps handling the
            // current gesture.
            res = super.onTouchEvent(ev);
        }
        return res;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While not scrollable it never intercepts, so touches go on to child views.
        return !scrollable ? false : super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        if (scrollViewListeners != null && scrollViewListeners.size() > 0 && scrollable) {
            super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
            for (ObservableScrollView.ScrollViewListener scrollViewListener : scrollViewListeners) {
                scrollViewListener.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
            }
        }
    }

    /**
     * Posted by this view and by the child fragment; carries no data.
     */
    public static class ActivateParentScrollEvent {

    }

    public static class ActivateChildScrollEvent {

    }

    /**
     * Holds the given MotionEvent instance so the receiver can replay it.
     */
    public static class TouchParentEvent {

        private MotionEvent motionEvent;

        public TouchParentEvent(MotionEvent e) {
            this.motionEvent = e;
        }

        public MotionEvent getMotionEvent() {
            return motionEvent;
        }
    }

    public static class TouchChildEvent {

        private MotionEvent motionEvent;

        public TouchChildEvent(MotionEvent e) {
            this.motionEvent = e;
        }

        public MotionEvent getMotionEvent() {
            return motionEvent;
        }
    }
}
