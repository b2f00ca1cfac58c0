/*
 * Shows onboarding categories in a RecyclerView as header rows and selectable category rows, and
 * tracks which rows are chosen. Selection lives in a SparseBooleanArray keyed by adapter position,
 * so it stays aligned with the rows only while rows are appended, not inserted or removed. Row
 * clicks and setSelection both go through updateSelection, which reports the full selected list to
 * the listener after each change. Clicks also report the item id and its new state through
 * trackClick.
 */
package com.fenravan.mobile.shopwise.onboarding;

import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.squareup.picasso.Picasso;
import com.fenravan.mobile.shopwise.R;
import com.fenravan.mobile.shopwise.SWApplication;
import com.fenravan.mobile.shopwise.pages.widgetmanager.WidgetInfo;
import com.fenravan.utils.network.UrlBuilder;

import java.util.ArrayList;
import java.util.List;

public class OnBoardingCategoriesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Keyed by adapter position; a key that is not present reads as false.
     */
    private SparseBooleanArray selection;
    private OnCategoryListener listener;
    /**
     * The list passed to the constructor is kept as is, and addItems appends into it.
     */
    private List<WidgetInfo> widgetInfos;
    private RecyclerView recyclerView;

    public interface OnCategoryListener{
        public void onCategorySelected(List<WidgetInfo> categories);
        void trackClick(int which, boolean enabled);
    }

    public OnBoardingCategoriesAdapter(List<WidgetInfo> widgetInfos, OnCategoryListener listener) {
        this.widgetInfos = widgetInfos;
        this.selection = new SparseBooleanArray(widgetInfos.size());
        this.listener = listener;
    }

    /**
     * With multiselect, a click toggles the row. Without it, a click always selects the row, and
     * clicking again does not unselect it. Header positions are ignored and do not notify the
     * listener.
     */
    public void updateSelection(int position, boolean isMultiselectEnabled){
        if (!isHeader(position)) {
            if (selection.get(position) && isMultiselectEnabled) {
                // Deleting the key, rather than storing false, keeps getSelectionCount equal to
                // the number of selected rows under multiselect.
                selection.delete(position);
            } else {
                selection.put(position, true);
                if (!isMultiselectEnabled) {
                    for (int i = 0; i < selection.size(); i++) {
                        if (i != position) {
                            selection.put(i, false);
                        }
                    }
                }
            }
            // The listener receives a freshly built list on every change.
            listener.onCategorySelected(getSelection());
        }
    }

    public void setSelection(List<WidgetInfo> categories) {
        if (categories != null) {
            // Walks the adapter's items in order and matches them with equals through contains;
            // when items are equal, indexOf picks the first one.
            for (WidgetInfo category : widgetInfos) {
                if (categories.contains(category)) {
                    // This goes through the toggling path, so an item that is already selected
                    // becomes unselected, and the listener fires once per match.
                    updateSelection(widgetInfos.indexOf(category), true);
                }
            }
        }
    }

    public void addItems(List<WidgetInfo> widgetInfos){
        this.widgetInfos.addAll(widgetInfos);
        // Appending keeps the existing positions, so current selection keys still point at the
        // same rows.
        this.notifyDataSetChanged();
    }

    public int getSelectionCount(){
        // Counts stored keys, which can include keys that were set to false.
        return selection.size();
    }

    public List<WidgetInfo> getSelection(){
        List<WidgetInfo> selectionList = new ArrayList<WidgetInfo>();
        // The result follows adapter order, not the order in which rows were picked.
        for (int i = 0; i < widgetInfos.size(); i++){
            if (selection.get(i)){
                selectionList.add(widgetInfos.get(i));
            }
        }

        return selectionList;
    }

    public void clearSelection(){
        // No views are refreshed here; their selected look changes only when they are next bound.
        selection.clear();
    }

    public boolean isSelected(int position){
        return selection.get(position);
    }

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    public static class CategoryViewHolder extends RecyclerView.ViewHolder {
        @InjectView(R.id.onboarding_category_image)
        ImageView image;

        @InjectView(R.id.onboarding_category_title)
        TextView title;

        @InjectView(R.id.container)
        View container;

        public CategoryViewHolder(View v) {
            super(v);
            ButterKnife.inject(this, v);
            title.setTypeface(SWApplication.getTypeFace("museo-300.otf"));
        }
    }


    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        @InjectView(R.id.header_title)
        TextView headerTitle;

        public HeaderViewHolder(View v) {
            super(v);
            ButterKnife.inject(this, v);
            headerTitle.setTypeface(SWApplication.getTypeFace("museo-300.otf"));
        }
    }

    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (recyclerView == null) {
            recyclerView = (RecyclerView) parent;
        }
        RecyclerView.ViewHolder holder;
        // viewType comes from getItemViewType: header rows get the header layout and all other
        // rows get the category layout.
        if (viewType == TYPE_ITEM) {
            // create a new view
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_onboarding_category, parent, false);
            holder = new CategoryViewHolder(v);
        } else {
            // create a new view
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_onboarding_category_header, null);
            holder = new HeaderViewHolder(v);
        }


        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Both row types read their data from the same list at the bound position.
        final WidgetInfo widgetInfo = widgetInfos.get(position);
        if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder hvh = (HeaderViewHolder) holder;
            hvh.headerTitle.setText(widgetInfo.getTitle());
        } else {
            final CategoryViewHolder pvh = (CategoryViewHolder) holder;
            pvh.title.setText(widgetInfo.getTitle());
            // Clears the recycled image so the previous row's picture is not shown while the new
            // one loads.
            pvh.image.setImageDrawable(null);

            pvh.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time because the row may have moved since
                    // binding; NO_POSITION means the row is no longer in the adapter.
                    if (pvh.getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    updateSelection(pvh.getAdapterPosition(), true);
                    // Sets the clicked view's selected state from the selection that was just
                    // updated.
                    v.setSelected((isSelected(pvh.getAdapterPosition())));
                    listener.trackClick(widgetInfo.getId(), (isSelected(pvh.getAdapterPosition())));
                }
            });

            // The URL is built from the item's image id under the configured endpoint.
            Picasso.with(pvh.image.getContext()).load(buildImageUrl(widgetInfo.getImage())).into(pvh.image);

            pvh.container.setSelected((isSelected(pvh.getAdapterPosition())));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only items whose type is exactly "CATEGORY_HEADER" render as headers; a null type throws
        // a NullPointerException here.
        return widgetInfos.get(position).getType().equals("CATEGORY_HEADER") ? TYPE_HEADER : TYPE_ITEM;
    }

    public boolean isHeader(int position) {
        return getItemViewType(position) == TYPE_HEADER;
    }

    public WidgetInfo getItem(int position) {
        return widgetInfos.get(position);
    }

    @Override
    public int getItemCount() {
        return widgetInfos.size();
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids shift whenever rows move.
        return position;
    }

    public String buildImageUrl(String imageId) {
        // The endpoint comes from the ONBOARDING_IMAGES_ENDPOINT property, with a built-in default
        // when the property is unset.
        String BASE_URL = SWApplication.getProperty("ONBOARDING_IMAGES_ENDPOINT", "http://mobile-config.s3.amazonaws.com/shopwise/onboarding/android");

        // The image id is appended to the base as a path element.
        return UrlBuilder.create(BASE_URL).addPathElements(imageId).toString();
    }
}
