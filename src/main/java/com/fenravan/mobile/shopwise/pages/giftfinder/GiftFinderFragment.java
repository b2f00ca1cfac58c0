/*
 * Shows the gift finder: a grid of persona cards under an optional header, loaded for the user's
 * current city. Once a city is known, fetchPersonaWidgets requests the giftfinder page widgets,
 * splits them into persona items for PersonaAdapter and one header widget, sends page tracking and
 * attaches the adapter. The adapter and header survive view recreation, so onCreateView can
 * rebuild the grid without a new request. A click disables the grid and runs an explode-and-focus
 * animation that also slides the header, then navigates with the persona's first action. City
 * changes arrive through the YpCityManager listener, registered from onResume until onPause.
 */
package com.fenravan.mobile.shopwise.pages.giftfinder;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.squareup.picasso.Picasso;
import com.fenravan.mobile.shopwise.R;
import com.fenravan.mobile.shopwise.SWApplication;
import com.fenravan.mobile.shopwise.base.BaseFragment;
import com.fenravan.mobile.shopwise.config.properties.ConfigValues;
import com.fenravan.mobile.shopwise.navigation.Action;
import com.fenravan.mobile.shopwise.navigation.Navigation;
import com.fenravan.mobile.shopwise.pages.widgetmanager.WidgetInfo;
import com.fenravan.mobile.shopwise.pages.widgetmanager.WidgetPath;
import com.fenravan.mobile.shopwise.pages.widgetmanager.WidgetRequest;
import com.fenravan.mobile.shopwise.pages.widgetmanager.response.GenericPageResponse;
import com.fenravan.mobile.shopwise.utils.Error;
import com.fenravan.mobile.shopwise.utils.GridAnimation;
import com.fenravan.mobile.shopwise.utils.HeaderGridView;
import com.fenravan.mobile.shopwise.utils.Localization;
import com.fenravan.tracker.YPTracker;
import com.fenravan.tracker.zentaTix.TCPage;
import com.fenravan.tracker.zentaTix.TCTouch;
import com.fenravan.utils.network.UrlBuilder;
import com.fenravan.ypcity.YpCityManager;
import com.fenravan.ypcity.model.City;

import java.util.ArrayList;
import java.util.List;

public class GiftFinderFragment extends BaseFragment implements YpCityManager.OnYPCityListener, AdapterView.OnItemClickListener {

    /**
     * Key under which the chosen persona's id is put, as a one-element int array, into the extras
     * of the navigation action.
     */
    public final static String EXTRA_PERSONA_ID = "EXTRA_PERSONA_ID";
    /**
     * Page path used for the widget request.
     */
    public final static String GIFTFINDER_PAGE = "giftfinder";

    @InjectView(R.id.personaGrid)
    HeaderGridView personaGrid;

    @InjectView(R.id.personaContainer)
    ViewGroup mainContainer;

    @InjectView(R.id.personaProgress)
    ProgressBar personaProgress;

    /**
     * Header inflated by loadHeader; kept so that a new fetch can remove it from the grid before
     * another one is added.
     */
    private View headerView;
    /**
     * Last non-persona widget of the latest response, or null when none came; together with the
     * adapter it decides whether onCreateView can reuse loaded data.
     */
    private WidgetInfo headerWidget;
    /**
     * City of the last fetch triggered by onYPCity, used to ignore repeated notices for the same
     * city.
     */
    private City mCity;

    @Override
    public String getActionBarTitle() {
        return getString(R.string.gift_finder_title);
    }

    public static GiftFinderFragment newInstance(Action action) {
        GiftFinderFragment fragment = new GiftFinderFragment();
        Bundle b = new Bundle();
        b.putSerializable("CAMPAIGN", action.getCampaign());
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_personna, null, false);
        // personaGrid is still set here only when a view from an earlier creation was bound, so
        // this tracks or locates the city only on recreation.
        if (personaGrid != null) {
            if (YpCityManager.get().getCurrentCity(getActivity()) != null) {
                trackPage();
            } else {
                YpCityManager.get().findCity(this);
            }
        }
        ButterKnife.inject(this, v);
        personaGrid.setOnItemClickListener(this);

