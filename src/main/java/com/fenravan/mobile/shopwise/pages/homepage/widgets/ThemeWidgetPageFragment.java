/*
 * Shows one homepage theme widget: a background image, an optional title and a tappable container
 * that tracks the touch and navigates to the widget's action. onAttach reads the index and tag
 * from the arguments, and the click handler later passes both to the tracker. onCreateView
 * inflates and binds the layout, then populates only when an activity and a current city exist.
 * populate moves through fallbacks while the widget info has no actions, and it wires the click
 * and fills the UI only when exactly one action exists. The background load retries once with a
 * URL built without a resolution.
 */
package com.fenravan.mobile.shopwise.pages.homepage.widgets;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.fenravan.mobile.shopwise.R;
import com.fenravan.mobile.shopwise.SWApplication;
import com.fenravan.mobile.shopwise.navigation.Action;
import com.fenravan.mobile.shopwise.navigation.Navigation;
import com.fenravan.mobile.shopwise.pages.widgetmanager.WidgetManager;
import com.fenravan.mobile.shopwise.tracker.TrackingHelper;
import com.fenravan.tracker.YPTracker;
import com.fenravan.tracker.zentaTix.TCTouch;
import com.fenravan.utils.DisplayInfo;
import com.fenravan.ypcity.YpCityManager;
import com.fenravan.ypcity.model.City;

public class ThemeWidgetPageFragment extends HomeWidgetFragment {
    public static final String EXTRA_INDEX = "EXTRA_INDEX";
    public static final String EXTRA_TAG = "EXTRA_TAG";
    private int mIndex;
    private String mTag;

    @InjectView(R.id.themeBackground)
    ImageView mThemeBackground;
    @InjectView(R.id.containerTheme)
    ViewGroup mContainerTheme;
    @InjectView(R.id.title)
    TextView mTitle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_widget_theme_page, null);
        ButterKnife.inject(this, view);
        // The city only gates the call; populate passes it along on recursion but never reads it.
        if (getActivity()!=null && YpCityManager.get().getCurrentCity(getActivity()) != null) {
            populate(YpCityManager.get().getCurrentCity(getActivity()));
        }
        // Set even when populate was skipped or left the page blank, so such a widget still
        // reports as loaded.
        status = WidgetManager.Status.LOADED;
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Arguments must be set before attach; Bundle gives 0 for a missing index and null for a
        // missing tag.
        mIndex = getArguments().getInt(EXTRA_INDEX);
        mTag  = getArguments().getString(EXTRA_TAG);
    }

    private void populate(City city) {
        // With no actions, switch to the next fallback widget info and run populate again on that;
        // with no fallback left the page stays blank.
        if (getWidgetInfo().getActions().size() < 1) {
            if (hasAvailableFallbacks()) {
                invalidateWidget(true);
                populate(city);
            }
            return;
        }
        // Two or more actions fall through, so no listener is set and the title and background are
        // not filled in.
        if (getWidgetInfo().getActions().size() == 1) {
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Action action = getWidgetInfo().getActions().get(0);
                    // A null or empty action title is replaced by the widget title before
                    // tracking, so getLinkName works from that text.
                    if(action.getTitle()==null|| action.getTitle().equals("")){
                        action.setTitle(getWidgetInfo().getTitle());
                    }
                    YPTracker.track(new TCTouch(
                            TrackingHelper.getLinkName(action),
                            WidgetManager.getAMWidgetPosition(getWidgetInfo()),
                            mTag, mIndex));
                    Navigation.go(getActivity(),
                            getActivity().getSupportFragmentManager(), action, true);


                }
            };
             mContainerTheme.setOnClickListener(clickListener);
            setUI();
        }
    }

    private void setUI() {
        // A drawable already on the view skips the load, so a repeated setUI does not fetch the
        // background again.
        if (getWidgetInfo().getBackgroundImage() != null && mThemeBackground.getDrawable() == null) {
            loadImage();
        }
        // An empty title leaves the title view with the visibility the layout gave it.
        if (getWidgetInfo().getTitle() != null && !"".equals(getWidgetInfo().getTitle())) {
            mTitle.setText(getWidgetInfo().getTitle());
            mTitle.setTypeface(SWApplication.getTypeFace("museo-slab-500.otf"));
            mTitle.setVisibility(View.VISIBLE);
        }
    }

    private void loadImage() {
            final String url = WidgetManager.buildImageUrl(getWidgetInfo().getBackgroundImage(), DisplayInfo.getResolution());
            // A height of 0 lets Picasso scale the height to keep the aspect ratio at full screen
            // width.
            Picasso.with(getActivity()).load(url).resize(DisplayInfo.getScreenWidth(), 0).into(mThemeBackground, new Callback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onError() {
                    // The callback may arrive after reset cleared the views or when isAlive
                    // reports false; returning then avoids loading into a view that is gone.
                    if (mThemeBackground == null || !isAlive()) {
                        return;
                    }
                    // Retry with the image URL built without a resolution
                    final String url = WidgetManager.buildImageUrl(getWidgetInfo().getBackgroundImage());
                    Picasso.with(getActivity()).load(url).resize(DisplayInfo.getScreenWidth(), 0).into(mThemeBackground, new Callback() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onError() {
                            // A second failure only logs, leaving no drawable, so a later setUI
                            // would try the load again.
                            Log.d("LoadThemeImage", "LoadThemeImage ERROR");
                        }
                    });
                }
            });
    }
}
