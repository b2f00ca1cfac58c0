/*
 * Shows the user's favourite deals as a one-column list with multi-selection for deleting. The
 * adapter reads its rows from FavouritesManager's favourite-deal table. While resumed, the
 * fragment is registered as a change listener, and each deal change clears the selection and picks
 * the EMPTY or BROWSE state from the adapter's count. A tap opens the deal detail screen, or
 * toggles the row once multi-select is on; a long press turns multi-select on. Deleting asks for
 * confirmation, then removes the selected ids on a background thread behind a non-cancelable
 * progress dialog.
 */
package com.fenravan.mobile.shopwise.favourites;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.fenravan.dam.model.RFDImageSmartFit;
import com.fenravan.dam.model.model.Opportunity;
import com.fenravan.dam.model.model.opportunity.Detail;
import com.fenravan.mobile.shopwise.R;
import com.fenravan.mobile.shopwise.SWApplication;
import com.fenravan.mobile.shopwise.SWUtils;
import com.fenravan.mobile.shopwise.base.MultiSelectionAdapter;
import com.fenravan.mobile.shopwise.base.MultiSelectionFragment;
import com.fenravan.mobile.shopwise.config.action.values.ActionTypeInputKey;
import com.fenravan.mobile.shopwise.config.action.values.ActionTypeInputValues;
import com.fenravan.mobile.shopwise.config.properties.ConfigValues;
import com.fenravan.mobile.shopwise.flyers.viewer.snapshot.OnSelectionUpdateListener;
import com.fenravan.mobile.shopwise.navigation.Action;
import com.fenravan.mobile.shopwise.navigation.Navigation;
import com.fenravan.mobile.shopwise.opportunities.OpportunitiesAdapter;
import com.fenravan.mobile.shopwise.opportunities.widgets.PicassoCompatibleTextView;
import com.fenravan.mobile.shopwise.tracker.AMTags;
import com.fenravan.mobile.shopwise.utils.AlertDialogFragment;
import com.fenravan.mobile.shopwise.utils.Error;
import com.fenravan.mobile.shopwise.utils.Localization;
import com.fenravan.tracker.YPTracker;
import com.fenravan.tracker.zentaTix.TCPage;
import com.fenravan.tracker.zentaTix.TCTouch;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;

/**
 * Implements the favourites change callback, so deal removals reported by FavouritesManager while
 * the fragment is resumed update the list state.
 */
public class FavouritesDealsFragment extends MultiSelectionFragment implements FavouritesManager.OnFavoriteChangeListener {

    @InjectView(R.id.fragment_favourites_container)
    ViewGroup container;
    @InjectView(R.id.fragment_favourites_recyclerView)
    RecyclerView recyclerView;
    /**
     * Created in onCreateView and null before then, which onResume checks before refreshing.
     */
    private Adapter mAdapter;


    /**
     * Static
     */

    public static FavouritesDealsFragment newInstance(Action action) {
        // The action argument is ignored and nothing is stored in the arguments, so every instance
        // is built the same way.
        FavouritesDealsFragment fragment = new FavouritesDealsFragment();
        return fragment;
    }

