/*
 * An ExpandableListView that tracks scroll direction and speed and can pass an extra flyer
 * position to its child-click listener. init takes the view's own scroll listener and forwards
 * each callback to whatever listener a caller set, then records a direction in a ScrollDirectionM
 * window of four. Speed is measured each time the first visible item changes.
 * performItemClickAndKeepId reads the registered child-click listener by reflection and calls its
 * six-argument onChildClick.
 */
package com.fenravan.mobile.shopwise.flyers.flyerdealers;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class FlyerDealersExpandableListView extends ExpandableListView {

    /**
     * Holds the caller's listener, because setOnScrollListener is overridden to store it instead
     * of replacing the internal listener.
     */
    private AbsListView.OnScrollListener onScrollListener;
    private int mLastFirstVisibleItem = 0;
    ScrollDirectionM scrollDirection;
    /**
     * Starts at 0, so the first change of first visible item measures time since the epoch and
     * gives a speed near zero.
     */
    private long previousEventTime = 0;
    private double scrollSpeed = 0.0;


    public FlyerDealersExpandableListView(Context context) {
        super(context);
        init();
    }

    public FlyerDealersExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FlyerDealersExpandableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    // Calls the registered child click listener through reflection, passing the extra flyer position.
    public void performItemClickAndKeepId(ExpandableListView parent, View view, int groupPosition, int childPosition, long id, int flyerPosition) {
        try {
            Field field = ExpandableListView.class.getDeclaredField("mOnChildClickListener");
            field.setAccessible(true);
            // The registered child-click listener has to implement the nested
            // OnChildClickListener, otherwise invoke throws an IllegalArgumentException that none
            // of these catch blocks handle.
            Method listener = OnChildClickListener.class.getDeclaredMethod(
                    "onChildClick", ExpandableListView.class, View.class, int.class, int.class, long.class, int.class);
            listener.invoke(field.get(this), parent, view, groupPosition, childPosition, id, flyerPosition);
        } catch (NoSuchFieldException ex) {
            ex.printStackTrace();
        } catch (NoSuchMethodException ex) {
            ex.printStackTrace();
        } catch (InvocationTargetException ex) {
            ex.printStackTrace();
        } catch (IllegalAccessException ex) {
            ex.printStackTrace();
        }
    }

    private void init() {
        scrollDirection = new ScrollDirectionM(4);
        // Registered through super, so the overridden setOnScrollListener below cannot replace it.
        super.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (onScrollListener != null) {
                    // The caller's listener is called before direction and speed are updated for
                    // the same event.
                    onScrollListener.onScrollStateChanged(view, scrollState);
                }

                if (scrollState == SCROLL_STATE_IDLE) {
                    // Pushing NONE means get reports a direction again only after four matching
                    // moves following the stop.
                    scrollDirection.set(ScrollDirectionM.Direction.NONE);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (onScrollListener != null) {
                    onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }

                if (mLastFirstVisibleItem < firstVisibleItem) {
                    scrollDirection.set(ScrollDirectionM.Direction.DOWN);
                }
                if (mLastFirstVisibleItem > firstVisibleItem) {
                    scrollDirection.set(ScrollDirectionM.Direction.UP);
                }


                // Speed is only recomputed when the first visible item changes, so scrolling
                // within one row keeps the old value.
                if (mLastFirstVisibleItem != firstVisibleItem) {

                    long currTime = System.currentTimeMillis();
                    long timeToScrollOneElement = currTime - previousEventTime;

                    // For example, 250 ms between changes gives 1/250 × 1000 = 4 items per second.
                    scrollSpeed = (1.0 / timeToScrollOneElement) * 1000.0; // elements per second
                    mLastFirstVisibleItem = firstVisibleItem;
                    previousEventTime = currTime;
                }


                mLastFirstVisibleItem = firstVisibleItem;
            }
        });
    }

    /**
     * Keeps the most recent directions, newest first, and drops anything beyond capacity.
     */
    public static class ScrollDirectionM {
        private int capacity;
        private ArrayList<Direction> scrollDirections;

        public ScrollDirectionM(int capacity) {
            this.capacity = capacity;
            scrollDirections = new ArrayList<Direction>(capacity);

        }

        public void set(Direction newDirection) {
            scrollDirections.add(0, newDirection);
            trim();
        }

        private void trim() {
            if (scrollDirections.size() > capacity) {
                scrollDirections.subList(capacity, scrollDirections.size()).clear();
            }

            String s = null;
            for (Direction direction : scrollDirections) {
                s = s + " " + direction.toString();
            }

        }


        /**
         * Reports a direction only when the window is full and every entry agrees, for example
         * DOWN, DOWN, DOWN, UP gives NONE and four DOWNs give DOWN.
         */
        public Direction get() {
            if (scrollDirections.size() >= capacity) {
                Direction direction = null;
                for (Direction scrollDirection : scrollDirections) {
                    if (direction == null) {
                        direction = scrollDirection;
                    } else if (direction != scrollDirection) {
                        direction = Direction.NONE;
                        break;
                    }
                }
                return direction;
            }
            return Direction.NONE;
        }

        public enum Direction {
            NONE, DOWN, UP;

        }
    }

    /**
     * Implementers supply both the platform's onChildClick and this overload, which carries the
     * flyer position.
     */
    public interface OnChildClickListener extends ExpandableListView.OnChildClickListener {
        boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                             int childPosition, long id, int flyerPosition);
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {

        onScrollListener = l;
    }

    public ScrollDirectionM.Direction getScrollDirection() {
        return scrollDirection.get();
    }

    public double getScrollSpeed() {
        return scrollSpeed;
    }
}