        // Both survive from an earlier view: show the cached personas straight away with the
        // entrance animation off, and re-add the header because the new grid has none.
        if (adapter != null && headerWidget != null) {
            personaProgress.setVisibility(View.GONE);
            adapter.setAnimate(false);
            loadHeader(headerWidget);
            personaGrid.setAdapter(adapter);
        } else {
            // First load, or no header came last time: start with an empty adapter and fetch. With
            // no city yet the spinner shows and findCity is asked to report one through onYPCity.
            adapter = new PersonaAdapter(getActivity(), new ArrayList<WidgetInfo>());
            //If that is the first time that this fragment is loaded
            City city = YpCityManager.get().getCurrentCity(getActivity());
            if (city == null) {
                personaProgress.setVisibility(View.VISIBLE);
                YpCityManager.get().findCity(this);
            }
            fetchPersonaWidgets(city);
        }
        // Clicks are switched off while a click animation runs, so a recreated view turns them
        // back on.
        adapter.setEnabled(true);
        if (getActivity().getActionBar() != null) {
            getActivity().getActionBar().setTitle(R.string.gift_finder_title);
        }
        return v;
    }

    @Override
    public void onResume() {
        // Paired with unregister in onPause, so onYPCity fires only while the fragment is resumed.
        YpCityManager.get().register(this);
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels outstanding widget requests and the adapter's delayed slide-in posts, the
        // counterpart of the work started while resumed.
        WidgetRequest.cancelAll();
        YpCityManager.get().unregister(this);
        if (adapter != null) {
            adapter.removeCallbacksAndMessages();
        }
    }

    /**
     * Kept on the fragment instance across view recreation, together with headerWidget, so
     * onCreateView can reuse it without a new request.
     */
    PersonaAdapter adapter;

    /**
     * Needs a bound view, since it touches mainContainer, personaGrid and personaProgress. With no
     * city it only asks YpCityManager to find one and waits for onYPCity; otherwise it empties the
     * grid, drops the old header and starts the request.
     */
    private void fetchPersonaWidgets(final City city) {
        Error.clearError(mainContainer);
        if (city == null) {
            YpCityManager.get().findCity(getActivity());
        } else {
            adapter.clear();
            adapter.notifyDataSetChanged();
            // The old header is removed so the reply's header is not added a second time.
            if (personaGrid.getHeaderViewCount() > 0 && headerView != null) {
                personaGrid.removeHeaderView(headerView);
            }
            personaProgress.setVisibility(View.VISIBLE);
            WidgetRequest request = new WidgetRequest(city, new WidgetPath(GIFTFINDER_PAGE), new WidgetRequest.OnWidgetsReceivedListener() {
                @Override
                public void onWidgetsReceived(GenericPageResponse<WidgetInfo> widgets) {
                    personaProgress.setVisibility(View.GONE);
                    // Reset before the loop: items of type PERSONA_ITEM go to the adapter and any
                    // other item becomes the header, so with several non-persona items the last
                    // one wins, and with none the header stays null.
                    headerWidget = null;
                    for (WidgetInfo widget : widgets.getItems()) {
                        if (PersonaAdapter.PERSONA_ITEM.equals(widget.getType())) {
                            adapter.add(widget);
                        } else {
                            headerWidget = widget;
                        }
                    }

                    // Page name, category and location are filled before trackPage, because
                    // tracking is in manual mode (see setupPageView).
                    getAMPage().setName(getPageNameWithCampaign("giftfinderpersona"));
                    getAMPage().setMainCategory("home");
                    getAMPage().getPageCategories().add("widget");
                    setAMLocationParams();
                    trackPage();

                    if (headerWidget != null) {
                        loadHeader(headerWidget);
                    }
                    personaGrid.setAdapter(adapter);
                }

                @Override
                public void onError(Throwable error) {
                    personaProgress.setVisibility(View.GONE);
                    // Shows an error in mainContainer whose retry runs the same fetch for the same
                    // city; the next fetch clears it through Error.clearError.
                    Error.showError(getActivity(), mainContainer, error, -1, new Error.OnRetryListener() {
                        @Override
                        public void onRetry() {
                            fetchPersonaWidgets(city);
                        }
                    });
                }
            });
            request.execute();
        }
    }

    @Override
    public boolean needToTrack() {
        return true;
    }

    @Override
    public void setupPageView() {
        // Manual mode pairs with the explicit trackPage calls made once the city or the widgets
        // are ready.
        getAMPage().setTrackMode(TCPage.TrackMode.TRACK_MODE_MANUAL);
    }

    private void loadHeader(WidgetInfo widget) {
        // Builds a fresh header on each call with the widget's title and, when a background image
        // name is given, loads that image from the gift finder media path. The header is added as
        // not selectable.
        this.headerView = LayoutInflater.from(getActivity()).inflate(R.layout.header_persona, null, false);
        TextView headerText = ButterKnife.findById(headerView, R.id.header_title);
        headerText.setTypeface(SWApplication.getTypeFace("museo-300.otf"));
        ImageView headerBackground = ButterKnife.findById(headerView, R.id.header_background);
        if (widget.getBackgroundImage() != null && !widget.getBackgroundImage().isEmpty()) {
            Picasso.with(getActivity()).load(PersonaAdapter.buildImageUrl(widget.getBackgroundImage())).into(headerBackground);
        }
        headerText.setText(widget.getTitle());

        personaGrid.addHeaderView(headerView, null, false);

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, final View v, int position, long id) {

        // Grid positions count the header row's cells, so they are shifted back to adapter
        // indexes; negative results are the header's cells and are ignored.
        final int adjustedPosition = getAdjustedPosition(personaGrid, position);

        if (adjustedPosition >= 0) {

            //Disable item clicks while the animation runs
            adapter.setEnabled(false);

            // Tracks the tapped persona's id with a 1-based position.
            YPTracker.track(new TCTouch("giftfinderserp", "personas", String.valueOf(adapter.getItem(adjustedPosition).getId()), adjustedPosition + 1));

            // The animation takes the raw grid position, while the adapter lookups use
            // adjustedPosition.
            GridAnimation.explodeAndFocus(getActivity(), (GridView) adapterView, v, position, new GridAnimation.OnAnimationDoneListener() {
                @Override
                public void onExplodeAnimationDone() {
                    // The header is child 0 only while the grid is scrolled to the top, so only
                    // then is it slid along with the focused cell.
                    if (personaGrid.getHeaderViewCount() > 0 && personaGrid.getFirstVisiblePosition() == 0) {
                        View headerView = personaGrid.getChildAt(0);
                        Animation headerAnimation = getHeaderAnimation(headerView, v);
                        headerView.startAnimation(headerAnimation);
                    }
                }

                @Override
                public void onFocusAnimationDone() {

                    // Needs at least one action on the item; the persona id goes into that
                    // action's extras before navigating.
                    WidgetInfo item = adapter.getItem(adjustedPosition);
                    Action action = item.getActions().get(0);
                    action.getExtras().putIntArray(EXTRA_PERSONA_ID, new int[]{item.getId()});
                    Navigation.go(getActivity(), getActivity().getSupportFragmentManager(), action, true);
                }
            });
        }
    }

    /**
     * Example: one header with 2 columns takes positions 0 and 1, so grid position 3 maps to
     * adapter index 1 and position 1 maps to -1.
     */
    public int getAdjustedPosition(HeaderGridView gridView, int position) {
        // Compute the adjusted position for the headers
        return position - (gridView.getHeaderViewCount() * gridView.getNumColumns());
    }

    /**
     * dy starts as the offset that centers the selected cell in the grid, then subtracts the
     * header's height and its top. Example: a 1000 px grid and a 300 px cell give 500 - 150 = 350;
     * a 200 px header with top -50 leaves 350 - 200 + 50 = 200. The slide starts after 200 ms,
     * lasts 250 ms, decelerates and keeps its end position.
     */
    private Animation getHeaderAnimation(View headerView, View selectedView) {

        //Center the view
        int dy = (int) (personaGrid.getHeight() / 2f) - (int) (selectedView.getHeight() / 2f);
        //Move up to keep space for the header
        dy -= headerView.getHeight();
        //Keep in into account the headers invisible part.
        dy -= headerView.getTop();

        Animation translate = new TranslateAnimation(0, 0, 0, (float) dy);
        translate.setInterpolator(new DecelerateInterpolator());
        translate.setStartOffset(200);
        translate.setDuration(250);
        translate.setFillAfter(true);
        return translate;
    }

    @Override
    public void onYPCity(City city) {
        // mCity starts null, so the first notice always fetches; later notices fetch only for a
        // different city.
        if (!city.equals(mCity)) {
            mCity = city;
            fetchPersonaWidgets(city);
        }
    }

    /**
     * Geolocation, expiry and not-found notices are ignored; only onYPCity reacts.
     */
    @Override
    public void onGeolocationRequest() {
    }

    @Override
    public void onCityExpired() {
    }

    @Override
    public void onLocationNotFound() {
    }


    /**
     * Adapter for the persona cells. It also owns the click switch, the entrance-animation switch
     * and the Handler that queues staggered slide-ins.
     */
    public static class PersonaAdapter extends ArrayAdapter<WidgetInfo> {

        /**
         * Widget type that marks a grid item; any other type is treated as the header.
         */
        private static final String PERSONA_ITEM = "PERSONA_ITEM";

        private boolean animate = true;
        private boolean isEnabled = true;
        private Handler handler = new Handler();

        /**
         * Returns the same flag for every position, so setEnabled(false) blocks clicks on all
         * cells at once.
         */
        @Override
        public boolean isEnabled(int position) {
            return isEnabled;
        }

        public void setEnabled(boolean enabled) {
            isEnabled = enabled;
        }

        public void setAnimate(boolean animate) {
            this.animate = animate;
        }

        public PersonaAdapter(Context context, List<WidgetInfo> objects) {
            super(context, 0, objects);
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {

            WidgetInfo wi = getItem(position);
            ViewHolder vh;
            // New cells get a one-time layout listener that sets the height to the width once the
            // width exceeds 10 px, making each cell square, and then removes itself. Recycled
            // cells keep their size and holder.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_personna, null, false);
                //Force square ratio
                final View convertViewFinal = convertView;
                convertViewFinal.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (convertViewFinal.getWidth() > 10) {
                            convertViewFinal.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            convertViewFinal.getLayoutParams().height = convertViewFinal.getWidth();
                            convertViewFinal.requestLayout();
                        }
                    }
                });
                vh = new ViewHolder(convertView);
                convertView.setTag(vh);
            }
            // Read back from the tag for both new and recycled cells.
            vh = (ViewHolder) convertView.getTag();
            vh.personaTitle.setText(wi.getTitle());
            vh.personaSubTitle.setText(wi.getSubtitle());
            Picasso.with(getContext()).load(buildImageUrl(wi.getImage())).into(vh.personaImage);

            GridView gridView = ((GridView) parent);
            // The slide-in runs only during the first fill at the top: animation enabled, first
            // row visible and not scrolled off, and no animation already on this view.
            if (animate && gridView.getFirstVisiblePosition() == 0 && convertView.getAnimation() == null
                    && (gridView.getChildCount() == 0 || gridView.getChildAt(0).getTop() >= 0)) {
                animate(position, convertView);
            }
            return convertView;
        }

        /**
         * Hides the cell and starts slide_from_bottom_serp after position * 20 ms, showing the
         * cell when the animation starts; position 5 waits 100 ms, giving a staggered cascade.
         */
        private void animate(final int position, View convertView) {
            final View finalCopy = convertView;
            finalCopy.setVisibility(View.GONE);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Animation a = AnimationUtils.loadAnimation(getContext(), R.anim.slide_from_bottom_serp);
                    a.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            finalCopy.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    finalCopy.startAnimation(a);
                }
            }, position * 20);
            convertView.requestLayout();
        }

        public void removeCallbacksAndMessages() {
            // A null token removes every pending runnable posted to this handler.
            handler.removeCallbacksAndMessages(null);
        }

        /**
         * Builds media endpoint + giftfinder/android/<language>/<imageName>; used for the cell
         * images and the header background.
         */
        public static String buildImageUrl(String imageName) {
            final String language = Localization.getLanguage();
            return UrlBuilder.create(SWApplication.getProperty(ConfigValues.SHOPWISE_MEDIA_ENDPOINT.toString()))
                    .addPathElements("giftfinder", "android", language, imageName)
                    .toString();
        }

        /**
         * Binds the cell's image, title and subtitle and sets their typefaces once, when the cell
         * is first inflated.
         */
        public static class ViewHolder {

            @InjectView(R.id.persona_image)
            ImageView personaImage;

            @InjectView(R.id.personna_title)
            TextView personaTitle;

            @InjectView(R.id.personna_subtitle)
            TextView personaSubTitle;

            public ViewHolder(View v) {
                ButterKnife.inject(this, v);
                personaTitle.setTypeface(SWApplication.getTypeFace("museo-300.otf"));
                personaSubTitle.setTypeface(SWApplication.getTypeFace("museo-500.otf"));
            }
        }
    }

}
