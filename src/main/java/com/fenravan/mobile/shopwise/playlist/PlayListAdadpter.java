/*
 * Adapts a playlist into a RecyclerView list of one header row, the item rows built by the
 * subclass and, unless the playlist is a smart tip, an author footer row. setDslList stores the
 * playlist and decides whether there is a footer, and setItems stores the rows and notifies.
 * getItemCount and getItemViewType then map positions: position 0 is the header, the last position
 * is the footer when there is one, and the rest go to the subclass with their index shifted down
 * by one. The header and footer bind from the stored playlist in the language set by
 * setAvailableLanguage, load images with Picasso and wire the author links to external app
 * launchers.
 */
package com.fenravan.mobile.shopwise.playlist;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Transformation;
import com.fenravan.android.common.AppLauncher.FacebookLauncher;
import com.fenravan.android.common.AppLauncher.GenericAppLauncher;
import com.fenravan.android.opengraph.bo.FacebookGraphUser;
import com.fenravan.android.opengraph.service.FacebookApi;
import com.fenravan.android.webservice.dsl.bo.DslImage;
import com.fenravan.android.webservice.dsl.bo.DslLink;
import com.fenravan.android.webservice.helper.ResponseHandler;
import com.fenravan.mobile.shopwise.R;
import com.fenravan.mobile.shopwise.SWApplication;
import com.fenravan.mobile.shopwise.api.bo.DslList;
import com.fenravan.mobile.shopwise.utils.SmartTipsTagHandler;
import com.fenravan.mobile.shopwise.utils.WeightedTableLayout;
import com.fenravan.tracker.YPTracker;
import com.fenravan.tracker.zentaTix.TCTouch;

import java.util.ArrayList;
import java.util.List;

