/*
 * Lists flyer dealers beneath a single header row, so adapter position p shows dealer p - 1.
 * Tapping a dealer row flips the dealer's favourite flag and updates a sparse selection keyed by
 * adapter position. It then reports the dealer and its new flag to the listener and reports the
 * click for tracking. Each bind loads the dealer's logo with Picasso and sets the row's selected
 * state from the favourite flag.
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
import com.fenravan.mobile.shopwise.flyers.FlyerHelper;
import com.fenravan.mobile.shopwise.flyers.bo.SWFlyerDealer;

import java.util.ArrayList;
import java.util.List;

public class OnBoardingFlyerDealersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private List<SWFlyerDealer> dealers;
    private RecyclerView recyclerView;
    /**
     * Keyed by adapter position, so keys start at 1 because the header is never added. A true
     * value marks a selected dealer, and a deleted key means not selected.
     */
    private SparseBooleanArray selection;
    private OnDealerListener listener;


    /**
     * The list is kept by reference, so addItems appends to the caller's list.
     */
    public OnBoardingFlyerDealersAdapter(List<SWFlyerDealer> items, OnDealerListener listener) {
        this.dealers = items;
        selection = new SparseBooleanArray(items.size());
        this.listener = listener;
    }

    /**
     * Header positions are ignored. With multiSelect the call toggles: selecting position 3 again
     * deletes key 3, and selecting it once more puts it back as true.
     */
    public void updateSelection(int position, boolean multiSelect) {
        if (!isHeader(position)) {
            if (selection.get(position) && multiSelect) {
                selection.delete(position);
            } else {
                selection.put(position, true);
                if (!multiSelect) {
                    for (int i = 0; i < selection.size(); i++) {
                        if (i != position) {
                            selection.put(i, false);
                        }
                    }
                }
            }
            // Maps the adapter position to the dealer index, so position 3 reports dealers[2] with
            // its current favourite flag.
            listener.onDealerSelected(dealers.get(position - 1), dealers.get(position - 1).isFavourite());
        }
    }

    /**
     * New dealers go after the existing ones, so the position keys already in selection still
     * point to the same dealers.
     */
    public void addItems(List<SWFlyerDealer> temp) {
        dealers.addAll(temp);
        notifyDataSetChanged();
    }

    public int getSelectionCount() {
        return selection.size();
    }

    /**
     * Keeps only entries whose value is true, in ascending key order, and maps each key through
     * getItem to its dealer.
     */
    public List<SWFlyerDealer> getSelection() {
        List<SWFlyerDealer> selectedCategories = new ArrayList<>();
        for (int i = 0; i < selection.size(); i++) {
            if (selection.valueAt(i)) {
                selectedCategories.add(getItem(selection.keyAt(i)));
            }
        }
        return selectedCategories;
    }

    /**
     * Only the selection flags are cleared; the dealers' favourite flags and the displayed rows
     * are left as they are.
     */
    public void clearSelection() {
        selection.clear();
    }

    public boolean isSelected(int position) {
        return selection.get(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        if (recyclerView == null) {
            recyclerView = (RecyclerView) parent;
        }

        if (viewType == TYPE_ITEM) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_onboarding_dealer, parent, false);
            viewHolder = new OnboardingDealerViewHolder(v);

        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_onboarding_category_header, null);
            viewHolder = new HeaderViewHolder(v);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {


        if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            headerViewHolder.headerTitle.setTop(200);
            ((HeaderViewHolder) holder).headerTitle.setText(
                    ((HeaderViewHolder) holder)
                            .headerTitle.getContext()
                            .getResources()
                            .getString(R.string.onboarding_stores_list_title));
        } else {
            // Position 1 is the first dealer because position 0 is the header.
            final SWFlyerDealer dealer = dealers.get(position - 1);
            final OnboardingDealerViewHolder pvh = (OnboardingDealerViewHolder) holder;
            pvh.title.setText(dealer.getDealer().getDealerName());
            // Clears the logo left over from a recycled row before the new one loads.
            pvh.image.setImageDrawable(null);
            // A new listener is set on every bind, so it captures this dealer and this holder.
            pvh.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // NO_POSITION means the holder no longer maps to a current item, so the tap is
                    // dropped.
                    if (pvh.getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // The flag is flipped first, so that updateSelection, the selected state and
                    // the tracking call all see the new value.
                    dealer.setFavourite(!dealer.isFavourite());
                    updateSelection(pvh.getAdapterPosition(), true);
                    v.setSelected(dealer.isFavourite());
                    // The id reported here is the adapter position, counting the header, not the
                    // dealer index.
                    listener.trackClick(pvh.getAdapterPosition(), dealer.getDealer().getDealerName(), dealer.isFavourite());
                }
            });
            Picasso.with(pvh.image.getContext())
                    .load(FlyerHelper.getDealerLogoUrlOriginal(dealer.getDealer().getLogoImageId()))
                    .placeholder(R.drawable.store_placeholder)
                    .into(pvh.image);
            // Sets the selected state from the dealer itself so that a recycled row does not keep
            // the previous row's state.
            pvh.container.setSelected(dealer.isFavourite());
        }
    }

    @Override
    public int getItemViewType(int position) {
        return (position == 0) ? TYPE_HEADER : TYPE_ITEM;
    }

    public boolean isHeader(int position) {
        return getItemViewType(position) == TYPE_HEADER;
    }

    /**
     * Precondition: position must be at least 1; position 0 would ask the list for index -1.
     */
    public SWFlyerDealer getItem(int position) {
        return dealers.get(position - 1);
    }

    @Override
    public int getItemCount() {
        // The extra 1 is the header, so an empty list still shows one row.
        return dealers.size() + 1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    public static class OnboardingDealerViewHolder extends RecyclerView.ViewHolder {

        @InjectView(R.id.onboarding_category_image)
        ImageView image;
        @InjectView(R.id.onboarding_category_title)
        TextView title;
        @InjectView(R.id.container)
        View container;


        public OnboardingDealerViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
            title.setTypeface(SWApplication.getTypeFace("museo-300.otf"));

        }
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {

        @InjectView(R.id.header_title)
        TextView headerTitle;


        public HeaderViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
            headerTitle.setTypeface(SWApplication.getTypeFace("museo-300.otf"));

        }
    }

    /**
     * onDealerSelected is called after each selection update, and trackClick after each tap on a
     * dealer row.
     */
    public interface OnDealerListener {
        void onDealerSelected(SWFlyerDealer category, boolean isSelected);

        void trackClick(int id, String name, boolean isSelected);
    }
}
