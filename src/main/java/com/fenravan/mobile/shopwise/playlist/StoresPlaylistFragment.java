/*
 * Shows a playlist of stores. loadDslList fetches the merchant playlist for the action's city, or
 * the current city when the action gives none, and drops entries without a merchant id. It then
 * asks for each merchant's details to get a one-line address. These requests run side by side.
 * loadMerchants counts the replies, and once all have come back, reorder puts the MerchantInfo
 * items in playlist order and handleResponse gives them to a StoresPlayListAdapter. Each row shows
 * name, address and description, and its see-more link opens the merchant's detail screen.
 */
package com.fenravan.mobile.shopwise.playlist;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.fenravan.android.webservice.dsl.bo.DslMerchantContainer;
import com.fenravan.android.webservice.dsl.bo.DslMerchantPlaylist;
import com.fenravan.android.webservice.dsl.bo.DslSearchResponse;
import com.fenravan.android.webservice.dsl.bo.DslSearchResult;
import com.fenravan.android.webservice.helper.ResponseHandler;
import com.fenravan.android.webservice.ypapi.bo.MerchantDetails;
import com.fenravan.mobile.shopwise.R;
import com.fenravan.mobile.shopwise.SWApplication;
import com.fenravan.mobile.shopwise.api.YpApi;
import com.fenravan.mobile.shopwise.api.bo.DslList;
import com.fenravan.mobile.shopwise.config.action.values.ActionTypeInputKey;
import com.fenravan.mobile.shopwise.config.action.values.ActionTypeInputValues;
import com.fenravan.mobile.shopwise.merchant.MerchantDetailFragment;
import com.fenravan.mobile.shopwise.navigation.Action;
import com.fenravan.mobile.shopwise.navigation.ActionHelper;
import com.fenravan.mobile.shopwise.navigation.Navigation;
import com.fenravan.tracker.YPTracker;
import com.fenravan.tracker.zentaTix.TCTouch;
import com.fenravan.ypcity.YpCityManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class StoresPlaylistFragment extends PlayListFragment {

    /**
     * Playlist from the last successful search; getDslListTille reads its name, so a load must
     * come first.
     */
    private DslMerchantPlaylist playlist;

    public static StoresPlaylistFragment newInstance(Action action) {
        // Creates a new Fragment via a Bundle.
        StoresPlaylistFragment fragment = new StoresPlaylistFragment();
        Bundle args = new Bundle();
        // Same argument keys as SmartTipFragment; both values must be Serializable.
        args.putSerializable("ACTION", action);
        args.putSerializable("CAMPAIGN", action.getCampaign());
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onAttach(Activity hostActivity) {
        super.onAttach(hostActivity);

        // A non-empty action title is used; otherwise the stores_playlist_title string.
        mTitle = !TextUtils.isEmpty(mAction.getTitle()) ? mAction.getTitle() : getString(R.string.stores_playlist_title);
    }


    @Override
    public PlayListAdadpter instantiateAdapter() {
        return new StoresPlayListAdapter(getActivity());
    }

    @Override
    public void loadDslList() {
        com.fenravan.mobile.shopwise.utils.Error.clearError(mContainer);
        // Only an empty adapter triggers the playlist and merchant requests; when items exist they
        // are just redrawn.
        if (adapter.getItemCount() == 0) {
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }

            // getCityFromAction is called once to test for null and again for the value. A null
            // city falls back to YpCityManager's current city for the activity.
            PlaylistHelper.loadMerchantPlaylist(ActionHelper.getCityFromAction(mAction) != null ? ActionHelper.getCityFromAction(mAction)
                    : YpCityManager.get().getCurrentCity(getActivity()), mAction, new ResponseHandler<DslSearchResponse<DslMerchantPlaylist>>() {
                @Override
                public void onSuccess(DslSearchResponse<DslMerchantPlaylist> responseObject) {
                    cleanError();
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }
                    // Only the first playlist of the first search result is used, and any null or
                    // empty level gives NO_RESULTS_ERROR.
                    if (responseObject != null && responseObject.getSearchResult() != null && !responseObject.getSearchResult().isEmpty()
                        && responseObject.getSearchResult().get(0) != null
                        && ((DslSearchResult) responseObject.getSearchResult().get(0)).getPlaylists() != null
                        && !((DslSearchResult) responseObject.getSearchResult().get(0)).getPlaylists().isEmpty()) {
                        playlist = (DslMerchantPlaylist) ((DslSearchResult) responseObject.getSearchResult().get(0)).getPlaylists().get(0);
                        List<DslMerchantContainer> merchantContents = playlist.getMerchantContents();
                        // filterValidMerchantContents removes entries from the list it is given,
                        // so loadMerchants receives the filtered list. The zero check matters: an
                        // empty list would start no request in loadMerchants, and its listener
                        // would never be called.
                        if (filterValidMerchantContents(merchantContents) == 0) {
                            handleError(com.fenravan.mobile.shopwise.utils.Error.Type.NO_RESULTS_ERROR);
                        } else {
                            loadMerchants(new OnMerchantsLoadedListener() {
                                @Override
                                public void onMerchantsLoaded(List<PlayListAdadpter.DslListItem> merchantsInfo) {
                                    // The items arrive already in playlist order, and they are
                                    // shown together with the playlist field set above.
                                    handleResponse(playlist, merchantsInfo);
                                }
                            }, merchantContents);
                        }
                    } else {
                        handleError(com.fenravan.mobile.shopwise.utils.Error.Type.NO_RESULTS_ERROR);
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    // The throwable is mapped to an error type and shown through handleError.
                    handleError(com.fenravan.mobile.shopwise.utils.Error.getErrorType(error));
                }
            });

        } else {
            // Items are already loaded, so the list is redrawn with no request.
            recyclerView.setClickable(false);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public String getDslListTille(String lang) {
        return playlist.getName(lang);
    }

    /**
     * Removes all dsl merchant containers which do not have at least a merchant
     * and a merchant id.
     */
    private int filterValidMerchantContents(List<DslMerchantContainer> merchantContents) {
        // Removal goes through the iterator, so the list can shrink while it is walked without a
        // ConcurrentModificationException.
        Iterator<DslMerchantContainer> itMerchants = merchantContents.iterator();
        while (itMerchants.hasNext()) {
            DslMerchantContainer dslMerchantContainer = itMerchants.next();
            // An entry is dropped when it has no merchant or an empty merchant id, the id the
            // merchant is fetched by. Later code then reads getMerchant() on each entry without a
            // null check.
            if (dslMerchantContainer.getMerchant() == null || TextUtils.isEmpty(dslMerchantContainer.getMerchant().getMerchantId())) {
                itMerchants.remove();
            }
        }
        // Returns the size after removal. For example, 4 entries where one has a null merchant and
        // one an empty merchant id give 2.
        return merchantContents.size();
    }

    /**
     * Loads all the info for the dslMerchantContainers and calls back the
     * listener once done.
     *
     * @param listener callback for when the load is done
     * @param merchantContents dsl merchant containers from the dsl playlist
     */
    public void loadMerchants(final OnMerchantsLoadedListener listener, final List<DslMerchantContainer> merchantContents) {
        // merchantsInfo collects each merchant that loads, and count[0] counts replies of either
        // kind. Both are shared by all callbacks. The count sits in a one-element array because
        // anonymous classes can only capture effectively final locals.
        final List<PlayListAdadpter.DslListItem> merchantsInfo = new ArrayList<>();
        final int[] count = { 0 };
        for (final DslMerchantContainer dslMerchantContainer : merchantContents) {
            // One request is started per entry, all at once. getMerchant() is not checked for null
            // here, so entries must already have passed filterValidMerchantContents.
            YpApi.getMerchantById(dslMerchantContainer.getMerchant().getMerchantId(), new ResponseHandler<MerchantDetails>() {
                @Override
                public void onSuccess(MerchantDetails responseObject) {
                    // A loaded merchant is paired with the one-line address from MerchantDetails.
                    merchantsInfo.add(new MerchantInfo(dslMerchantContainer, responseObject.getAddressOneLine()));
                    count[0]++;
                    // The reply that brings the count up to the list size calls the listener. With
                    // 3 entries where the second fails, the count goes 1, 2, 3, and at 3 the
                    // listener gets the 2 loaded merchants. merchantContents must not change while
                    // requests are pending, since its size is read in each callback.
                    if (count[0] >= merchantContents.size()) {
                        listener.onMerchantsLoaded(reorder(merchantContents, merchantsInfo));
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    // A failed lookup still counts as a reply, so a failure does not stop the
                    // listener from being called; that merchant just gets no row.
                    count[0]++;
                    if (count[0] >= merchantContents.size()) {
                        listener.onMerchantsLoaded(reorder(merchantContents, merchantsInfo));
                    }
                }
            });
        }
    }

    /**
     * Puts the loaded merchants back in the order of the playlist, since the
     * merchant calls may complete in any order.
     */
    private List<PlayListAdadpter.DslListItem> reorder(List<DslMerchantContainer> merchantContents, List<PlayListAdadpter.DslListItem> merchantsInfo) {
        // Walks the playlist in order and, for each entry, adds the loaded items whose merchant
        // getId() matches it. The cost is entries times items. Example: playlist A, B, C with
        // replies arriving as C, A (B failed) gives A, C.
        List<PlayListAdadpter.DslListItem> newItemsInOrder = new ArrayList<>();
        for (DslMerchantContainer merchantContent : merchantContents) {
            for (PlayListAdadpter.DslListItem merchantInfo : merchantsInfo) {
                if (((MerchantInfo) merchantInfo).getDslMerchantContainer().getMerchant().getId().equals(merchantContent.getMerchant().getId())) {
                    newItemsInOrder.add(merchantInfo);
                }
            }
        }
        return newItemsInOrder;
    }

    /**
     * This handles the list of advertisers returned by Dsl
     *
     * @param merchantsInfo a list of dsl containers zipped with a additional
     *            data structure containing the advertisers address
     */
    public void handleResponse(DslMerchantPlaylist playlist, List<PlayListAdadpter.DslListItem> merchantsInfo) {
        // Records the playlist as a MERCHANT list, then replaces the adapter's items. If every
        // lookup failed, merchantsInfo is empty and the list ends up with no rows.
        setDslList(new DslList(playlist, DslList.DslListType.MERCHANT));
        adapter.setItems(merchantsInfo);
    }

    /**
     * Dsl merchants do not have any address a similar object to
     * {@link DslMerchantContainer} is used to add the address information
     */
    private class MerchantInfo implements PlayListAdadpter.DslListItem {

        /**
         * Playlist entry this row was built from; its merchant supplies name, id and descriptions.
         */
        private DslMerchantContainer dslMerchantContainer;

        /**
         * One-line address from MerchantDetails, shown in the row's address view.
         */
        private String address;

        public MerchantInfo(DslMerchantContainer dslMerchantContainer, String address) {
            this.address = address;
            this.dslMerchantContainer = dslMerchantContainer;
        }

        public String getAddress() {
            return address;
        }

        public DslMerchantContainer getDslMerchantContainer() {
            return dslMerchantContainer;
        }
    }

    @Override
    public void trackPageView(String playlistName) {

        // The name is playlistName plus "_storeslist" (for example "summer" becomes
        // "summer_storeslist") before the campaign is added. The categories are cleared first so
        // that only "stores" remains.
        getAMPage().setName(getPageNameWithCampaign(String.format("%s_%s", playlistName, "storeslist")));
        getAMPage().setMainCategory("playlist");
        getAMPage().getPageCategories().clear();
        getAMPage().getPageCategories().add("stores");
        setAMLocationParams();
        trackPage();
    }

    public static class StoresPlayListAdapter extends PlayListAdadpter {

        public StoresPlayListAdapter(FragmentActivity activity) {
            super(activity);
        }

        @Override
        public RecyclerView.ViewHolder getListItemViewHolder(ViewGroup parent) {
            // Each row inflates part_fragment_stores_playlist_item without attaching it; the
            // RecyclerView attaches rows itself.
            return new StoreViewHolder(
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.part_fragment_stores_playlist_item, parent, false));
        }

        @Override
        public void onBindListItemHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
            // Items must be MerchantInfo, as loadMerchants builds them.
            final MerchantInfo item = (MerchantInfo) getItems().get(position);
            final StoreViewHolder vh = (StoreViewHolder) viewHolder;
            vh.title.setTypeface(SWApplication.getTypeFace("museo-slab-500.otf"));
            vh.title.setText(item.getDslMerchantContainer().getMerchant().getBusinessName());
            String description = item.getDslMerchantContainer()
                    .getDescriptions(getAvailableLanguage());
            // Separator and description are shown or hidden together, depending on the description
            // in the available language. Both are set on every bind because holders are reused.
            vh.separator.setVisibility(TextUtils.isEmpty(description) ? View.GONE : View.VISIBLE);
            vh.description.setVisibility(TextUtils.isEmpty(description) ? View.GONE : View.VISIBLE);
            vh.separator.setTypeface(SWApplication.getTypeFace("museo-slab-500.otf"));
            vh.address.setTypeface(SWApplication.getTypeFace("museo-sans-300.otf"));
            vh.address.setText(item.getAddress());
            vh.description.setTypeface(SWApplication.getTypeFace("museo-sans-300.otf"));
            vh.description.setText(item.getDslMerchantContainer().getDescriptions(getAvailableLanguage()));

            // A new listener is set on each bind and replaces the one from the holder's earlier
            // row, so a click acts on the merchant now shown.
            vh.seeMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String merchantId = item.getDslMerchantContainer().getMerchant().getMerchantId();
                    // The action carries the MERCHANT action id and the merchant's id under YP_ID.
                    // Navigation.go opens MerchantDetailFragment with it through the adapter's
                    // activity.
                    Action action = new Action();
                    action.add(ActionTypeInputKey.ACTION, ActionTypeInputValues.ActionId.MERCHANT.toString());
                    action.add(ActionTypeInputKey.YP_ID, merchantId);
                    Navigation.go(activity, activity.getSupportFragmentManager(), action, true, MerchantDetailFragment.class.getName());

                    // The touch is logged with the merchant id as the listing id.
                    YPTracker
                            .track(new TCTouch("#lk_name#", "busdetails", "#lk_pos#", "in_playlist", "#lk_area#", "1", "#lk_listing_id#", merchantId));

                }
            });
        }
    }

    /**
     * Holder for one store row. ButterKnife.inject in the constructor fills all five views from v.
     */
    public static class StoreViewHolder extends RecyclerView.ViewHolder {
        @InjectView(R.id.part_fragment_stores_playlist_item_title)
        TextView title;
        @InjectView(R.id.part_fragment_stores_playlist_item_adress)
        TextView address;
        @InjectView(R.id.part_fragment_stores_playlist_item_description)
        TextView description;
        @InjectView(R.id.part_fragment_stores_playlist_item_separator)
        TextView separator;
        @InjectView(R.id.part_fragment_stores_playlist_item_see_more)
        TextView seeMore;

        public StoreViewHolder(View v) {
            super(v);
            ButterKnife.inject(this, v);
        }
    }

    /**
     * This is needed cause we are taking multiple async calls and only continuing once they are all done.
     */
    public interface OnMerchantsLoadedListener {
        /**
         * Gets the merchants already in playlist order; the list can be shorter than the playlist
         * when lookups fail.
         */
        public void onMerchantsLoaded(List<PlayListAdadpter.DslListItem> merchantsInfo);
    }
}