    /**
     * Lifecycle
     */

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_favourite_page, container, false);

        // Injection must run before recyclerView is used below, since only it sets the field.
        ButterKnife.inject(this, v);

        recyclerView.setHasFixedSize(true);
        // A grid with span count 1 and vertical orientation (1), not reversed, lays rows out as a
        // single vertical column.
        GridLayoutManager layoutManager = new GridLayoutManager(SWApplication.getAppContext(), 1, 1, false);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter loads the current favourite deals in its constructor, so its count is
        // already valid for the posted state check below.
        mAdapter = new Adapter(getActivity());
        // Selection changes reported by the adapter are passed to the base class's
        // updateSelection.
        mAdapter.setOnSelectionUpdateListener(new OnSelectionUpdateListener() {
            @Override
            public void updateActionBar(SparseArray selection) {
                updateSelection(selection);
            }
        });
        recyclerView.setAdapter(mAdapter);

        // set the initial state from the adapter's item count
        getHandler().post(new Runnable() {
            public void run() {
                // Posting defers the state change until after this method has returned the view.
                // An empty table shows the empty message; otherwise the list is browsed.
                if (mAdapter.getItemCount() == 0) {
                    notifyState(State.EMPTY);
                } else {
                    notifyState(State.BROWSE);
                }
            }
        });

        return v;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Pairs with addListener in onResume, so a paused fragment receives no favourite-change
        // callbacks.
        FavouritesManager.get().removeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        FavouritesManager.get().addListener(this);

        // Both fields are set in onCreateView; the check skips refreshing if that has not run yet.
        if(mAdapter != null && recyclerView != null) {
            refresh();
        }
    }

    @Override
    public void onFavoriteChanged(String id, FavouritesManager.Type type) {
        // Changes to favourite types other than deals are ignored.
        if(type == FavouritesManager.Type.DEAL) {
            refresh();
        }
    }

    /**
     * Receives the selection array that a row long press posts on the default EventBus, provided
     * this object is registered on that bus.
     */
    public void onEvent(SparseArray selection) {
        updateSelection(selection);
    }

    /**
     * Data
     */

    protected void refresh() {
        // The selection is dropped first because it may refer to favourites that were just
        // removed; the state is then recomputed from the count.
        mAdapter.clearSelection();

        if (mAdapter.getItemCount() == 0) {
            notifyState(State.EMPTY);
        } else {
            notifyState(State.BROWSE);
        }
    }

    /**
     * Tracking
     */

    @Override
    public boolean needToTrack() {
        return true;
    }

    @Override
    public void setupPageView() {
        // Manual mode means page views are sent from trackPage, which sets the name first.
        getAMPage().setTrackMode(TCPage.TrackMode.TRACK_MODE_MANUAL);

        setPageNameToTrack();

        getAMPage().setMainCategory("home");

        getAMPage().getPageCategories().add("other");
        getAMPage().getPageCategories().add("deals");
    }

    private void setPageNameToTrack() {
        // The name depends on the item count: 0 deals gives favourites_empty and 3 gives
        // favourites, each passed through getPageNameWithCampaign.
        if (getAdapter() != null && getAdapter().getItemCount() > 0) {
            getAMPage().setName(getPageNameWithCampaign("favourites"));
        } else {
            getAMPage().setName(getPageNameWithCampaign("favourites_empty"));
        }
    }

    @Override
    public String getActionBarTitle() {
        return getResources().getString(R.string.title_favorites);
    }

    @Override
    public MultiSelectionAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void clearEmpty() {
        Error.clearError(container);
    }

    @Override
    public void showEmpty() {
        clearEmpty();
        // The anonymous override supplies the empty-favourites icon, title and description, and a
        // null retry label for this non-retryable state.
        Error.showError(getActivity(), container, Error.Type.OTHER_NOT_RETRYABLE, -1, null, new Error.MessagesOverride() {

            @Override
            public int getErrorResourceId() {
                return R.drawable.icon_favorites_deals_no_results;
            }

            @Override
            public String getErrorMsgTitle() {
                return getString(R.string.favourites_deals_no_results_title);
            }

            @Override
            public String getErrorMsgDescription() {
                return getString(R.string.favourites_deals_no_results_message);
            }

            @Override
            public String getRetryText() {
                return null;
            }
        });

        // The colours are applied after showError, to the view in the container tagged "Error". If
        // none is found, the colours stay unchanged.
        ViewGroup errorView = (ViewGroup) container.findViewWithTag("Error");
        if (errorView != null) {
            ((TextView) errorView.findViewById(R.id.errorMsg1)).setTextColor(getResources().getColor(R.color.main_text_color));
            ((TextView) errorView.findViewById(R.id.errorMsg2)).setTextColor(getResources().getColor(R.color.text_color_brighter));
        }
    }

    @Override
    public void deleteSelectedItems() {
        // Skipped when there is no activity, since the dialog and getString need one.
        if(getActivity() != null) {
            AlertDialogFragment af = new AlertDialogFragment();
            af.setMessage(getString(R.string.snapshots_confirm_delete_items));
            af.setCancel(true);
            af.setOkLabel(R.string.yes);
            af.setCancelLabel(R.string.no);
            af.setOnDialogListener(new AlertDialogFragment.OnDialogActionListener() {
                @Override
                public void onOk() {
                    // Removal starts before the tracking call. The touch event reports a count
                    // string of 1.
                    deleteFavourites();
                    YPTracker.track(new TCTouch("delete_favourites", "header", String.valueOf(1)));
                }

                // Cancelling does nothing, so the current selection stays in place.
                @Override
                public void onCancel() {

                }
            });
            af.show(getChildFragmentManager(), "confirm-delete");
        }
    }

    private void deleteFavourites() {
        // The dialog is created on the calling thread and is only shown and hidden in the task's
        // UI-thread callbacks.
        final ProgressDialog progress = new ProgressDialog(getActivity());
        progress.setCancelable(false);
        progress.setIndeterminate(true);

        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                progress.show();
                // Set after show, so the custom spinner layout replaces the dialog's default body.
                progress.setContentView(R.layout.part_progress_bar);
            }

            @Override
            protected Void doInBackground(Void... params) {
                // The ids are collected from the selection in key order; for example, a selection
                // of two entries fills ids[0] and ids[1]. The selection is read off the UI thread,
                // so it must not change while this runs.
                String ids[] = new String[mAdapter.getSelection().size()];
                for (int i = 0; i < mAdapter.getSelection().size(); i++) {
                    Favourite favourite = (Favourite) mAdapter.getSelection().get(mAdapter.getSelection().keyAt(i));
                    ids[i] = favourite.getId();
                }
                // Only DEAL favourites are removed here; the adapter's items are not changed
                // directly.
                FavouritesManager.get().removeFavourites(ids, FavouritesManager.Type.DEAL);
                return null;
            }


            @Override
            protected void onPostExecute(Void aVoid) {
                // hide keeps the dialog object instead of dismissing it.
                progress.hide();
            }
        };
        // The thread-pool executor runs this task alongside other AsyncTasks rather than in the
        // default serial queue.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public synchronized void trackPage() {
        // The name is recomputed on every track so it matches the current item count.
        setPageNameToTrack();
        super.trackPage();
    }


    /**
     * Adapter
     */
    public class Adapter extends MultiSelectionAdapter<Favourite, Adapter.DealsVH> {

        /**
         * Square side in pixels for the requested deal image, used as both width and height.
         */
        private final int itemHeight;
        private FragmentActivity context;

        public Adapter(FragmentActivity context) {
            super(context, new ArrayList<Favourite>());
            this.context = context;
            // Fills items from FavouritesManager before the first bind, replacing the empty list
            // given to the base constructor.
            updateData();
            itemHeight = context.getResources().getDimensionPixelSize(R.dimen.deal_serp_item_height);
        }

        @Override
        public void update() {
            // Data is reloaded only outside multi-select, so rows keep the same positions while
            // the user is selecting.
            if (!multiSelect) {
                updateData();
            }
            super.update();
        }

        @Override
        public boolean hasExpiredItems() {
            // Stops at the first expired deal; an empty list gives false.
            boolean toReturn = false;
            for (int i = 0; i < getItems().size(); i++) {
                Opportunity opportunity = (Opportunity) items.get(i).getItem();
                if (opportunity.getDetail().isExpired(Localization.getLocale())) {
                    toReturn = true;
                    break;
                }
            }
            return toReturn;
        }

        @Override
        public void selectMultipleItems(boolean onlyExpired) {
            // Any previous selection is cleared, then multi-select is forced on. With onlyExpired
            // false every row is selected; otherwise only the expired ones are. For example, rows
            // 0–3 with rows 1 and 3 expired select rows 1 and 3.
            getSelection().clear();
            multiSelect = true;
            for (int i = 0; i < getItems().size(); i++) {
                Opportunity opportunity = (Opportunity) items.get(i).getItem();
                if ((!onlyExpired) || (onlyExpired && opportunity.getDetail().isExpired(Localization.getLocale()))) {
                    selectItem(i, false);
                }
            }
            // A single update runs after the whole loop rather than once for each selected row.
            update();
        }

        @Override
        public void trackMultiSelection(int position, boolean isSelecting) {
            Detail deal = ((Opportunity) getItems().get(position).getItem()).getDetail();
            // The deal id is the tracked value, and the position is reported one-based, so row 0
            // is tracked as 1.
            final String VALUES = String.valueOf(deal.getId());
            YPTracker.track(new TCTouch(AMTags.getStatusClick("multiselect", isSelecting),
                    "deal_favourite", String.valueOf(1), VALUES, position + 1));
        }

        private void updateData() {
            Hashtable<String, Favourite<Opportunity>> deals = FavouritesManager.get().getFavouriteDeals();
            // A Hashtable's values have no defined order, so rows can appear in any order and may
            // change order after a reload.
            items = new ArrayList<Favourite>(deals.values());
        }

        @Override
        public DealsVH onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with a null parent, so the layout parameters on the row's root element are
            // not applied.
            View convertView = LayoutInflater.from(context).inflate(R.layout.item_serp_opportunities, null, false);
            return new DealsVH(convertView);
        }

        @Override
        public void onBindViewHolder(final DealsVH vh, final int position) {
            super.onBindViewHolder(vh, position);
            Opportunity opportunity = (Opportunity) items.get(position).getItem();
            Detail detail = opportunity.getDetail();
            if (detail != null) {
                // The first image is requested as an itemHeight square with crop scaling. The
                // spinner shows until Picasso reports success or failure, and both outcomes hide
                // it.
                if (detail.getImages() != null && !detail.getImages().isEmpty()) {
                    vh.imageProgressBar.setVisibility(View.VISIBLE);
                    Picasso.with(context)
                            .load(detail.getImages().get(0).getUrl("http://img.example/offers/", itemHeight, itemHeight, RFDImageSmartFit.ScaleType.crop))
                            .into(vh.dealImage, new Callback() {
                                @Override
                                public void onSuccess() {
                                    vh.imageProgressBar.setVisibility(View.GONE);
                                }

                                @Override
                                public void onError() {
                                    vh.imageProgressBar.setVisibility(View.GONE);
                                }
                            });
                } else {
                    // A pending load of the recycled holder is cancelled and its spinner hidden.
                    Picasso.with(context).cancelRequest(vh.dealImage);
                    vh.imageProgressBar.setVisibility(View.GONE);
                    vh.dealImage.setImageResource(R.drawable.no_image);
                }

                vh.opportunityId.setText(detail.getId());
                vh.dealSummary.setText(Html.fromHtml(detail.getLocalizedShortTitle(Locale.getDefault().getLanguage())));
                vh.dealPrice.setText(OpportunitiesAdapter.getPrice(context, detail));
                int expiredDrawId = detail.isExpired(Locale.getDefault()) ? View.VISIBLE : View.GONE;
                vh.expiredOverlay.setVisibility(expiredDrawId);
                vh.merchantInfo.setText(""); // initialize it with nothing
                vh.merchantInfo.setCompoundDrawables(null, null, null, null); // clear previous remaining images Picasso had loaded
                if (detail.getMerchant() != null) {
                    vh.merchantInfo.setText(OpportunitiesAdapter.getMerchantInfoText(context, opportunity));
                    // The logo size comes from dimension resources, and the URL is built from the
                    // merchant id with crop scaling.
                    int logoWidth = context.getResources().getDimensionPixelSize(R.dimen.deal_serp_merchant_logo_width);
                    int logoHeight = context.getResources().getDimensionPixelSize(R.dimen.deal_serp_merchant_logo_height);

                    String url = RFDImageSmartFit.getUrl("http://img.example/merchants/", detail.getMerchant().getId(), logoWidth, logoHeight, RFDImageSmartFit.ScaleType.crop);
                    Picasso.with(context)
                            .load(url)
                            .into(vh.merchantInfo);
                }

                // The STN badge shows only when SWUtils.isSTNDeal matches the deal's tags against
                // the configured STN_TAG property.
                vh.stnTag.setVisibility(SWUtils.isSTNDeal(detail.getTags(), SWApplication.getProperty(ConfigValues.STN_TAG.toString())) ? View.VISIBLE : View.GONE);
            }

            // A new detector is built on each bind and captures this position, so taps act on the
            // row index it had when it was bound.
            final GestureDetector gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDown(MotionEvent e) {
                    return true;
                }

                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    // A confirmed tap arrives only after the double-tap window passes. It toggles
                    // the row in multi-select and opens the deal detail otherwise.
                    if (multiSelect) {
                        selectItem(position);
                    } else {
                        openOpportunityDetail(position);
                    }
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // A long press switches to multi-select, selects this row and posts the
                    // selection on the EventBus, where onEvent updates the action bar.
                    if (!multiSelect) {
                        multiSelect = true;
                    }
                    selectItem(position);
                    EventBus.getDefault().post(selection);
                }
            });

            vh.container.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // The detector's result is returned, so the container consumes the events the
                    // detector handles.
                    return gestureDetector.onTouchEvent(event);
                }
            });
        }

        @Override
        public ViewGroup getItemViewMainContainer(DealsVH holder) {
            return holder.container;
        }

        private void openOpportunityDetail(int position) {
            Opportunity deal = (Opportunity) getItems().get(position).getItem();

            // When the deal has a merchant listing id, it is sent as an extra tracking parameter.
            // Both branches report the one-based position.
            if(deal.getDetail().getMerchantYpId() != null) {
                Map<String, String> extraParams = new Hashtable<String, String>();
                extraParams.put("#lk_listing_id#", deal.getDetail().getMerchantYpId());
                YPTracker.track(new TCTouch("dealdetail", "deal_favourite", String.valueOf(1), deal.getDetail().getId(), position + 1, extraParams));
            } else {
                YPTracker.track(new TCTouch("dealdetail", "deal_favourite", String.valueOf(1), deal.getDetail().getId(), position + 1));
            }

            // The navigation action carries the DEAL action id and the deal's id, and is passed to
            // Navigation.go with the activity's fragment manager.
            Action action = new Action();
            action.add(ActionTypeInputKey.ACTION, ActionTypeInputValues.ActionId.DEAL.toString());
            action.add(ActionTypeInputKey.DEAL_ID, deal.getDetail().getId());
            Navigation.go(context, context.getSupportFragmentManager(), action, true);
        }

        /**
         * View Holder
         */
        public class DealsVH extends RecyclerView.ViewHolder {
            @InjectView(R.id.item_serp_opportunities_card_view)
            public ViewGroup container;
            @InjectView(R.id.item_widget_carousel_deal_summary)
            public TextView dealSummary;
            @InjectView(R.id.item_widget_carousel_deal_price)
            public TextView dealPrice;
            @InjectView(R.id.item_widget_carousel_deal_image)
            public ImageView dealImage;
            @InjectView(R.id.item_widget_carousel_merchant_info)
            public PicassoCompatibleTextView merchantInfo;
            @InjectView(R.id.item_widget_carousel_expired_overlay)
            public ImageView expiredOverlay;
            @InjectView(R.id.opportunityId)
            public TextView opportunityId;
            @InjectView(R.id.item_widget_carousel_image_progress_bar)
            public ProgressBar imageProgressBar;
            @InjectView(R.id.stn_tag)
            public ImageView stnTag;

            public DealsVH(View itemView) {
                super(itemView);
                ButterKnife.inject(this, itemView);
                // Both text views get the same typeface from SWApplication, set once per holder
                // instead of on each bind.
                dealSummary.setTypeface(SWApplication.getTypeFace("museo-300.otf"));
                merchantInfo.setTypeface(SWApplication.getTypeFace("museo-300.otf"));
            }
        }
    }
}
