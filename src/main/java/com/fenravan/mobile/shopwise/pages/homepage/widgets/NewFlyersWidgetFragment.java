/*
 * Shows a horizontal strip of dealers' newest flyers and keeps it in step with favourite changes.
 * When a view is created and the adapter holds nothing or only placeholders, it starts
 * NewFlyersWidgetIntentService, fills the strip with ten placeholder rows and posts a READY
 * status. The service's answer comes back as EventBus events, which either replace the rows or
 * report FAILURE. Between onResume and onPause it listens to EventBus and FavouritesManager and
 * refreshes rows when dealer favourites change. The nested adapter binds each dealer's first
 * flyer, loads thumbnail and logo with Picasso, and handles open and favourite taps.
 */
package com.fenravan.mobile.shopwise.pages.homepage.widgets;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.crashlytics.android.Crashlytics;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.fenravan.android.bo.DslDealer;
import com.fenravan.android.bo.DslFlyer;
import com.fenravan.android.bo.Page;
import com.fenravan.mobile.shopwise.R;
import com.fenravan.mobile.shopwise.SWApplication;
import com.fenravan.mobile.shopwise.config.action.values.ActionTypeInputKey;
import com.fenravan.mobile.shopwise.config.action.values.ActionTypeInputValues;
import com.fenravan.mobile.shopwise.favourites.FavouritesManager;
import com.fenravan.mobile.shopwise.flyers.FlyerHelper;
import com.fenravan.mobile.shopwise.flyers.bo.SWFlyerDealer;
import com.fenravan.mobile.shopwise.flyers.flyerdealers.NewFlyersWidgetIntentService;
import com.fenravan.mobile.shopwise.navigation.Action;
import com.fenravan.mobile.shopwise.navigation.Navigation;
import com.fenravan.mobile.shopwise.pages.widgetmanager.WidgetInfo;
import com.fenravan.mobile.shopwise.pages.widgetmanager.WidgetManager;
import com.fenravan.tracker.YPTracker;
import com.fenravan.tracker.zentaTix.TCTouch;
import com.fenravan.utils.network.GsonRequest;
import com.fenravan.ypcity.YpCityManager;
import com.fenravan.ypcity.model.City;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewFlyersWidgetFragment extends HomeWidgetFragment implements FavouritesManager.OnFavoriteChangeListener {
    /**
     * Used as the request-queue tag; onPause cancels every request queued under it.
     */
    public static final String NEW_FLYERS_WIDGET = "NEW_FLYERS_WIDGET";
    private NewFlyersAdapter adapter;
    private City mCity;

    @InjectView(R.id.recycler)
    RecyclerView recyclerView;
    @InjectView(R.id.title)
    TextView title;
    @InjectView(R.id.seeAll)
    TextView seeAll;
    @InjectView(R.id.containerNewFlyers)
    ViewGroup container;

    /**
     * Checked in onResume against the current favourite dealers; each dealer id not found here
     * triggers a row refresh.
     */
    private List<String> favsFromWidget = new ArrayList<>();

    /**
     * Shared with the adapter; onPause removes everything still queued on it, including a READY
     * post that has not yet run.
     */
    private Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate rather than per view, so loaded rows survive view re-creation and
        // are not fetched again. Passing null data gives the adapter an empty list, so the first
        // onCreateView sees a count of 0.
        adapter = new NewFlyersAdapter(getActivity(), null, widgetInfo, getTag(), handler);
        mCity = YpCityManager.get().getCurrentCity(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_widget_recent_flyers, null, false);
        ButterKnife.inject(this, view);

        // getItemId returns 0 for placeholder rows, so the service is also started again while
        // placeholders are still shown.
        if (adapter.getItemCount() == 0 || (adapter.getItemCount() > 0 && adapter.getItemId(0) <= 0)) {
            // Results come back as `NewFlyersEvent` or `NewFlyersErrorEvent` on EventBus, which
            // this fragment only receives while registered between onResume and onPause.
            NewFlyersWidgetIntentService.start(getActivity(), NewFlyersWidgetIntentService.OnResult.EVENT);
            // Ten placeholder rows fill the strip until real dealers arrive.
            populate(createEmptyFlyers());
            // Posted rather than called directly, so READY is reported after onCreateView has
            // returned.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    NewFlyersWidgetFragment.this.notifyWidgetManager(WidgetManager.Status.READY);
                }
            });
        }

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);

        title.setTypeface(SWApplication.getTypeFace("museo-slab-500.otf"));
        seeAll.setTypeface(SWApplication.getTypeFace("museo-700.otf"));
        title.setText(widgetInfo.getTitle());
        return view;
    }

    @Override
    public void onDestroyView() {
        // The adapter outlives the view, so it is detached here to stop the destroyed RecyclerView
        // from staying attached to it.
        recyclerView.setAdapter(null);
        super.onDestroyView();
    }

    @OnClick(R.id.seeAll)
    public void showAllFlyers() {
        // A tap can arrive after the fragment has been detached; navigation needs the activity and
        // its fragment manager.
        if(getActivity() == null) return;
        YPTracker.track(new TCTouch("flyerserp_more",
                WidgetManager.getAMWidgetPosition(widgetInfo),
                getTag()));
        Action action = new Action();
        action.add(ActionTypeInputKey.ACTION, ActionTypeInputValues.ActionId.SHOW.toString());
        action.add(ActionTypeInputKey.SECTION, ActionTypeInputValues.GroupId.FLYERS.toString());
        action.add(ActionTypeInputKey.SUBSECTION, ActionTypeInputValues.GroupId.GROUP_ALL.toString());
        action.add("update", true);
        Navigation.go(getActivity(), getActivity().getSupportFragmentManager(), action, true);
    }

    /**
     * `clear()` empties the adapter's current list in place before the reference is swapped. The
     * list passed in must therefore not be the adapter's current list, or it would be emptied.
     */
    private void populate(List<DslDealer> flyerDealers) {
        adapter.clear();
        adapter.setData(flyerDealers);
        adapter.notifyDataSetChanged();
    }

    /**
     * Every entry is the same `DslDealer.EMPTY` instance, because getItemId identifies
     * placeholders by reference comparison.
     */
    private List<DslDealer> createEmptyFlyers() {
        List<DslDealer> dealers = new ArrayList<>();

        for (int i = 0; i < 10; i++)
            dealers.add(DslDealer.EMPTY);

        return dealers;
    }

    @Override
    public String getActionBarTitle() {
        // This widget supplies no action bar title.
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        FavouritesManager.get().addListener(this);
        EventBus.getDefault().register(this);
        // Each favourite dealer missing from favsFromWidget is handled as a new-dealer favourite
        // change. With three such dealers, three refreshes are posted to the UI thread.
        List<DslDealer> favs = FavouritesManager.get().getFavouriteDealers();
        for (DslDealer dealer : favs) {
            if (!favsFromWidget.contains(dealer.getDealerId())) {
                onFavoriteChanged(dealer.getDealerId(), FavouritesManager.Type.FLYER_DEALER_NEW);
            }
        }
    }

    @Override
    public void onPause() {
        // Mirrors onResume: it unregisters from EventBus, cancels tagged network requests, drops
        // pending handler posts and stops listening for favourites.
        EventBus.getDefault().unregister(this);
        GsonRequest.getRequestQueue().cancelAll(NEW_FLYERS_WIDGET);
        handler.removeCallbacksAndMessages(null);
        FavouritesManager.get().removeListener(this);
        super.onPause();
    }

    public void onEventMainThread(NewFlyersWidgetIntentService.NewFlyersEvent event) {
        // An empty result reports FAILURE and leaves the placeholder rows in place. A non-empty
        // one replaces them, after which getItemId(0) returns 1, so later views skip the reload.
        if (event.dealers.size() == 0) {
            notifyWidgetManager(WidgetManager.Status.FAILURE);
        } else
            populate(event.dealers);
    }

    public void onEventMainThread(NewFlyersWidgetIntentService.NewFlyersErrorEvent event) {
        notifyWidgetManager(WidgetManager.Status.FAILURE);
    }

    @Override
    public void onFavoriteChanged(String id, FavouritesManager.Type type) {
        if (type == FavouritesManager.Type.FLYER_DEALER_NEW && getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Adapter for the strip; one row per dealer, each showing that dealer's first flyer.
     */
    public static class NewFlyersAdapter extends RecyclerView.Adapter<NewFlyersAdapter.ViewHolder> {
        private Context mContext;
        private List<DslDealer> mData;
        private WidgetInfo widgetInfo;
        private String fragmentTag;
        private final Handler handler;

        public NewFlyersAdapter(Context context, List<DslDealer> data, WidgetInfo widgetInfo, String fragmentTag, Handler handler) {
            mContext = context;
            // A null list becomes an empty one, so `clear()` and getItemCount never meet a null.
            mData = data == null ? new ArrayList<DslDealer>() : data;
            this.widgetInfo = widgetInfo;
            this.fragmentTag = fragmentTag;
            this.handler = handler;
        }

        @Override
        public long getItemId(int position) {
            // Placeholder rows get id 0 and all others 1; the fragment's placeholder check depends
            // on this value.
            return mData.get(position) == DslDealer.EMPTY ? 0 : 1;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent, so the row's root layout parameters from the XML are not
            // applied.
            View v = LayoutInflater.from(mContext).inflate(R.layout.item_widget_new_flyer, null);
            return new ViewHolder(v);
        }

        /**
         * Stores the given list itself; later changes to it show up in the adapter.
         */
        public void setData(List<DslDealer> data) {
            mData = data;
        }

        public void clear() {
            mData.clear();
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, final int flyerPosition) {
            try {
                if (mData.get(flyerPosition).getFlyers().length > 0) {
                    final DslFlyer flyer = mData.get(flyerPosition).getFlyers()[0];
                    final DslDealer dealer = mData.get(flyerPosition);
                    boolean isNew = false;
                    // A flyer counts as new when published less than 72 hours (259,200,000 ms)
                    // ago. For example, one published 48 hours earlier (172,800,000 ms) gets the
                    // flag. The `L` keeps the product in long arithmetic.
                    if (System.currentTimeMillis() - flyer.getPublishedAt().getTime() < 72 * 60 * 60 * 1000L) {
                        isNew = true;
                    }
                    // INVISIBLE rather than GONE keeps the flag's space, so the row layout does
                    // not shift.
                    viewHolder.newFlag.setVisibility(isNew ? View.VISIBLE : View.INVISIBLE);

                    // A recycled holder would otherwise show the previous flyer's image until the
                    // new one loads. The spinner is hidden by the logo load's callback, not by the
                    // thumbnail load.
                    viewHolder.progressBar.setVisibility(View.VISIBLE);
                    viewHolder.thumb.setImageDrawable(null);

                    // Page 0 is the flyer's first page.
                    loadFlyer(flyerPosition, viewHolder.thumb, 0);
                    loadFlyerLogo(viewHolder, dealer.getLogoImageId());

                    viewHolder.container.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A flyer without an id cannot be opened, so the tap does nothing.
                            if (flyer.getId().equals(0) || TextUtils.isEmpty(flyer.getId())) return;
                            // The reported position is one-based: the first row is 1.
                            YPTracker.track(new TCTouch("flybusdetails",
                                    WidgetManager.getAMWidgetPosition(widgetInfo),
                                    fragmentTag,
                                    String.valueOf(flyer.getId()),
                                    flyerPosition + 1));
                            Action action = new Action();
                            action.add(ActionTypeInputKey.ACTION, ActionTypeInputValues.ActionId.FLYER.toString());

                            HashMap<String, Object> extraParam = new HashMap<>();
                            // The whole dealer goes along so the target screen can offer the
                            // dealer's other flyers; the flag is true only when the dealer has
                            // more than one.
                            extraParam.put("EXTRA_DATA", dealer);
                            extraParam.put("FLAG_SHOW_OTHER_FLYERS", dealer.getFlyers().length > 1);
                            action.setExtraData(extraParam);

                            action.add(ActionTypeInputKey.FLYERDEALER_ID, String.valueOf(dealer.getDealerId()));
                            action.add(ActionTypeInputKey.FLYER_ID, String.valueOf(flyer.getId()));
                            // Casts the context to FragmentActivity, so the adapter must be built
                            // with an activity of that type; the fragment passes getActivity().
                            Navigation.go(mContext, ((FragmentActivity) mContext).getSupportFragmentManager(), action, true);
                        }
                    });

                    viewHolder.period.setText(flyer.formatPeriod(mContext));
                    viewHolder.flyerDealerNameForAutomation.setText(dealer.getDealerName());

                    // The wrapper holds this row's favourite state between taps; it starts from
                    // FavouritesManager on every bind.
                    final SWFlyerDealer favDealer = new SWFlyerDealer(dealer);
                    // The toggle is set and given a listener only when the dealer has flyers.
                    if (dealer.getNumFlyer() > 0) {
                        favDealer.setFavourite(FavouritesManager.get().isFavouriteFlyer(dealer));
                        viewHolder.favouriteIcon.setChecked(favDealer.isFavourite());
                        viewHolder.favouriteIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (favDealer.isFavourite()) {
                                    // The row stays a favourite only if removal fails. A removal
                                    // that returns true sets the favourite state to false.
                                    favDealer.setFavourite(!FavouritesManager.get().removeFavouriteFlyer(dealer));
                                } else {
                                    favDealer.setFavourite(FavouritesManager.get().addFavouriteFlyerDealer(dealer));
                                }
                                // Rebinds every row, which also reloads each toggle from
                                // FavouritesManager.
                                notifyDataSetChanged();
                                // Chosen after the toggle, so a tap that added a favourite is
                                // tracked as "bookmark" and one that removed it as
                                // "bookmarkremove".
                                String trackingId = favDealer.isFavourite() ? "bookmark" : "bookmarkremove";
                                YPTracker.track(new TCTouch(trackingId,
                                        WidgetManager.getAMWidgetPosition(widgetInfo),
                                        fragmentTag,
                                        String.valueOf(flyer.getId()),
                                        flyerPosition + 1));
                            }
                        });
                    }
                }
            } catch (Exception e) {
                // Any failure while binding hides the spinner and reports the exception to
                // Crashlytics. Views already set earlier in this bind stay as they are.
                viewHolder.progressBar.setVisibility(View.GONE);
                Crashlytics.logException(e);
            }
        }

        /**
         * Loads a page of the position's first flyer, but only when that flyer has an id and at
         * least one page. `page` must be a valid page index.
         */
        public void loadFlyer(int position, final ImageView thumb, int page) {
            DslFlyer flyer = mData.get(position).getFlyers()[0];
            if (!TextUtils.isEmpty(flyer.getId()) && flyer.getPages() != null && flyer.getPages().length > 0) {
                loadFlyerThumb(flyer, page, thumb);
            }
        }

        /**
         * The logo is requested at the sizes given by the widget's dimension resources. Either
         * outcome hides the row's spinner, and success also raises the period label above the
         * other views.
         */
        private void loadFlyerLogo(final ViewHolder viewHolder, String logoImageId) {
            Picasso.with(mContext).load(FlyerHelper.getDealerLogoUrl(logoImageId,
                    (int) mContext.getResources().getDimension(R.dimen.flyer_widget_logo_width),
                    (int) mContext.getResources().getDimension(R.dimen.flyer_widget_logo_height)))
                    .into(viewHolder.logo, new Callback() {
                        @Override
                        public void onSuccess() {
                            viewHolder.progressBar.setVisibility(View.GONE);
                            viewHolder.period.bringToFront();
                        }

                        @Override
                        public void onError() {
                            viewHolder.progressBar.setVisibility(View.GONE);
                        }
                    });
        }

        private void loadFlyerThumb(DslFlyer flyer, int pageNumber, final ImageView thumb) {
            Page page = flyer.getPages()[pageNumber];
            // A null page entry is skipped, leaving the thumbnail blank.
            if (page != null) {
                Picasso.with(mContext).load(FlyerHelper.getFlyerThumbImg(page.getImageId(),
                        (int) mContext.getResources().getDimension(R.dimen.flyer_widget_thumb_width),
                        (int) mContext.getResources().getDimension(R.dimen.flyer_widget_thumb_height))).into(thumb);
            }
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }

        /**
         * Fonts are set once when the holder is created, not on each bind, and stay with the
         * holder through recycling.
         */
        public static class ViewHolder extends RecyclerView.ViewHolder {
            @InjectView(R.id.container)
            ViewGroup container;
            @InjectView(R.id.thumb)
            ImageView thumb;
            @InjectView(R.id.flyerPeriod)
            TextView period;
            @InjectView(R.id.newFlag)
            TextView newFlag;
            @InjectView(R.id.logo)
            ImageView logo;
            @InjectView(R.id.thumbProgress)
            ProgressBar progressBar;
            @InjectView(R.id.item_widget_new_flyer_favourite_toggle_button)
            ToggleButton favouriteIcon;
            @InjectView(R.id.flyer_dealer_name_for_automation)
            TextView flyerDealerNameForAutomation;

            public ViewHolder(View v) {
                super(v);
                ButterKnife.inject(this, v);
                period.setTypeface(SWApplication.getTypeFace("museo-300.otf"));
                newFlag.setTypeface(SWApplication.getTypeFace("museo-slab-300.otf"));
            }
        }
    }
}
