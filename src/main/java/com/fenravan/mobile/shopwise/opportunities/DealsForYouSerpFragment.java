/*
 * Shows a paged list of deals for the current city, requesting 20 per page and appending each page
 * to the RecyclerView adapter when the user scrolls to the last row. onResume registers for city
 * updates and compares the profile's category ids with those of the last successful load. A
 * mismatch clears the list and restarts from page 1, resolving the city first if needed.
 * fetchData, increasePage and the scroll listener share mCurrentPage, which advances only after a
 * page arrives that still leaves listings unshown. Each accepted page also sends a tracking event
 * with the page, result count and category filter.
 */
package com.fenravan.mobile.shopwise.opportunities;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.fenravan.android.webservice.dcr.bo.DCRDealResultList;
import com.fenravan.android.webservice.helper.ResponseHandler;
import com.fenravan.mobile.shopwise.DealsForYouRequest;
import com.fenravan.mobile.shopwise.R;
import com.fenravan.mobile.shopwise.SWApplication;
import com.fenravan.mobile.shopwise.base.BaseFragment;
import com.fenravan.mobile.shopwise.navigation.Action;
import com.fenravan.mobile.shopwise.onboarding.Profile;
import com.fenravan.mobile.shopwise.pages.widgetmanager.WidgetInfo;
import com.fenravan.mobile.shopwise.utils.Error;
import com.fenravan.tracker.zentaTix.TCPage;
import com.fenravan.ypcity.YpCityManager;
import com.fenravan.ypcity.model.City;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DealsForYouSerpFragment extends BaseFragment implements YpCityManager.OnYPCityListener {

    /**
     * Page size for every request; with 45 total listings, pages 1, 2 and 3 are requested, the
     * last holding 5.
     */
    private static final int NUM_ITEMS_PER_PAGE = 20;
    private static final String EXTRA_CATEGORIES = "EXTRA_CATEGORIES";
    private View root;

    private City city;
    /**
     * One-based number of the next page to request, set back to 1 whenever the list is restarted;
     * trackPage also reports it.
     */
    private int mCurrentPage = 1;
    /**
     * Total listing count from the latest accepted response, read only by trackPage.
     */
    private int mResultCount;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private DealsForYouSerpAdapter adapter;
    private DCRDealResultList latestResultList;
    private RecyclerView.OnScrollListener onScrollListener;
    /**
     * Profile category ids at the last successful load; it stays null until a page arrives, so
     * until then every onResume loads again.
     */
    private List<String> currentlyLoadedCategoryIds;

    public static DealsForYouSerpFragment newInstance(Action action) {
        DealsForYouSerpFragment deals = new DealsForYouSerpFragment();
        Bundle args = new Bundle();
        deals.setArguments(args);
        return deals;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.shop_page_list, container, false);
        root = v;
        recyclerView = (RecyclerView) v.findViewById(R.id.deals_for_you_recycler_view);
        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Must be a LinearLayoutManager, because the scroll listener casts to that type.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        onScrollListener = new RecyclerView.OnScrollListener() {
            // Latch against repeated fetches: it starts set, clears once the last row is out of
            // view, and is set again when a fetch starts, so one scroll to the bottom sends at
            // most one request.
            private boolean loading = true;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                // While the last row stays visible the latch never opens, so no further page is
                // requested until the user scrolls it out of view and back.
                if (loading && layoutManager.findLastVisibleItemPosition() < layoutManager.getItemCount() - 1)
                    loading = false;
                // Fetch when the last row is visible and fewer deals are shown than the total; the
                // header and footer rows are not deals.
                if (!loading && layoutManager.findLastVisibleItemPosition() == layoutManager.getItemCount() - 1 &&
                        layoutManager.getItemCount() - adapter.getExtraCellCounts() < adapter.getTotal()) {
                    // Example: 20 deals plus 2 extra cells give 22 rows; with row 21 visible and a
                    // total of 45, 22 - 2 = 20 < 45, so page 2 is requested.
                    loading = true;
                    fetchData();
                }
            }
        };

        // increasePage later removes and re-adds this same instance, so its latch state carries
        // over between pages.
        recyclerView.addOnScrollListener(onScrollListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with unregister in onPause, so city callbacks arrive only while the fragment is
        // resumed.
        YpCityManager.get().register(this);
        performReloadIfNewCategories();
    }

    @Override
    public void onPause() {
        YpCityManager.get().unregister(this);
        super.onPause();
    }

    /**
     * The containsAll test runs both ways, so order and repeats don't count but any added or
     * removed id does: loaded [3,5] against profile [5,3] keeps the list, while [3,5] against [3]
     * reloads.
     */
    private void performReloadIfNewCategories() {
        List<String> currentProfileCategories = getProfileCategoryIds();
        if (currentlyLoadedCategoryIds == null
                || !currentProfileCategories.containsAll(currentlyLoadedCategoryIds)
                || !currentlyLoadedCategoryIds.containsAll(currentProfileCategories)) {
            // Before the first page there is no adapter to clear, and mCurrentPage is still 1,
            // since only increasePage advances it.
            if (adapter != null) {
                adapter.clear();
                mCurrentPage = 1;
            }
            findCity();
        }
    }

    /**
     * Uses the manager's current city when there is one; otherwise it asks the manager to locate
     * one, and onYPCity later receives the result and fetches.
     */
    private void findCity() {
        city = YpCityManager.get().getCurrentCity(getActivity());
        if (city == null) {
            YpCityManager.get().findCity(getActivity());
        } else {
            fetchData();
        }
    }

    /**
     * Ids become strings so they compare with currentlyLoadedCategoryIds and fit the saved string
     * list.
     */
    private List<String> getProfileCategoryIds() {
        List<String> currentProfileCategories = new ArrayList<>();
        for (WidgetInfo widgetInfo : Profile.get().getCategories()) {
            currentProfileCategories.add(String.valueOf(widgetInfo.getId()));
        }
        return currentProfileCategories;
    }

    private void fetchData() {
        // With no city nothing is requested and the progress bar is left as it was.
        if (city != null) {
            progressBar.setVisibility(View.VISIBLE);

            DealsForYouRequest.fetchAllDeals(city, NUM_ITEMS_PER_PAGE, mCurrentPage,
                    new ResponseHandler<DCRDealResultList>() {

                        @Override
                        public void onSuccess(DCRDealResultList responseObject) {
                            Error.clearError(root);
                            // Recorded only on success, so if the first load fails the ids stay
                            // null and the next onResume tries again.
                            currentlyLoadedCategoryIds = getProfileCategoryIds();
                            latestResultList = responseObject;
                            // The first page creates the adapter; a later page is appended only if
                            // its page number is not below mCurrentPage, so with mCurrentPage at 3
                            // a page-2 response is dropped.
                            if (adapter == null) {
                                adapter = new DealsForYouSerpAdapter(getActivity(), responseObject);
                                recyclerView.setAdapter(adapter);
                                increasePage(responseObject);
                            } else if (latestResultList != null && (latestResultList
                                    .getPageNumber() >= mCurrentPage)) {
                                adapter.addItems(responseObject);
                                increasePage(responseObject);
                            }

                            progressBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onFailure(Throwable error) {
                            // The error view and retry are shown only while the activity exists
                            // and is not finishing; otherwise the failure is ignored.
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                Error.showError(getActivity(), root, Error.Type.API_ERROR, -1,
                                        new Error.OnRetryListener() {

                                            @Override
                                            public void onRetry() {
                                                // Retry restarts from page 1 with a cleared adapter.
                                                if (adapter != null) {
                                                    adapter.clear();
                                                }
                                                mCurrentPage = 1;
                                                fetchData();
                                            }
                                        });

                                progressBar.setVisibility(View.GONE);
                            }
                        }

                    });
        }

    }

    /**
     * Example: after page 1, 20 deals shown of 45, so the page becomes 2 and the listener stays;
     * after page 3, 45 is not below 45, so the listener is removed and paging stops.
     */
    private void increasePage(DCRDealResultList responseObject) {
        mResultCount = responseObject.getTotalListings();
        if (adapter.getItemCount() - adapter.getExtraCellCounts() < responseObject.getTotalListings()) {
            mCurrentPage++;
            // Removing first keeps the listener from being registered twice.
            recyclerView.removeOnScrollListener(onScrollListener);
            recyclerView.addOnScrollListener(onScrollListener);
        } else {
            recyclerView.removeOnScrollListener(onScrollListener);
        }
        trackPage();
    }

    @Override
    public String getActionBarTitle() {
        return null;
    }

    @Override
    public void onYPCity(City city) {
        // Reloads when no city was set yet or the name differs.
        boolean changed = city != null && (this.city == null || !this.city.getName().equals(city.getName()));
        // The city is stored even when unchanged; a null city replaces the stored one without a
        // reload, and fetchData then does nothing until a city arrives.
        this.city = city;
        if (changed) {
            // new city set, reloading the deals from page 1
            if (adapter != null) {
                adapter.clear();
                mCurrentPage = 1;
            }
            fetchData();
        }
    }

    @Override
    public void onGeolocationRequest() {
    }

    @Override
    public void onCityExpired() {
    }

    @Override
    public void onLocationNotFound() {
    }

    @Override
    public boolean needToTrack() {
        return true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The cast holds because getProfileCategoryIds builds an ArrayList; the value is null
        // before any successful load.
        outState.putStringArrayList(EXTRA_CATEGORIES, (ArrayList<String>) currentlyLoadedCategoryIds);
    }

    @Override
    public void setupPageView() {
        getAMPage().setTrackMode(TCPage.TrackMode.TRACK_MODE_MANUAL);
        getAMPage().setName(getPageNameWithCampaign("resultpage"));
        getAMPage().setMainCategory("search");
        getAMPage().getParams().put("#se_page#", "1");
        getAMPage().getParams().put("#se_section#", "deals");
        setAMLocationParams();
    }

    @Override
    public synchronized void trackPage() {
        // Only the tab marked visible reports; MainCategoriesFragment sets this hint to true for
        // just the selected tab.
        if (getUserVisibleHint()) {

            List<String> subcategories = new ArrayList<>();
            subcategories.add("serp");
            subcategories.add("deals");
            subcategories.add("dealsforyou");

            String what;
            // Example: profile ids 3 and 5 give {'preferred':['3','5']}; with no categories, the
            // request's default categories are reported as popular.
            if (Profile.get().getCategories().size() > 0) {
                what = formatWhat("preferred", Profile.get().getCategoryIds());
            } else {
                what = formatWhat("popular", Arrays.asList(DealsForYouRequest.DEFAULT_CATEGORIES));
            }
            getAMPage().getParams().put("#se_what#", what);
            getAMPage().getPageCategories().clear();
            getAMPage().getPageCategories().addAll(subcategories);
            setAMLocationParams();
            getAMPage().getParams().put("#se_page#", String.valueOf(mCurrentPage));
            getAMPage().getParams().put("#se_results#", String.valueOf(mResultCount));
            // The id joins five parts with underscores: advertising id, category string, the
            // #se_where# value set by setAMLocationParams, result count and the section, deals.
            getAMPage().getParams().put("#se_id#",
                    String.format("%s_%s_%s_%s_%s",
                            SWApplication.ADVERTISING_ID,
                            what,
                            getAMPage().getParams().get("#se_where#"),
                            mResultCount,
                            getAMPage().getParams().get("#se_section#")));
            super.trackPage();
        }
    }

    /**
     * Builds the quoted list by concatenation; an empty list still yields one empty entry,
     * {'popular':['']}.
     */
    private String formatWhat(String type, List<String> categoryIds) {
        String what = "{'" + type + "':['";
        for (int i = 0; i < categoryIds.size(); i++) {
            what += categoryIds.get(i);
            if (i < categoryIds.size() - 1) {
                what += "','";
            }
        }
        what += "']}";
        return what;
    }
}
