/*
 * Shows one feed photo in a translucent dialog over a dimmed background, with a button to close it
 * and one to open the photo's link in another app. The item is handed in through setInstaItem
 * before first display and carried across recreation as JSON in the saved state. The dialog logs a
 * page view when it is built, tagged with name, category, language and the current city. It logs a
 * touch event on cancel, on back and on opening the link.
 */
package com.fenravan.mobile.shopwise.flyers.viewer.insta;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.fenravan.mobile.shopwise.R;
import com.fenravan.mobile.shopwise.social.insta.InstaUserFeed;
import com.fenravan.mobile.shopwise.utils.Localization;
import com.fenravan.tracker.YPTracker;
import com.fenravan.tracker.zentaTix.TCPage;
import com.fenravan.tracker.zentaTix.TCPageViewDialogFragment;
import com.fenravan.tracker.zentaTix.TCTouch;
import com.fenravan.ypcity.YpCityManager;
import com.fenravan.ypcity.model.City;

public class InstaViewerDialogFragment extends TCPageViewDialogFragment {
    @InjectView(R.id.insta_img)
    ImageView instaImg;
    @InjectView(R.id.view_in_app)
    TextView viewInApp;
    @InjectView(R.id.cancel)
    TextView cancel;

    private static final String STATE_INSTA_ITEM = "insta_item";

    InstaUserFeed.InstaUserFeedItemModel instaItem;

    @Override
    public boolean needToTrack() {
        return true;
    }

    @Override
    public void setupPageView() {
        // The page is set to manual tracking, and onCreateDialog calls trackPage itself once the
        // dialog is built.
        getAMPage().setTrackMode(TCPage.TrackMode.TRACK_MODE_MANUAL);
        setAMLocationParams();
        getAMPage().setName("insta_pic_overlay");
        getAMPage().setMainCategory("overlay");
        getAMPage().getPageCategories().add("detail");
        getAMPage().getParams().put("#pg_lang#", Localization.getLanguage());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Translucent theme without a title, so only the dialog's own layout and the dimmed
        // background are seen.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Translucent);
        // A recreated dialog reads its photo back from the state saved below.
        if (instaItem == null && savedInstanceState != null) {
            instaItem = new Gson().fromJson(savedInstanceState.getString(STATE_INSTA_ITEM), InstaUserFeed.InstaUserFeedItemModel.class);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Gson writes the whole item as a JSON string, which onCreate turns back into an item of
        // the same class.
        outState.putString(STATE_INSTA_ITEM, new Gson().toJson(instaItem));
    }

    /**
     * Needs to be called before the dialog is first created, since onCreateDialog reads instaItem
     * right away; a recreated dialog restores it in onCreate.
     */
    public void setInstaItem(InstaUserFeed.InstaUserFeedItemModel instaItem) {
        this.instaItem = instaItem;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // Stretches the window to full width while its height follows the content.
            dialog.getWindow().setLayout(width, height);
            dialog.setOnKeyListener(new Dialog.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        YPTracker.track(new TCTouch("insta_pic_cancel", "in_overlay", "1"));
                    }
                    // Returning false lets the back key keep its default handling, so the dialog
                    // still closes after the touch is logged.
                    return false;
                }
            });
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(),
                R.style.Transparent_Dialog));

        final Drawable d = new ColorDrawable(Color.BLACK);
        // Alpha 130 of 255 gives a roughly half-opaque black behind the dialog.
        d.setAlpha(130);

        final View view = LayoutInflater.from(getActivity()).inflate(R.layout.insta_photo_viewer, null);

        final ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                final ImageView iv = (ImageView) ButterKnife.findById(view, R.id.insta_img);
                // Sets the image's height to the root view's measured width, making the photo
                // square; a 720-wide layout gives a 720-high image. The listener removes itself,
                // so this runs on the first layout pass only.
                iv.getLayoutParams().height = view.getMeasuredWidth();
                view.requestLayout();
                view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

        builder.setView(view);

        ButterKnife.inject(this, view);
        // Injection must come before this line because it binds instaImg; the standard-resolution
        // URL is then loaded into the image.
        Picasso.with(getActivity()).load(instaItem.getImages().getStandardRes().getUrl()).into(instaImg);

        Dialog dialog = builder.create();

        dialog.getWindow().setBackgroundDrawable(d);

        trackPage();

        return dialog;
    }

    public void setAMLocationParams() {
        // Skips the location parameters while the fragment is detached or being removed, since
        // getActivity is needed below.
        if (getActivity() == null || !isAdded() || isRemoving())
            return;
        City city = YpCityManager.get().getCurrentCity(getActivity());
        getAMPage().getParams().put("#se_where#", getCityName(city));
        // Joins sharing status and city name, e.g. "shared_unknown" when geolocation is used but
        // no current city is set.
        String cityState = String.format("%s_%s", YpCityManager.get().isGeolocationUsed(getActivity()) ? "shared" : "notshared", getCityName(city));
        getAMPage().getParams().put("#pg_sharelocation#", cityState);
    }

    private String getCityName(City city) {
        return city != null ? city.getName() : "unknown";
    }

    @OnClick(R.id.cancel)
    public void cancel() {
        YPTracker.track(new TCTouch("insta_pic_cancel", "in_overlay", "1"));
        dismiss();
    }

    // if user clicks on "view in app"
    @OnClick(R.id.view_in_app)
    public void viewInApp() {
        YPTracker.track(new TCTouch("insta_account_view_in_app", "in_overlay", "1"));

        // Dismisses before starting the viewer, so the overlay is no longer showing when the user
        // comes back.
        dismiss();

        // opens the picture's link with a viewing activity
        Uri uri = Uri.parse(instaItem.getLink());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    };
}
