/*
 * Base RecyclerView adapter that tracks selected rows and draws an overlay view over each selected
 * row while multi-select mode is on. The selection maps adapter positions to their items;
 * selectItem toggles one position, selectAll rebuilds it through a Filter and clearSelection
 * empties it and leaves the mode. Each change ends in update, which refreshes the RecyclerView and
 * hands the selection to the listener. onBindViewHolder then reconciles each row's overlay, found
 * by a tag string, with the selection state, inside a container the subclass supplies. Subclasses
 * also supply tracking, bulk selection and expiry checks.
 */
package com.fenravan.mobile.shopwise.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenravan.mobile.shopwise.R;
import com.fenravan.mobile.shopwise.flyers.viewer.snapshot.OnSelectionUpdateListener;

import java.util.ArrayList;
import java.util.List;

public abstract class MultiSelectionAdapter<T, U extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<U> {

    public OnSelectionUpdateListener selectionUpdateListener;
    /**
     * Raw SparseArray keyed by adapter position with the item at that position as value; a present
     * key means selected.
     */
    protected SparseArray selection;
    /**
     * In this class only selectAll turns it on; clearSelection turns it off, and selectItem does
     * too when the last item is deselected.
     */
    protected boolean multiSelect;
    protected List<T> items;
    private Context context;

    public OnSelectionUpdateListener getOnSelectionUpdateListener() {
        return selectionUpdateListener;
    }

    public void setOnSelectionUpdateListener(OnSelectionUpdateListener selectionUpdateListener) {
        this.selectionUpdateListener = selectionUpdateListener;
    }

    public MultiSelectionAdapter(Context context) {
        this(context, new ArrayList<T>());
    }

    public MultiSelectionAdapter(Context context, List<T> data) {
        this.items = data;
        this.context = context;
        selection = new SparseArray();
    }

    public SparseArray getSelection() {
        return selection;
    }

    /**
     * Must return the row's root group that holds the overlay; onBindViewHolder and
     * removeSelectionOverlay skip a null container.
     */
    public abstract ViewGroup getItemViewMainContainer(U u);

    @Override
    public void onBindViewHolder(final U holder, final int position) {
        ViewGroup container = getItemViewMainContainer(holder);
        if (container != null) {
            // The overlay is found by the tag text from R.string.tag_selection_overlay, so the
            // inflated overlay layout must carry that tag to be found again.
            View overlay = container.findViewWithTag(context.getString(R.string.tag_selection_overlay));
            // In multi-select mode the overlay follows the item's selection state
            if (multiSelect) {
                // An overlay is added only when missing and removed only when present, so a
                // recycled holder keeps at most one and loses the one left from another position.
                if (selection.get(position) != null && overlay == null) {
                    addSelectionOverlay(holder, position);
                } else if (selection.get(position) == null && overlay != null) {
                    container.removeView(overlay);
                }
            } else {
                // Outside multi-select no overlay is shown, even when the selection still holds
                // items.
                if (overlay != null) {
                    container.removeView(overlay);
                }
            }
        }
    }

    protected void addSelectionOverlay(U holder, int position) {
        // Inflated without a parent, so its size is set by the explicit layout params below.
        final View selectedOverlay = LayoutInflater.from(context).inflate(getSelectionOverlayItemView(), null);
        int width = getItemViewMainContainer(holder).getMeasuredWidth();
        int height = getItemViewMainContainer(holder).getMeasuredHeight();
        // The container measures 0 by 0 before its first layout pass; the overlay is then added
        // later.
        if (width > 0 && height > 0) {
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, height);
            getItemViewMainContainer(holder).addView(selectedOverlay, params);
        } else {// It looks like the overlay has been added before the view layout is created, therefore, it doesn't have a size defined.
            addViewWhenLayoutIsReady(holder, selectedOverlay, position);
        }
    }

    /**
     * The posted runnable runs after the pending layout pass, when the measured size is available.
     */
    private void addViewWhenLayoutIsReady(final U holder, final View selectedOverlay, int position) {
        getItemViewMainContainer(holder).post(new Runnable() {
                                                  @Override
                                                  public void run() {
                                                      int width = getItemViewMainContainer(holder).getMeasuredWidth();
                                                      int height = getItemViewMainContainer(holder).getMeasuredHeight();
                                                      ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, height);
                                                      getItemViewMainContainer(holder).addView(selectedOverlay, params);
                                                  }
                                              }
        );
    }

    /**
     * Does nothing when the container is null or holds no tagged overlay.
     */
    protected void removeSelectionOverlay(U holder) {

        ViewGroup container = getItemViewMainContainer(holder);
        if (container != null) {
            View overlay = container.findViewWithTag(context.getString(R.string.tag_selection_overlay));
            if (overlay != null) {
                container.removeView(overlay);
            }
        }
    }

    public int getSelectionOverlayItemView() {
        return R.layout.part_multiselect_overlay;
    }

    /**
     * Empties the selection, leaves multi-select mode and refreshes every row.
     */
    public void clearSelection() {
        selection.clear();
        multiSelect = false;
        update();
    }

    public void selectItem(int column, boolean undo) {
        // True when the position is not selected yet. Example: selecting 3 stores items.get(3); a
        // second call removes it, and if it was the last one multi-select ends.
        boolean newStatus = selection.get(column) == null;
        if (newStatus) {
            selection.put(column, items.get(column));
        } else {
            selection.remove(column);
            if (selection.size() == 0) {
                multiSelect = false;
            }
        }
        // With undo false nothing is refreshed and the listener is not told; the caller has to
        // call update itself.
        if (undo) {
            update(column);
        }
        trackMultiSelection(column, newStatus);
    }

    public void selectItem(int column) {
        selectItem(column, true);
    }

    public abstract void trackMultiSelection(int column, boolean isSelected);

    /**
     * Clears first, so earlier selections the filter rejects are dropped, and only the newly
     * selected items are tracked. Example: items a, b, c with a filter accepting a and c give
     * selection {0: a, 2: c}.
     */
    public void selectAll(Filter filter) {
        selection.clear();
        multiSelect = true;
        for (int column = 0; column < items.size(); column++) {

            if (filter.select(items.get(column))) {
                selection.put(column, items.get(column));
                trackMultiSelection(column, true);
            }
        }
        update();
    }

    public abstract void selectMultipleItems(boolean newSelection);

    public abstract boolean hasExpiredItems();

    /**
     * Refreshes every row and passes the adapter's own SparseArray to the listener.
     */
    public void update() {
        notifyDataSetChanged();
        if (selectionUpdateListener != null) {
            selectionUpdateListener.updateActionBar(selection);
        }
    }

    /**
     * Same as update, but refreshes only the given row.
     */
    public void update(int column) {
        notifyItemChanged(column);
        if (selectionUpdateListener != null) {
            selectionUpdateListener.updateActionBar(selection);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    public Context getContext() {
        return context;
    }


    public List<T> getItems() {
        return items;
    }

    /**
     * Replaces the list only; neither the selection nor the RecyclerView is changed here, and
     * update or clearSelection refreshes them.
     */
    public void setItems(List<T> items) {
        this.items = items;
    }

    /**
     * Decides which items selectAll selects.
     */
    public interface Filter<T> {
        boolean select(T item);
    }
}
