/*
 * Lists page widgets as image cells in a RecyclerView. Each bound cell clears its old image, loads
 * the widget's background image through Picasso scaled to screen width, and on tap records a touch
 * for tracking and navigates to the widget's first action. Items of type "PERSONA_HEADER" count as
 * headers: isHeader treats that many leading positions as headers, and in a grid they span
 * colCount columns. A SparseBooleanArray keyed by position holds selection state, and add and
 * clear notify the view of every change to the list.
 */
package com.fenravan.mobile.shopwise.pages.dynamic;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.picasso.Picasso;
import com.fenravan.mobile.shopwise.R;
import com.fenravan.mobile.shopwise.SWApplication;
import com.fenravan.mobile.shopwise.base.BaseActivity;
import com.fenravan.mobile.shopwise.config.properties.ConfigValues;
import com.fenravan.mobile.shopwise.navigation.Action;
import com.fenravan.mobile.shopwise.navigation.Navigation;
import com.fenravan.mobile.shopwise.pages.dynamic.ViewHolder.PersonaViewHolder;
import com.fenravan.mobile.shopwise.pages.widgetmanager.WidgetInfo;
import com.fenravan.mobile.shopwise.pages.widgetmanager.WidgetManager;
import com.fenravan.mobile.shopwise.tracker.TrackingHelper;
import com.fenravan.mobile.shopwise.utils.Localization;
import com.fenravan.tracker.YPTracker;
import com.fenravan.tracker.zentaTix.TCTouch;
import com.fenravan.utils.DisplayInfo;
import com.fenravan.utils.network.UrlBuilder;

import java.util.ArrayList;
import java.util.List;

public class PageFragmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private RecyclerView recyclerView;
    private String theme;
    private final String type;
    private List<WidgetInfo> widgetInfos;

    private SparseBooleanArray selection;
    private String mTag;
    private int colCount;

    /**
     * Headers are never selected. With multi, an already selected item is removed and any other is
     * marked. Without multi, the item is marked and every other key is set to false but kept, so
     * selecting 5 while {2} is selected leaves {2:false, 5:true}.
     */
    public void updateSelection(int item, boolean multi) {
        if (!isHeader(item)) {
            if (selection.get(item) && multi) {
                selection.delete(item);
            } else {
                selection.put(item, true);

                if (!multi) {
                    //remove all other selected
                    for (int i = 0; i < selection.size(); i++) {
                        if (selection.keyAt(i) != item) {
                            selection.put(selection.keyAt(i), false);
                        }
                    }
                }
            }
        }
    }

    /**
     * Counts every key, including those set to false by single selection, so the example above
     * gives 2.
     */
    public int getSelectionCount() {
        return selection.size();
    }

    public void clearSelection() {
        selection.clear();
    }

    /**
     * SparseBooleanArray.get returns false for a position never recorded.
     */
    public boolean isSelected(int position) {
        return selection.get(position);
    }

    /**
     * Warms Picasso's cache with each non-header item's "_selected" image; when called from the
     * constructor the list is still empty, so nothing is fetched there.
     */
    public void prefetchSelectedStateImages(Context c) {
        for (int i = 0; i < getItemCount(); i++) {
            if (!isHeader(i)) {
                WidgetInfo info = getItem(i);
                String url = buildImageUrl(info.getImage(), true);
                Picasso.with(c)
                        .load(url)
                        .fetch();
            }
        }
    }

    /**
     * theme is a path element of every image URL, and colCount is the span of a header in a grid.
     */
    public PageFragmentAdapter(Context c, String type, String theme, String tag, int colCount) {
        this.theme = theme;
        this.type = type;
        widgetInfos = new ArrayList<>();
        selection = new SparseBooleanArray(widgetInfos.size());
        this.mTag = tag;
        this.colCount = colCount;
        prefetchSelectedStateImages(c);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Runs only for the first view holder: it keeps the parent RecyclerView and, when that
        // uses a grid, replaces the layout manager's span lookup so items of type "PERSONA_HEADER"
        // span colCount and any other item spans 1.
        if (recyclerView == null) {
            recyclerView = (RecyclerView) viewGroup;

            if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                ((GridLayoutManager) recyclerView.getLayoutManager()).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        int spanSize;
                        switch (getItem(position).getType()) {
                            case "PERSONA_HEADER":
                                spanSize = colCount;
                                break;
                            default:
                                spanSize = 1;
                                break;
                        }

                        return spanSize;
                    }
                });
            }
        }

        // Every view type gets the same cell layout and a PersonaViewHolder.
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_page_image_no_title, viewGroup, false);
        return new PersonaViewHolder(v);
    }

    /**
     * Appends to the current items; a caller wanting to replace them calls clear first.
     */
    public void add(List<WidgetInfo> widgetInfos) {
        this.widgetInfos.addAll(widgetInfos);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {

        final WidgetInfo widgetInfo = widgetInfos.get(i);
        final PersonaViewHolder pvh = (PersonaViewHolder) viewHolder;
        // Holders are reused, so the old image is cleared before loading; a height of 0 in resize
        // keeps the image's aspect ratio at full screen width.
        pvh.getImage().setImageDrawable(null);
        Picasso.with(pvh.getImage().getContext())
                .load(
                        WidgetManager.buildImageUrl(
                                widgetInfo.getBackgroundImage(),
                                theme
                        ))
                .resize(DisplayInfo.getScreenWidth(), 0)
                .into(pvh.getImage());

        pvh.getImage().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Widgets without actions ignore taps. The touch is tracked with the bound
                // position i before navigating to the first action, and the context cast requires
                // the list to sit inside a BaseActivity.
                if (widgetInfo.getActions() != null && !widgetInfo.getActions().isEmpty()) {
                    BaseActivity activity = (BaseActivity) pvh.getImage().getContext();
                    Action action = widgetInfo.getActions().get(0);
                    TCTouch tcTouch = new TCTouch(
                            TrackingHelper.getLinkName(action),
                            WidgetManager.getAMWidgetPosition(widgetInfo),
                            String.valueOf(i),
                            mTag
                    );
                    YPTracker.track(tcTouch);
                    Navigation.go(
                            activity,
                            activity.getSupportFragmentManager(),
                            widgetInfo.getActions().get(0),
                            true
                    );
                }
            }
        });
    }

    /**
     * Counts header items wherever they sit in the list, scanning it on every call; isHeader
     * compares a position against this count, so it matches only headers placed first, e.g. two
     * headers make positions 0 and 1 headers.
     */
    private int getHeaderViewCount() {
        int count = 0;
        for (WidgetInfo info : widgetInfos) {
            if (info.getType().equals("PERSONA_HEADER")) {
                count++;
            }
        }
        return count;
    }

    public boolean isHeader(int position) {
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
        return position;
    }

    /**
     * Splits the name at dots and uses the first two parts, so "persona.png" becomes
     * "persona_selected.png" when selected; the URL is the media endpoint followed by theme,
     * "android", the language and that file name.
     */
    public String buildImageUrl(String imageName, boolean selected) {
        String[] nameAndExt = imageName.split("\\.");
        String fileName = nameAndExt[0] + (selected ? "_selected." : ".") + nameAndExt[1];
        return UrlBuilder.create(SWApplication.getProperty(ConfigValues.SHOPWISE_MEDIA_ENDPOINT.toString()))
                .addPathElements(theme, "android", Localization.getLanguage(), fileName)
                .toString();
    }

    public void clear() {
        widgetInfos.clear();
        notifyDataSetChanged();
    }
}
