/*
 * A ListView that takes over its own scroll callback for three jobs: forwarding events to a
 * listener set by the caller, signalling once when scrolling nears the end of a partly loaded
 * list, and tracking scroll direction and an items-per-second speed. The end check needs the
 * adapter, or the one wrapped inside a header adapter, to implement PaginationAdapter so that its
 * loaded count can be compared with its total. Direction, speed and the last first-visible
 * position are shared state updated on each scroll event.
 */
package com.fenravan.mobile.shopwise.utils.PaginatedList;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PaginatedListView extends ListView {

    private AbsListView.OnScrollListener onScrollListener;
    private OnItemPageChangedListener onItemPageChangedListener;
    private OnBottomReachedListener onBottomReachedListener;
    /**
     * Number of items before the last loaded one at which the end callback fires.
     */
    private int mThreshold = 10;
    /**
     * Latch that limits the end callback to one call per approach to the end; it is reset whenever
     * the end condition is false.
     */
    private boolean mShouldCallOnListEnd = true;
    private int mLastFirstVisibleItem = 0;

    private long previousEventTime = 0;
    private double scrollSpeed = 0f;

    private ScrollDirection scrollDirection = ScrollDirection.NONE;

    public PaginatedListView(Context context) {
        super(context);
        init();
    }

    public PaginatedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PaginatedListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {

        isInEditMode();

        // Registered on the superclass because the overridden setter below only stores the
        // caller's listener, which this one forwards to.
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int i) {
                if (onScrollListener != null) {
                    onScrollListener.onScrollStateChanged(view, i);
                }

                // Direction keeps its last value until scrolling goes idle.
                if (i == SCROLL_STATE_IDLE) {
                    scrollDirection = ScrollDirection.NONE;
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (onScrollListener != null) {
                    onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }


                ListAdapter adapter = null;

                if (getAdapter() instanceof HeaderViewListAdapter) {

                    adapter = ((HeaderViewListAdapter) getAdapter()).getWrappedAdapter();

                } else if (getAdapter() instanceof PaginationAdapter) {

                    adapter = getAdapter();

                }

                // Fires when more items exist than are loaded and the last visible position
                // reaches count - 1 - threshold; with 30 loaded of 100 and a threshold of 10, that
                // is position 19. A list with 11 or fewer loaded items never triggers it.
                if (adapter != null && adapter.getCount() > 0 && adapter.getCount() - 1 - mThreshold > 0 && getLastVisiblePosition() >= (adapter.getCount() - 1 - mThreshold)
                        && ((PaginationAdapter) adapter).getTotalCount() > adapter.getCount()) {
                    if (mShouldCallOnListEnd) {
                        if (onBottomReachedListener != null) onBottomReachedListener.onListBottomReached();
                        mShouldCallOnListEnd = false;
                    }
                } else {

                    // Reset state to allow for another load more
                    mShouldCallOnListEnd = true;
                }

                if (mLastFirstVisibleItem < firstVisibleItem)
                {
                    scrollDirection = ScrollDirection.DOWN;
                }
                if (mLastFirstVisibleItem > firstVisibleItem)
                {
                    scrollDirection = ScrollDirection.UP;
                }

                if (mLastFirstVisibleItem != firstVisibleItem) {

                    long currTime = System.currentTimeMillis();
                    long timeToScrollOneElement = currTime - previousEventTime;
                    // The milliseconds between first-visible changes are inverted to items per
                    // second: 250 ms gives 4.0.
                    scrollSpeed = ((double) 1 / timeToScrollOneElement) * 1000; // 1 element / s

                    mLastFirstVisibleItem = firstVisibleItem;
                    previousEventTime = currTime;
                }

                mLastFirstVisibleItem = firstVisibleItem;
            }
        });

    }

    @Override
    public ListAdapter getAdapter() {
        return super.getAdapter();
    }

    @Override
    public void setOnScrollListener(OnScrollListener onScrollListener) {
        // Stored for forwarding rather than replacing the internal listener that does the paging
        // and tracking.
        this.onScrollListener = onScrollListener;
    }

    public void setOnEndReachedListener(OnBottomReachedListener onListEndListener) {
        this.onBottomReachedListener = onListEndListener;
    }

    public enum ScrollDirection {

        NONE,
        DOWN,
        UP

    }

    public interface OnBottomReachedListener {
        void onListBottomReached();
    }

    public interface OnItemPageChangedListener {
        void onItemPageChanged(ViewPager viewPager, View container, int itemIndex, int itemId);
    }

    public ScrollDirection getScrollDirection() {
        return scrollDirection;
    }

    public double getScrollSpeed() {
        return scrollSpeed;
    }

}