abstract public class PlayListAdadpter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder.
     */
    public static final int VIEW_HEADER = 0;
    public static final int VIEW_FOOTER = 1;
    public static final int VIEW_REGULAR = 2;
    /**
     * Image type names that isExpectedImageType compares, ignoring case, to pick the header
     * background for each list type.
     */
    public static final String PP_LANDSCAPE_TYPE = "pp_landscape";
    public static final String PP_PORTRAIT_TYPE = "pp_portrait";
    public static final String CARD_WEB = "card_web";
    public static final String HEADER_MOBILE = "header-mobile";
    protected FragmentActivity activity;
    /**
     * Starts empty, so getItemCount returns 0 before setItems is called; it holds only the regular
     * rows, with no header or footer.
     */
    private List<DslListItem> items = new ArrayList<>();
    private DslList playlist;
    /**
     * False only for smart tip playlists; when true, it adds the extra footer position in
     * getItemCount and getItemViewType.
     */
    private boolean hasFooter;
    /**
     * Taken from the parent of the first holder created; the click handler on the header author
     * image uses it to scroll.
     */
    private RecyclerView recyclerView;
    /**
     * Language key passed to every localized getter on the playlist and its author, read when the
     * header and footer are bound.
     */
    private String mAvailableLanguage;

    public PlayListAdadpter(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * Replaces the rows and redraws the whole list. The playlist should already be set, so the
     * recount uses the current footer flag.
     */
    public void setItems(List<DslListItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Does not notify the adapter, so a change in the footer flag shows only after the next
     * notify, for example from setItems.
     */
    public void setDslList(DslList playList) {
        this.playlist = playList;
        hasFooter = playList.getType() != DslList.DslListType.SMARTTIP;
    }

    public void setAvailableLanguage(String availableLanguage){
        mAvailableLanguage = availableLanguage;
    }

    public String getAvailableLanguage() {
        return mAvailableLanguage;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;

        // Only the first parent is kept, so the adapter assumes it serves a single RecyclerView.
        if (recyclerView == null) {
            recyclerView = (RecyclerView) parent;
        }

        // A view type outside the three constants leaves viewHolder null.
        switch (viewType) {
            case VIEW_HEADER:
                View headerView = LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.part_fragment_stores_playlist_header, parent, false);
                viewHolder = new HeaderHolder(headerView);
                break;
            case VIEW_FOOTER:
                View footerView = LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.part_fragment_stores_playlist_author_footer, parent, false);
                viewHolder = new FooterHolder(footerView);
                break;
            case VIEW_REGULAR:
                viewHolder = getListItemViewHolder(parent);
                break;
        }
        return viewHolder;
    }

    abstract public RecyclerView.ViewHolder getListItemViewHolder(ViewGroup parent);



    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {

        switch (getItemViewType(position)) {
            case VIEW_HEADER:
                onBindHeader((HeaderHolder) vh);
                break;
            case VIEW_FOOTER:
                onBindFooter((FooterHolder) vh);
                break;
            case VIEW_REGULAR:
                // Subtracting one skips the header slot, so the subclass gets an index into items:
                // position 1 binds item index 0.
                onBindListItemHolder(vh, position - 1);
                break;
        }
    }

    abstract public void onBindListItemHolder(RecyclerView.ViewHolder vh, final int position);


    /**
     * Fills the header from the playlist. With no playlist, the holder keeps what its layout
     * shows.
     */
    protected void onBindHeader(final HeaderHolder vh) {
        if (playlist != null) {
            // The title goes through getHtmlText, so markup in the name is rendered rather than
            // shown as text.
            vh.headerTitle.setText(getHtmlText(playlist.getName(mAvailableLanguage)));


            // The by-line, author name and subtitle are made visible only when the playlist has an
            // author.
            if (playlist.getAuthor() != null) {
                vh.headerAuthorBy.setVisibility(View.VISIBLE);
                vh.headerAuthorName.setVisibility(View.VISIBLE);
                vh.headerAuthorSubtitle.setVisibility(View.VISIBLE);
                vh.headerAuthorName.setText(playlist.getAuthor().getName(mAvailableLanguage));
                vh.headerAuthorSubtitle.setText(playlist.getAuthor().getSubtitle(mAvailableLanguage));

                // The author image is fitted to its view and cropped to a circle with a ring in
                // the dark grey divider colour.
                loadAuthorImage(vh.headerAuthorImage, playlist.getAuthor().getImage().getUrl(), new CircleTransformation(vh.headerAuthorImage.getContext().getResources().getColor(R.color.list_divider_dark_grey)));
                vh.headerAuthorImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Scrolls to the last position, which is the footer with the author's
                        // details when the list has one.
                        if(recyclerView.getAdapter() != null && recyclerView.getAdapter().getItemCount() > 0) {
                            recyclerView.smoothScrollToPosition(recyclerView.getAdapter().getItemCount() - 1);
                        }
                    }
                });
            }


            // The description is shown only when the localized text is neither null nor empty.
            if (!TextUtils.isEmpty(playlist.getDescription(mAvailableLanguage))) {
                vh.headerDescription.setVisibility(View.VISIBLE);
                vh.headerDescription.setText(getHtmlText(playlist.getDescription(mAvailableLanguage)));
            }

            // A width of 0 means the view has not been measured yet, and loadBackgroundImage needs
            // that width to work out the height and the resize.
            if (vh.headerBackgroundImage.getMeasuredWidth() == 0) {
                // Image View not created yet, we'll try to load image in an onGlobalLayoutListener
                vh.headerBackgroundImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The listener removes itself on its first call, so the image loads once
                        // rather than on every later layout pass.
                        vh.headerBackgroundImage.getViewTreeObserver()
                                .removeGlobalOnLayoutListener(this);
                        loadBackgroundImage(vh.headerBackgroundImage, playlist);
                    }
                });
            } else {
                loadBackgroundImage(vh.headerBackgroundImage, playlist);
            }
        }
    }

    /**
     * Fills the footer with the author's name, bio, social links and image. Nothing is bound when
     * the playlist or its author is missing.
     */
    protected void onBindFooter(FooterHolder vh) {

        if (playlist != null && playlist.getAuthor() != null) {
            vh.footerAuthorName.setText(playlist.getAuthor().getName(mAvailableLanguage));
            vh.footerAuthorBio.setText(playlist.getAuthor().getBio(mAvailableLanguage));


            // links is used without a null check, so getLinks must return a list, even an empty
            // one.
            List<DslLink> links = playlist.getAuthor().getLinks();

            if (links.size() > 0) {
                vh.socialIcons.setVisibility(View.VISIBLE);
                vh.separator.setVisibility(View.VISIBLE);

                // numX is the link count and numY is the count capped at 3. For example, 5 links
                // give numX 5 and numY 3, and 2 links give 2 and 2.
                int numX = links.size();
                int numY;

                if (links.size() < 3) {
                    numY = links.size();
                } else {
                    numY = 3;
                }

                WeightedTableLayout weightedTableLayout = new WeightedTableLayout(activity, numY, numX);

                // Each link is compared by type, ignoring case, with the API name of every
                // PlaylistLink value. A link whose type matches none of them gets no view in the
                // table.
                for (final DslLink link : links) {
                    for (final PlaylistLink playlistLink : PlaylistLink.values()) {

                        if (link.getType().equalsIgnoreCase(playlistLink.getNameFromApi())) {

                            // Inflated without a parent; insertView below adds it to the table.
                            final View v = LayoutInflater.from(activity).inflate(R.layout.part_fragment_stores_playlist_social_icon, null);
                            ImageView icon = (ImageView) v.findViewById(R.id.part_fragment_stores_playlist_author_social_icon_image);
                            TextView text = (TextView) v.findViewById(R.id.part_fragment_stores_playlist_author_social_icon_name);

                            // The icon comes from the matched PlaylistLink's drawable resource,
                            // and the label from its string resource.
                            Picasso.with(activity)
                                    .load(playlistLink.getDrawableId())
                                    .into(icon);

                            text.setTypeface(SWApplication.getTypeFace("museo-sans-300.otf"));
                            text.setText(playlistLink.getStringId());

                            // Captured for the click listeners and the Facebook callbacks, which
                            // run later.
                            final String urlToOpen = link.getUrl();


                            // On this branch the Facebook graph user is fetched from the link URL
                            // before the icon gets a click action. Success opens the link through
                            // FacebookLauncher with the user's id, and failure falls back to the
                            // generic launcher. Both callbacks make the icon visible.
                            if (link.getType().equals(PlaylistLink.FACEBOOK)) {

                                FacebookApi.getFacebookOpenGraphUser(
                                          urlToOpen,
                                          new ResponseHandler<FacebookGraphUser>() {
                                                @Override
                                                public void onSuccess(final FacebookGraphUser facebookGraphUser) {
                                                    final FacebookLauncher facebookLauncher = new FacebookLauncher(
                                                            activity,
                                                            urlToOpen,
                                                            facebookGraphUser.getId()
                                                    );

                                                    v.setVisibility(View.VISIBLE);
                                                    v.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View view) {
                                                            trackLinks(link.getType());
                                                            facebookLauncher.launchExternalApp();
                                                        }
                                                    });
                                                }

                                                @Override
                                                public void onFailure(Throwable error) {
                                                    v.setVisibility(View.VISIBLE);
                                                    v.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View view) {
                                                            GenericAppLauncher appLauncher = new GenericAppLauncher(
                                                                    activity,
                                                                    urlToOpen
                                                            );
                                                            appLauncher.launchExternalApp();
                                                        }
                                                    });
                                                }
                                            }
                                    );
                            } else {

                                // Other links record the tap with trackLinks and then open their
                                // URL through GenericAppLauncher.
                                v.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        trackLinks(link.getType());
                                        GenericAppLauncher appLauncher = new GenericAppLauncher(
                                                activity,
                                                urlToOpen
                                        );
                                        appLauncher.launchExternalApp();
                                    }
                                });
                            }

                            weightedTableLayout.insertView(v);
                        }
                    }
                }

                // The filled table is added to the socialIcons frame.
                vh.socialIcons.addView(weightedTableLayout);
            }


            // The author image is resized to a square whose side is the
            // playlist_author_image_width dimension in pixels.
            int width = activity.getResources().getDimensionPixelSize(R.dimen.playlist_author_image_width);
            Picasso.with(activity)
                    .load(playlist.getAuthor().getImage().getUrl())
                    .resize(width, width)
                    .into(vh.footerAuthorImage);
        }
    }

    @Override
    public int getItemCount() {
        // An empty list gives 0, so no header or footer is shown. Otherwise the count is the
        // header plus the items plus the footer when there is one. For example, 4 items with a
        // footer give 6 positions, and without a footer they give 5.
        return (items.size() == 0 ? items.size() : (items.size() + (hasFooter ? 2 : 1)));
    }


    public List<DslListItem> getItems() {
        return items;
    }

    @Override
    public int getItemViewType(int position) {
        // With 4 items and a footer, position 0 is the header, 1 to 4 are regular and 5 is the
        // footer. Without a footer the count is 5, so 1 to 4 stay regular.
        if (position == 0) {
            return VIEW_HEADER;
        } else if(position >= getItemCount() - 1 && hasFooter) {
            return VIEW_FOOTER;
        } else {
            return VIEW_REGULAR;
        }
    }

    /**
     * Holds the footer row's views. ButterKnife.inject fills the annotated fields before the
     * typefaces are applied, so that call must come first in the constructor.
     */
    public static class FooterHolder extends RecyclerView.ViewHolder {

        @InjectView(R.id.part_fragment_stores_playlist_author_footer_title)
        TextView footerTitle;

        @InjectView(R.id.part_fragment_stores_playlist_author_footer_image_author)
        ImageView footerAuthorImage;

        @InjectView(R.id.part_fragment_stores_playlist_author_footer_author_name)
        TextView footerAuthorName;

        @InjectView(R.id.part_fragment_stores_playlist_author_footer_author_bio)
        TextView footerAuthorBio;

        @InjectView(R.id.part_fragment_stores_playlist_author_social_icons_separator)
        View separator;

        @InjectView(R.id.part_fragment_stores_playlist_author_social_icons)
        FrameLayout socialIcons;

        public FooterHolder(View view) {
            super(view);
            ButterKnife.inject(this, view);
            footerTitle.setTypeface(SWApplication.getTypeFace("museo-slab-500.otf"));
            footerAuthorName.setTypeface(SWApplication.getTypeFace("museo-slab-500.otf"));
            footerAuthorBio.setTypeface(SWApplication.getTypeFace("museo-sans-300.otf"));
        }
    }

    /**
     * Holds the header row's views. ButterKnife.inject fills the annotated fields first, and the
     * constructor then sets the fonts on the text views.
     */
    public static class HeaderHolder extends RecyclerView.ViewHolder {

        @InjectView(R.id.part_fragment_stores_playlist_header_image_theme)
        ImageView headerBackgroundImage;

        @InjectView(R.id.part_fragment_stores_playlist_header_image_author)
        ImageView headerAuthorImage;

        @InjectView(R.id.part_fragment_stores_playlist_header_title)
        TextView headerTitle;

        @InjectView(R.id.part_fragment_stores_playlist_header_author_by)
        TextView headerAuthorBy;

        @InjectView(R.id.part_fragment_stores_playlist_header_author)
        TextView headerAuthorName;

        @InjectView(R.id.part_fragment_stores_playlist_header_author_subtitle)
        TextView headerAuthorSubtitle;

        @InjectView(R.id.part_fragment_stores_playlist_header_description)
        TextView headerDescription;

        public HeaderHolder(View view) {
            super(view);
            ButterKnife.inject(this, view);
            headerAuthorBy.setTypeface(SWApplication.getTypeFace("museo-sans-300.otf"));
            headerAuthorName.setTypeface(SWApplication.getTypeFace("museo-500.otf"));
            headerTitle.setTypeface(SWApplication.getTypeFace("museo-slab-300.otf"));
            headerAuthorSubtitle.setTypeface(SWApplication.getTypeFace("museo-300Italic.otf"));
            headerDescription.setTypeface(SWApplication.getTypeFace("museo-300Italic.otf"));
        }
    }

    /**
     * Sends a touch event whose link name is author_link_ followed by the link type, marked as
     * in_playlist. A link of type twitter, for example, is recorded as author_link_twitter.
     */
    private static void trackLinks(String linkType) {
        YPTracker.track(new TCTouch(
                "#lk_name#",
                String.format("%s_%s", "author_link", linkType),
                "#lk_pos#",
                "in_playlist",
                "#lk_area#",
                "1"
        ));
    }

    /**
     * fit() sizes the load to the view's measured size, and a null transformation loads the image
     * unchanged.
     */
    private static void loadAuthorImage(ImageView authorImage, String url, Transformation transformation) {
        RequestCreator requestCreator = Picasso.with(authorImage.getContext())
                .load(url)
                .fit();
        if (transformation != null) {
            requestCreator = requestCreator.transform(transformation);
        }
        requestCreator.into(authorImage);
    }

    /**
     * For each image whose type suits the list type, the view height is set to 0.6844 of its
     * measured width and the image loads centre-cropped at that size. For example, a 1000 px wide
     * view gets a height of round(684.4) = 684. requestLayout applies the new height.
     */
    private static void loadBackgroundImage(ImageView backgroundImage, DslList dsllist) {
        for (DslImage image : dsllist.getImages()) {
            if (isExpectedImageType(dsllist, image)) {
                int height = Math.round(backgroundImage.getMeasuredWidth() * 0.6844f);
                backgroundImage.getLayoutParams().height = height;
                backgroundImage.requestLayout();
                Picasso.with(backgroundImage.getContext())
                        .load(image.getUrl())
                        .resize(backgroundImage.getWidth(), height)
                        .centerCrop()
                        .into(backgroundImage);
            }
        }
    }

    /**
     * PRODUCT lists accept pp_portrait or pp_landscape, MERCHANT lists accept card_web and
     * SMARTTIP lists accept header-mobile, all ignoring case. Any other list type accepts no
     * image.
     */
    private static boolean isExpectedImageType(DslList dsllist, DslImage image) {
        boolean ret = false;
        if (dsllist.getType() == DslList.DslListType.PRODUCT) {
            if (image.getType().equalsIgnoreCase(PP_PORTRAIT_TYPE) || image.getType().equalsIgnoreCase(PP_LANDSCAPE_TYPE)) {
                ret = true;
            }
        }
        else if (dsllist.getType() == DslList.DslListType.MERCHANT){
            if (image.getType().equalsIgnoreCase(CARD_WEB)) {
                ret = true;
            }
        }
        else if (dsllist.getType() == DslList.DslListType.SMARTTIP){
            if (image.getType().equalsIgnoreCase(HEADER_MOBILE)) {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Picasso transformation that crops a bitmap to a circle and draws a ring of paintColor along
     * its edge.
     */
    public static class CircleTransformation implements Transformation {
        private int paintColor;

        public CircleTransformation(int paintColor) {
            this.paintColor = paintColor;
        }

        @Override
        public Bitmap transform(Bitmap source) {
            // The side of the square output is the shorter side of the source, so a 200 by 300
            // source gives a 200 px square with r = 100. The shader is anchored at the source's
            // top-left, so a non-square image is cut down to its top-left square.
            int size = Math.min(source.getWidth(), source.getHeight());

            Bitmap finalBitmap = Bitmap.createBitmap(size, size, source.getConfig());
            Canvas canvas = new Canvas(finalBitmap);
            Paint paint = new Paint();
            BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            paint.setShader(shader);
            paint.setAntiAlias(true);

            float r = size / 2f;
            canvas.drawCircle(r, r, r, paint);
            // Picasso expects the source to be recycled when a new bitmap is returned, and the
            // source is not needed once the circle is drawn.
            source.recycle();

            paint = new Paint();
            paint.setColor(paintColor);
            paint.setStyle(Paint.Style.STROKE);
            paint.setAntiAlias(true);
            paint.setStrokeWidth(8);
            // A radius of r - 4 with an 8 px stroke makes the ring span r - 8 to r, which keeps it
            // inside the bitmap. For r = 100 it covers 92 to 100.
            canvas.drawCircle(r, r, r - 4, paint);

            return finalBitmap;
        }

        @Override
        public String key() {
            // Picasso includes this key in the cache key for the transformed image.
            return "circle";
        }
    }

    /**
     * Parses the text as HTML with no image getter, and passes tags that Html does not handle to
     * SmartTipsTagHandler.
     */
    public static Spanned getHtmlText(String elementText){
        return Html.fromHtml(elementText, null, new SmartTipsTagHandler());
    }

    /**
     * Marker type for row items. It declares no methods, so the subclass that binds the rows
     * decides what they hold.
     */
    public interface DslListItem {}

}
