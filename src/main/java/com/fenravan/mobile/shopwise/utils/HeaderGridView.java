/*
 * Puts full-row header views above a GridView's items by wrapping the adapter that is set. Each
 * header takes getColumns() cells: the first cell returns the header's full-width container, and
 * the others return invisible fillers. The wrapper reads headerViewInfos live, so adding or
 * removing a header only needs notifyDataSetChanged. Every position at or past the header cells is
 * shifted down before it reaches the wrapped adapter.
 */
package com.fenravan.mobile.shopwise.utils;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A GridView that shows header views above its items, each header filling a whole row. The
 * adapter is wrapped so that every header takes getNumColumns() positions (the header itself, then
 * invisible fillers); callers subtract getHeaderViewCount() * getNumColumns() from item positions.
 */
public class HeaderGridView extends GridView {

    /**
     * One header: the view as given, the full-width container that wraps it, the object getItem
     * returns for it, and whether it can be clicked.
     */
    private static class FixedViewInfo {
        View view;
        ViewGroup viewContainer;
        Object data;
        boolean isSelectable;
    }

    /**
     * Headers in display order, top first.
     */
    private final List<FixedViewInfo> headerViewInfos = new ArrayList<>();
    /**
     * Null until setAdapter gets a non-null adapter; headers added before that show once an
     * adapter is set.
     */
    private HeaderViewGridAdapter wrapper;

    public HeaderGridView(Context context) {
        super(context);
    }

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeaderGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Adds a header above the items; data is what getItemAtPosition returns for it and a
     * non-selectable header does not take clicks.
     */
    public void addHeaderView(View v, Object data, boolean isSelectable) {
        FixedViewInfo info = new FixedViewInfo();
        // The container, not the view itself, goes to the grid, so the header is measured to the
        // full row width.
        FrameLayout container = new FullWidthFixedViewLayout(getContext());
        container.addView(v);
        info.view = v;
        info.viewContainer = container;
        info.data = data;
        info.isSelectable = isSelectable;
        headerViewInfos.add(info);
        // Without an adapter there is nothing to refresh; the header is picked up when an adapter
        // is set.
        if (wrapper != null) {
            wrapper.notifyDataSetChanged();
        }
    }

    public int getHeaderViewCount() {
        return headerViewInfos.size();
    }

    /**
     * @return true if the view was a header and has been removed.
     */
    public boolean removeHeaderView(View v) {
        for (int i = 0; i < headerViewInfos.size(); i++) {
            // Matches by identity and removes only the first match.
            if (headerViewInfos.get(i).view == v) {
                headerViewInfos.remove(i);
                if (wrapper != null) {
                    wrapper.notifyDataSetChanged();
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (wrapper != null) {
            // Unregisters the observer from the old adapter, so its later changes no longer
            // refresh this grid.
            wrapper.release();
        }
        // A null adapter clears the grid with no wrapper.
        wrapper = adapter == null ? null : new HeaderViewGridAdapter(adapter);
        super.setAdapter(wrapper);
    }

    private int getColumns() {
        // Guards against a column count below 1, which would break the division and modulo used
        // for header cells.
        return Math.max(1, getNumColumns());
    }

    /**
     * Header container measured to the grid's full inner width instead of one column.
     */
    private class FullWidthFixedViewLayout extends FrameLayout {
        FullWidthFixedViewLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Full width is the grid's measured width minus its horizontal padding, so 1080 with
            // 16 on each side gives 1048; the measure mode is kept.
            int width = HeaderGridView.this.getMeasuredWidth() - HeaderGridView.this.getPaddingLeft()
                    - HeaderGridView.this.getPaddingRight();
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.getMode(widthMeasureSpec)), heightMeasureSpec);
        }
    }

    private class HeaderViewGridAdapter extends BaseAdapter implements WrapperListAdapter {
        private final ListAdapter adapter;
        /**
         * Forwards the wrapped adapter's change and invalidation events, so the grid refreshes
         * when the items change.
         */
        private final DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        };

        HeaderViewGridAdapter(ListAdapter adapter) {
            this.adapter = adapter;
            adapter.registerDataSetObserver(observer);
        }

        void release() {
            adapter.unregisterDataSetObserver(observer);
        }

        private int getHeaderCells() {
            // Cells used by headers: 2 headers in 3 columns take 6 positions.
            return headerViewInfos.size() * getColumns();
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public int getCount() {
            return getHeaderCells() + adapter.getCount();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty() && headerViewInfos.isEmpty();
        }

        @Override
        public boolean areAllItemsEnabled() {
            for (FixedViewInfo info : headerViewInfos) {
                if (!info.isSelectable) {
                    return false;
                }
            }
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            if (position < getHeaderCells()) {
                // Only a header's first cell can be enabled, and only if the header is selectable.
                // With 3 columns, position 4 is header 1's filler (4 % 3 = 1), so it is disabled.
                return position % getColumns() == 0 && headerViewInfos.get(position / getColumns()).isSelectable;
            }
            return adapter.isEnabled(position - getHeaderCells());
        }

        @Override
        public Object getItem(int position) {
            if (position < getHeaderCells()) {
                // The data of the header for its first cell, and null for the filler cells.
                return position % getColumns() == 0 ? headerViewInfos.get(position / getColumns()).data : null;
            }
            return adapter.getItem(position - getHeaderCells());
        }

        @Override
        public long getItemId(int position) {
            if (position < getHeaderCells()) {
                // Header and filler cells have no id.
                return -1;
            }
            return adapter.getItemId(position - getHeaderCells());
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position < getHeaderCells()) {
                ViewGroup header = headerViewInfos.get(position / getColumns()).viewContainer;
                if (position % getColumns() == 0) {
                    return header;
                }
                // Invisible filler for the rest of the header's row, as tall as the header.
                View filler = new View(parent.getContext());
                filler.setVisibility(View.INVISIBLE);
                // Takes the header's current height, which is 0 before the header has been laid
                // out.
                filler.setMinimumHeight(header.getHeight());
                return filler;
            }
            // Shifts the position past the header cells. With 1 header in 2 columns, position 5
            // becomes item 3.
            return adapter.getView(position - getHeaderCells(), convertView, parent);
        }

        @Override
        public int getItemViewType(int position) {
            if (position < getHeaderCells()) {
                // ITEM_VIEW_TYPE_IGNORE keeps header and filler views out of recycling, so they
                // are never passed as convertView to the wrapped adapter.
                return ITEM_VIEW_TYPE_IGNORE;
            }
            return adapter.getItemViewType(position - getHeaderCells());
        }

        @Override
        public int getViewTypeCount() {
            // Headers add no view type of their own because they use the ignore type.
            return adapter.getViewTypeCount();
        }
    }
}
