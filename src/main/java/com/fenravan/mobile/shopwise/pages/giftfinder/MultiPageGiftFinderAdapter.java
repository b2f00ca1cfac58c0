/*
 * Feeds a RecyclerView with WidgetInfo entries: "PERSONA_HEADER" entries are drawn as titled
 * headers and the rest as image tiles with a title. A SparseBooleanArray keyed by position tracks
 * which tiles are selected. updateSelection edits it, and onBindViewHolder reads it to choose the
 * normal or "_selected" image URL from buildImageUrl. The constructor prefetches every tile's
 * selected image through Picasso. The RecyclerView is captured in the first onCreateViewHolder
 * call and isLastRow depends on it; RecyclerView always creates a holder before binding it, so it
 * is set by then.
 */
package com.fenravan.mobile.shopwise.pages.giftfinder;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.Optional;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.fenravan.mobile.shopwise.R;
import com.fenravan.mobile.shopwise.SWApplication;
import com.fenravan.mobile.shopwise.config.properties.ConfigValues;
import com.fenravan.mobile.shopwise.pages.widgetmanager.WidgetInfo;
import com.fenravan.mobile.shopwise.utils.Localization;
import com.fenravan.utils.network.UrlBuilder;

import java.util.List;

public class MultiPageGiftFinderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type ids returned by getItemViewType; onCreateViewHolder inflates a header for any
     * value other than TYPE_ITEM.
     */
    private static final int TYPE_HEADER = 0;

    private static final int TYPE_ITEM = 1;

    private final String type;

    private List<WidgetInfo> widgetInfos;

    /**
     * Holds only true values, because positions are either put as true or deleted. So size() is
     * the number of selected positions, and get() returns false for unselected ones.
     */
    private SparseBooleanArray selection;

    private String theme;

    /**
     * Taken from parent in the first onCreateViewHolder call and then kept; isLastRow reads its
     * layout manager.
     */
    private RecyclerView recyclerView;

    /**
     * A header position is ignored. With multiselect, tapping a selected item deselects it;
     * otherwise the position is selected and, without multiselect, other entries are removed.
     */
    public void updateSelection(int position, boolean multiselect) {
        //Do not allow select header
        if (isHeader(position)) return;

        if (selection.get(position) && multiselect) {
            selection.delete(position);
        } else {
            // Example without multiselect: with selection {2, 5} and position 7, put gives {2, 5,
            // 7}, then the loop deletes 5 and 2, leaving {7}.
            selection.put(position, true);
            if (!multiselect) {
                // The loop runs backwards over the stored keys and removes every entry other than
                // position, so only the new selection is left.
                for (int i = selection.size() - 1; i >= 0; i--) {
                    // Walking from the end keeps the lower indices valid, since a delete only
                    // shifts entries at or after i.
                    if (selection.keyAt(i) != position) {
                        selection.delete(selection.keyAt(i));
                    }
                }
            }
        }
    }

    /**
     * Counts stored entries, each of which is a selected position.
     */
    public int getSelectionCount() {
        return selection.size();
    }

    public void clearSelection() {
        selection.clear();
    }

    public boolean isSelected(int position) {
        return selection.get(position);
    }

    /**
     * For every non-header position, calls Picasso fetch() on the selected-state URL, which warms
     * Picasso's cache without a target.
     */
    public void prefetchSelectedStateImages(Context context) {
        for (int i = 0; i < getItemCount(); ++i) {
            if (!isHeader(i)) {
                WidgetInfo info = getItem(i);
                String url = buildImageUrl(info.getImage(), true);
                Picasso.with(context).load(url).fetch();
            }
        }
    }

    public MultiPageGiftFinderAdapter(Context context, List<WidgetInfo> widgetInfos, String type, String theme) {
        this.theme = theme;
        this.type = type;
        this.widgetInfos = widgetInfos;
        // The size is only a capacity hint; the array starts empty, so nothing is selected.
        selection = new SparseBooleanArray(widgetInfos.size());
        // Must run after widgetInfos and theme are assigned, because it uses getItemCount, getItem
        // and buildImageUrl.
        prefetchSelectedStateImages(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (recyclerView == null) {
            recyclerView = (RecyclerView) parent;
        }

        RecyclerView.ViewHolder holder;
        if (viewType == TYPE_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gift_finder_personal, parent, false);
            holder = new PersonaViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_persona, null);
            holder = new HeaderViewHolder(v);

        }

        return holder;
    }

    private boolean isLastRow(int position) {
        boolean isLast;
        // GridLayoutManager is tested first because it extends LinearLayoutManager. Example: with
        // 10 items and span count 3, positions 7, 8 and 9 are the last row, since 10 − 7 = 3 ≤ 3.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager mgr = (GridLayoutManager) recyclerView.getLayoutManager();
            isLast = (getItemCount() - position) <= mgr.getSpanCount();
        } else if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            isLast = position == getItemCount() - 1;
        } else {
            // Any layout manager other than grid or linear throws here, on the first bind that
            // reaches this check.
            throw new IllegalStateException("Unsupported Layout manager");
        }
        return isLast;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // The position indexes widgetInfos directly, since headers are entries of the same list.
        final WidgetInfo widgetInfo = widgetInfos.get(position);
        if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder hvh = (HeaderViewHolder) holder;
            hvh.headerTitle.setText(widgetInfo.getTitle());
        } else {
            final PersonaViewHolder pvh = (PersonaViewHolder) holder;
            Context context = pvh.personaTitle.getContext();
            // The title is blanked and only set again in one of the Picasso callbacks. A recycled
            // tile therefore never shows its old title, and the new title appears once the load
            // ends, whether it succeeded or failed.
            pvh.personaTitle.setText("");
            pvh.personaTitle.setPadding(0, 0, 0, isLastRow(position) ? context.getResources()
                    .getDimensionPixelSize(R.dimen.deal_serp_item_last_row_padding) : context.getResources().getDimensionPixelSize(R.dimen.deal_serp_item_default_padding));
            // Clears the recycled holder's previous image before Picasso loads the new one.
            pvh.personaImage.setImageDrawable(null);

            // selection.get(position) picks the "_selected" variant, so a tile's look only changes
            // when it is rebound after updateSelection.
            Picasso.with(pvh.personaImage.getContext()).load(buildImageUrl(widgetInfo.getImage(), selection.get(position))).into(pvh.personaImage, new Callback() {
                @Override
                public void onSuccess() {
                    pvh.personaTitle.setText(widgetInfo.getTitle());
                }

                @Override
                public void onError() {
                    pvh.personaTitle.setText(widgetInfo.getTitle());
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only the exact string "PERSONA_HEADER" marks a header.
        return widgetInfos.get(position).getType().equals("PERSONA_HEADER") ? TYPE_HEADER : TYPE_ITEM;
    }

    private int getHeaderViewCount() {
        int count = 0;
        for (WidgetInfo info : widgetInfos) {
            if (info.getType().equals("PERSONA_HEADER")) {
                count += 1;
            }
        }
        return count;
    }

    public boolean isHeader(int position) {
        // Treats positions 0 to N − 1 as headers, where N is the number of header entries, so it
        // agrees with getItemViewType only when headers lead the list. Each call rescans the whole
        // list.
        return position < getHeaderViewCount();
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
        // Ids are positions, so an entry's id changes when the list changes.
        return position;
    }

    public String buildImageUrl(String imageName, boolean selected) {
        // Example: "gift.png" gives "gift_selected.png" when selected and "gift.png" otherwise.
        // Only the first two dot-separated pieces are used, and a name with no dot makes
        // nameAndExt[1] throw ArrayIndexOutOfBoundsException.
        String[] nameAndExt = imageName.split("\\.");
        String fileName = nameAndExt[0] + (selected ? "_selected." : ".") + nameAndExt[1];
        // The URL is the configured media endpoint followed by the path
        // theme/android/language/file name.
        return UrlBuilder.create(SWApplication.getProperty(ConfigValues.SHOPWISE_MEDIA_ENDPOINT.toString()))
                .addPathElements(this.theme, "android", Localization.getLanguage(), fileName)
                .toString();
    }

    public static class PersonaViewHolder extends RecyclerView.ViewHolder {
        @InjectView(R.id.persona_image)
        ImageView personaImage;
        @Optional
        @InjectView(R.id.personna_title)
        TextView personaTitle;

        public PersonaViewHolder(View v) {
            super(v);
            // inject must run before the typeface call, because it is what fills the annotated
            // fields.
            ButterKnife.inject(this, v);
            personaTitle.setTypeface(SWApplication.getTypeFace("museo-300.otf"));
        }
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        @InjectView(R.id.header_container)
        View headerContainer;
        @InjectView(R.id.header_background)
        ImageView headerImage;
        @InjectView(R.id.header_title)
        TextView headerTitle;

        public HeaderViewHolder(View v) {
            super(v);
            ButterKnife.inject(this, v);
            headerTitle.setTypeface(SWApplication.getTypeFace("museo-300.otf"));
        }
    }
}
