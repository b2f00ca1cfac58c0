/*
 * Shows recent photos from one Instagram account in a home-page widget grid, together with a promo
 * tile and a closing "more" tile that both open the account's profile. onCreateView inflates and
 * binds the layout and reads the account id from the widget's tags. onActivityCreated then calls
 * performRequest, which fetches the feed and reports READY or FAILURE to the widget manager.
 * populateGrid makes every tile a square one column wide, sized from the screen width. Tapping a
 * photo opens it in a child dialog, and the first photo's username is kept for profile links.
 */
package com.fenravan.mobile.shopwise.pages.homepage.widgets;

import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.squareup.picasso.Picasso;
import com.fenravan.mobile.shopwise.R;
import com.fenravan.mobile.shopwise.SWApplication;
import com.fenravan.mobile.shopwise.api.InstaApi;
import com.fenravan.mobile.shopwise.flyers.viewer.insta.InstaViewerDialogFragment;
import com.fenravan.mobile.shopwise.pages.widgetmanager.WidgetInfo;
import com.fenravan.mobile.shopwise.pages.widgetmanager.WidgetManager;
import com.fenravan.mobile.shopwise.pages.widgetmanager.WidgetTag;
import com.fenravan.mobile.shopwise.social.insta.InstaUserFeed;
import com.fenravan.tracker.YPTracker;
import com.fenravan.tracker.zentaTix.TCTouch;
import com.fenravan.utils.DisplayInfo;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class InstaPhotosWidgetFragment extends HomeWidgetFragment {

    /**
     * Tag type whose identifier getUserIdFromWidget takes as the account id.
     */
    private static final String TAG_TYPE_INSTAGRAM = "instagram";

    /**
     * Number of grid cells for photos plus the promo tile, so at most four photos are shown even
     * though the request asks for five items.
     */
    private static final int MAX_IMG_COUNT = 5;

    private ViewGroup mainView;
    private GridLayout imagesGrid;
    private int defaultCellPadding;
    private String userId;
    /**
     * Starts empty so that populateGrid fills it from the first feed item; openProfilePage does
     * nothing while it is still empty.
     */
    private String username = "";

    @InjectView(R.id.fragment_widget_insta_photos_title) TextView title;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mainView = (ViewGroup) inflater.inflate(R.layout.fragment_widget_insta_photos, null, false);
        // Must run before title is used, because it is what assigns the title field.
        ButterKnife.inject(this, mainView);

        title.setTypeface(SWApplication.getTypeFace("museo-slab-500.otf"));
        title.setText(widgetInfo.getTitle());

        imagesGrid = (GridLayout) mainView.findViewById(R.id.instaImagesGrid);
        // 2 dp in pixels, used as padding on each photo and on the promo tile once its image
        // loads.
        defaultCellPadding = DisplayInfo.dpToPx(2);

        // Relies on widgetInfo already being set when the view is created.
        userId = getUserIdFromWidget(widgetInfo);

        return mainView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The request starts only once the activity exists, because populateGrid needs the
        // activity's display to size the cells.
        performRequest();
    }

    private void performRequest() {

        // A null or empty account id reports FAILURE without making any network call.
        if (!TextUtils.isEmpty(userId)) {

            InstaApi.getLatestFeedImages(userId, MAX_IMG_COUNT, new Callback<InstaUserFeed>() {
                @Override
                public void success(InstaUserFeed instaUserFeed, Response response) {

                    // A missing or empty feed counts as failure, so no grid is built.
                    if (instaUserFeed == null || instaUserFeed.getData() == null || instaUserFeed.getData().size() <= 0) {
                        notifyWidgetManager(WidgetManager.Status.FAILURE);
                    } else {
                        populateGrid(instaUserFeed.getData());
                        // loadImage also reports READY when the promo image loads, so the manager
                        // can receive READY more than once.
                        notifyWidgetManager(WidgetManager.Status.READY);
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    notifyWidgetManager(WidgetManager.Status.FAILURE);
                }
            });

        } else {
            notifyWidgetManager(WidgetManager.Status.FAILURE);
        }
    }

    /**
     * Checks every tag, so when several have type instagram the last one's identifier wins. It
     * writes the userId field as well as returning it, and if no tag matches it returns the
     * field's current value.
     */
    private String getUserIdFromWidget(WidgetInfo widgetInfo) {
        List<WidgetTag> tags = widgetInfo.getTagList();

        if (tags != null && tags.size() >0) {
            for (WidgetTag tag : tags) {
                if (tag.getType().equals(TAG_TYPE_INSTAGRAM)) {
                    userId = tag.getIdentifier();
                }
            }
        }
        return userId;
    }

    private void populateGrid(List<InstaUserFeed.InstaUserFeedItemModel> data) {

        if (getActivity() != null) {

            Display display = getActivity().getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            // Uses the full screen width, not the grid's width; for example, 1080 px across 3
            // columns gives 360 px squares.
            int columnWidth = size.x / imagesGrid.getColumnCount();

            int maxImages = MAX_IMG_COUNT;

            // Added first so that the promo tile occupies the grid's first cell.
            addPromoSquare(columnWidth);

            // the promo square takes one of the cells
            maxImages--;

            // For example, a feed of 2 items shows 2 photos, while a feed of 10 items shows 4.
            int imgCount = Math.min(maxImages, data.size());

            for (int i = 0 ; i < imgCount ; i++) {

                final InstaUserFeed.InstaUserFeedItemModel instaFeed = data.get(i);

                if (TextUtils.isEmpty(username)) {
                    username = instaFeed.getUser().getUsername();
                }

                ImageView image = new ImageView(getActivity());
                image.setLayoutParams(new ViewGroup.LayoutParams(columnWidth, columnWidth));
                image.setPadding(defaultCellPadding, defaultCellPadding, defaultCellPadding, defaultCellPadding);

                // Picasso loads the standard-resolution image into the cell asynchronously.
                Picasso.with(getActivity()).load(instaFeed.getImages().getStandardRes().getUrl()).into(image);

                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        expandImage(instaFeed);
                    }
                });

                imagesGrid.addView(image);

            }

            // The "more" tile is always added after the photos, whatever their number.
            addLastSquare(columnWidth);
        }
    }

    private void addPromoSquare(int width) {

        ImageView v = new ImageView(getActivity());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, width);
        v.setLayoutParams(params);

        // On error, loadImage removes this tile again, so the photos move up one cell.
        loadImage(v, width);

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openProfilePage();
            }
        });

        imagesGrid.addView(v);
    }

    private void addLastSquare(int width) {

        // Inflated without a parent; getActivity was already checked for null in populateGrid.
        final View v = getActivity().getLayoutInflater().inflate(R.layout.more_insta_pics, null, false);

        TextView text = (TextView) v.findViewById(R.id.more_insta_pics);
        text.setTypeface(SWApplication.getTypeFace("museo-sans-300.otf"));
        
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
        v.setLayoutParams(params);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openProfilePage();
            }
        });

        imagesGrid.addView(v);
    }

    private void openProfilePage() {

        // The tap is tracked before the username check, so it is recorded even when no profile
        // opens.
        YPTracker.track(new TCTouch("insta_account_view_in_app", WidgetManager.getAMWidgetPosition(widgetInfo), this.getTag()));

        if (!TextUtils.isEmpty(username)) {

            Uri uri = Uri.parse("http://instagram.com/_u/" + username);
            // The profile URL is handed to whichever app handles ACTION_VIEW for it.
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);

            startActivity(intent);
        }
    }

    private void loadImage(final ImageView v, final int width) {

        // Skips loading entirely when v is null or isAlive() returns false.
        if (v != null && isAlive()) {

            Picasso.with(getActivity())
                    .load(WidgetManager.buildImageUrl(getWidgetInfo().getBackgroundImage()))
                    .resize(width, 0)
                    .into(v, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {

                            // Padding is applied only after a successful load, to match the photo
                            // cells.
                            v.setPadding(defaultCellPadding, defaultCellPadding, defaultCellPadding, defaultCellPadding);

                            notifyWidgetManager(WidgetManager.Status.READY);
                        }

                        @Override
                        public void onError() {
                            Log.d("LoadThemeImage", "LoadThemeImage ERROR");

                            // Removing the tile shifts the later tiles back one cell.
                            imagesGrid.removeView(v);
                        }
                    });
        }
    }

    private void expandImage(InstaUserFeed.InstaUserFeedItemModel itemModel) {

        YPTracker.track(new TCTouch("insta_pic_view", WidgetManager.getAMWidgetPosition(widgetInfo), this.getTag()));

        // Prevents a second viewer from opening on repeated taps; executePendingTransactions makes
        // the new dialog findable by its tag right away, so the next tap sees it.
        if (getChildFragmentManager().findFragmentByTag("instaViewer") == null) {
            InstaViewerDialogFragment viewer = new InstaViewerDialogFragment();
            viewer.setInstaItem(itemModel);
            viewer.show(getChildFragmentManager(), "instaViewer");
            getChildFragmentManager().executePendingTransactions();
        }
    }
}
