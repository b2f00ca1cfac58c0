/*
 * Lets the user mark favourite flyer dealers during onboarding, shown in a two-column grid. A load
 * starts when the activity is created or a city arrives. If the cached list is older than the
 * expiry, a background service is started, and its dealers event triggers a network query for the
 * city's dealers; otherwise the cached JSON in preferences is reused. Dealers found in the
 * service's default list move to the front in that list's order, favourites are marked from the
 * favourites manager, and the result is cached with a timestamp. Each outcome sets the navigation
 * listener's next state: DONE when favourites exist, SKIP otherwise, and DONE on errors.
 */
package com.fenravan.mobile.shopwise.onboarding;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.fenravan.android.bo.DslDealer;
import com.fenravan.android.bo.DslDealerSearchResults;
import com.fenravan.android.webservice.helper.ResponseHandler;
import com.fenravan.mobile.shopwise.R;
import com.fenravan.mobile.shopwise.api.DslApi;
import com.fenravan.mobile.shopwise.favourites.FavouritesManager;
import com.fenravan.mobile.shopwise.flyers.FlyerHelper;
import com.fenravan.mobile.shopwise.flyers.bo.SWFlyerDealer;
import com.fenravan.mobile.shopwise.utils.DateTimeTypeConverter;
import com.fenravan.mobile.shopwise.utils.Error;
import com.fenravan.mobile.shopwise.utils.GoogleAnalyticsHelper;
import com.fenravan.tracker.YPTracker;
import com.fenravan.tracker.zentaTix.TCTouch;
import com.fenravan.utils.Preferences;
import com.fenravan.utils.network.connectivity.ConnectivityChangeEvent;
import com.fenravan.ypcity.YpCityManager;
import com.fenravan.ypcity.model.City;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.joda.time.DateTime;

public class OnBoardingFlyerDealersFragment extends BaseOnboardingFragment implements OnBoardingFlyerDealersAdapter.OnDealerListener, YpCityManager.OnYPCityListener {
    public static final String PREFS_LAST_LOADED_DATA = "PREFS_LAST_LOADED_DATA";
    public static final String PREFS_LAST_LOADED_TIMESTAMP = "PREFS_LAST_LOADED_TIMESTAMP";
    /**
     * A timestamp of zero, which onYPCity writes when the city changes, always exceeds this age,
     * so the next load goes to the network.
     */
    private static final long PREFS_LAST_LOADED_EXPIRATION = 5 * 60 * 1000; // 5 min

    public static final String EXTRA_CITY = "EXTRA_CITY";
    public static final String EXTRA_DEALERS = "EXTRA_DEALERS";

    private RecyclerView recyclerView;
    private OnBoardingFlyerDealersAdapter adapter;
    private ProgressBar progressBar;
    private ViewGroup root;

    /**
     * The same list instance is handed to the adapter in onCreate, so every load clears and
     * refills it in place and then notifies the adapter; assigning a new list would leave the
     * adapter showing the old one.
     */
    private ArrayList<SWFlyerDealer> dealerList;
    /**
     * A snapshot of the favourites manager, taken in loadFavDealers; isFavDealer matches against
     * it by dealer id, and onDealerSelected does not update it.
     */
    private ArrayList<SWFlyerDealer> favDealers;

    private City city;

    /**
     * Set by the service event; a dealer's index in this list decides its place at the top of the
     * grid.
     */
    private List<DslDealer> defaultFlyerDealers;

    public static OnBoardingFlyerDealersFragment newInstance() {
        OnBoardingFlyerDealersFragment f = new OnBoardingFlyerDealersFragment();
        // The step starts as DONE; loading and selection later switch it between DONE and SKIP.
        f.setNextState(OnboardingNavigationListener.NextState.DONE);

        Bundle args = new Bundle();
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // After a configuration change the city and the list come back from the bundle, and
        // onActivityCreated then only hides the spinner instead of loading again.
        if (savedInstanceState != null) {
            city = (City) savedInstanceState.getSerializable(EXTRA_CITY);
            dealerList = savedInstanceState.getParcelableArrayList(EXTRA_DEALERS);
        } else {
            city = YpCityManager.get().getCurrentCity(getActivity());
            dealerList = new ArrayList<>();
        }

        // Created here rather than in onCreateView, so the adapter and its list outlive a
        // re-created view.
        adapter = new OnBoardingFlyerDealersAdapter(dealerList, this);
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_onboarding_list, container, false);

        recyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);
        progressBar = (ProgressBar) v.findViewById(R.id.progress_bar);
        root = (ViewGroup) v.findViewById(R.id.root);

        // Two columns per row, scrolling vertically and not reversed.
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 2, LinearLayoutManager.VERTICAL, false);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Headers span both columns
                return adapter.isHeader(position) ? 2 : 1;
            }
        });

        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        // City callbacks are registered only between onResume and onPause, so onYPCity never runs
        // while the fragment is paused.
        YpCityManager.get().register(this);

        GoogleAnalyticsHelper.getInstance().trackPageView(getPageNameWithCampaign(String.format("%s_%d", "onboarding", onboardingStepNumber)));
    }

    @Override
    public void onPause() {
        YpCityManager.get().unregister(this);

        super.onPause();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Fills favDealers before any load so isFavDealer has data to match against.
        loadFavDealers();

        if (city != null) {
            // With no city yet nothing loads here; loading waits for onYPCity to deliver one.
            if (savedInstanceState == null || dealerList == null) {
                loadData();
            } else {
                hideLoading();
            }
        }
    }

    /**
     * Runs when the background service reports its default dealers; the network query is only made
     * after this list is stored.
     */
    public void onEvent(FlyerDealersIntentService.FlyersDealersEvent event) {
        this.defaultFlyerDealers = event.dealers;
        performRequest();
    }

    private void loadFavDealers() {
        // Favourite dealers the user already has
        favDealers = new ArrayList<>();
        for (DslDealer dealer : FavouritesManager.get().getFavouriteDealers()) {
            SWFlyerDealer favDealer = new SWFlyerDealer(dealer);
            favDealer.setFavourite(true);
            favDealers.add(favDealer);
        }
        sendFavsToSwrve();
    }

    private void loadData() {
        loadFavDealers();
        showLoading();
        if (needsToLoad()) {
            FlyerDealersIntentService.start(getActivity());
        } else {
            loadFromLocalStorage();
        }
    }

    private boolean needsToLoad() {
        // Example: a list cached 240000 ms ago is not past the 300000 ms limit, so loadData reuses
        // the cache.
        return new Date().getTime() - Preferences.getLong(getActivity(), PREFS_LAST_LOADED_TIMESTAMP) > PREFS_LAST_LOADED_EXPIRATION;
    }

    private void performRequest() {
        if (city != null) {
            DslApi.getDealersByCategories(null, city, FlyerHelper.getFlyersLocaleToLocation(getActivity(), city), new ResponseHandler<DslDealerSearchResults>() {
                @Override
                public void onSuccess(DslDealerSearchResults responseObject) {
                    if (responseObject != null) {
                        // Only the first search result's dealers are used; an empty result array
                        // shows the no-results error and leaves the list untouched.
                        if (responseObject.getSearchResult().length > 0) {
                            boolean hasFavs = false;
                            HashMap<Integer, SWFlyerDealer> sortedFlyerDealers = new HashMap<>();
                            // Cleared before refilling so a repeated load replaces the items
                            // instead of adding duplicates.
                            dealerList.clear();
                            for (DslDealer dealer : responseObject.getSearchResult()[0].getDealers()) {
                                SWFlyerDealer swFlyerDealer = new SWFlyerDealer(dealer);
                                if (isFavDealer(dealer)) {
                                    hasFavs = true;
                                }
                                swFlyerDealer.setFavourite(isFavDealer(dealer));

                                // Dealers in the default list are held back by their index there,
                                // and the rest keep the response order; contains and indexOf rely
                                // on DslDealer equality.
                                if (defaultFlyerDealers != null && defaultFlyerDealers.contains(dealer)) {
                                    sortedFlyerDealers.put(defaultFlyerDealers.indexOf(dealer), swFlyerDealer);
                                } else {
                                    dealerList.add(swFlyerDealer);
                                }
                            }
                            sortPopularStore(sortedFlyerDealers);
                            adapter.notifyDataSetChanged();
                            // Saved after sorting, so the cache keeps the final order together
                            // with a fresh timestamp.
                            saveToLocalStorage(dealerList);
                            onboardingNavigationListener.setNextState(hasFavs ? OnboardingNavigationListener.NextState.DONE : OnboardingNavigationListener.NextState.SKIP);
                            hideLoading();
                        } else {
                            showError(Error.Type.NO_RESULTS_ERROR);
                        }
                    } else {
                        showError(Error.Type.NETWORK_ERROR);
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    showError(Error.Type.NETWORK_ERROR);
                }
            });
        } else {
            showError(Error.Type.LOCATION_NOT_FOUND_ERROR);
        }
    }

    /**
     * Inserts the held-back dealers at the head of dealerList in ascending index order. Example:
     * {5:A, 1:B, 3:C} gives sorted keys [1, 3, 5], so B, C and A land at positions 0, 1 and 2,
     * before the other dealers; gaps between indices close up.
     */
    public void sortPopularStore(HashMap<Integer, SWFlyerDealer> sortedFlyerDealers) {
        if (!sortedFlyerDealers.isEmpty()) {
            List<Integer> sortedKeys = new ArrayList<>(sortedFlyerDealers.keySet());
            Collections.sort(sortedKeys);
            for (int i = 0; i < sortedKeys.size(); i++) {
                dealerList.add(i, sortedFlyerDealers.get(sortedKeys.get(i)));
            }
        }
    }

    /**
     * Linear scan by dealer id; returns the stored flag, which loadFavDealers always sets to true,
     * and false when the dealer is not a favourite.
     */
    private boolean isFavDealer(DslDealer dealer) {
        for (SWFlyerDealer swFlyerDealer : favDealers) {
            if (swFlyerDealer.getDealer().getDealerId().equals(dealer.getDealerId())) {
                return swFlyerDealer.isFavourite();
            }
        }
        return false;
    }

    private void loadFromLocalStorage() {
        // Uses the same list type and DateTime converter as saveToLocalStorage, so what is written
        // can be read back.
        Type listOfTestObject = new TypeToken<ArrayList<SWFlyerDealer>>() {
        }.getType();
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(DateTime.class, new DateTimeTypeConverter())
                .create();
        // Refills the list the adapter shows, so a second load replaces the items instead of
        // adding them again.
        dealerList.clear();
        dealerList.addAll(gson.<ArrayList<SWFlyerDealer>>fromJson(Preferences.getString(getActivity(), PREFS_LAST_LOADED_DATA), listOfTestObject));
        boolean hasFavs = false;
        // Favourite flags are worked out again from the current favourites rather than taken from
        // the cache, so changes made since caching show up.
        for (SWFlyerDealer dealer : dealerList) {
            if (isFavDealer(dealer.getDealer())) {
                hasFavs = true;
            }
            dealer.setFavourite(isFavDealer(dealer.getDealer()));
        }
        adapter.notifyDataSetChanged();
        onboardingNavigationListener.setNextState(hasFavs ? OnboardingNavigationListener.NextState.DONE : OnboardingNavigationListener.NextState.SKIP);
        hideLoading();
    }

    /**
     * Writes the list as JSON plus the current time, which needsToLoad compares against.
     */
    private void saveToLocalStorage(ArrayList<SWFlyerDealer> dealerList) {
        Type listOfTestObject = new TypeToken<ArrayList<SWFlyerDealer>>() {
        }.getType();
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(DateTime.class, new DateTimeTypeConverter())
                .create();
        String json = gson.toJson(dealerList, listOfTestObject);
        Preferences.setString(getActivity(), PREFS_LAST_LOADED_DATA, json);
        Preferences.setLong(getActivity(), PREFS_LAST_LOADED_TIMESTAMP, new Date().getTime());
    }

    private void hideLoading() {
        // Clearing the error view first means a retry or a new load removes an earlier error
        // message.
        Error.clearError(root);
        progressBar.setVisibility(View.GONE);
    }

    private void showLoading() {
        Error.clearError(root);
        progressBar.setVisibility(View.VISIBLE);
    }

    private void sendFavsToSwrve() {
        for (SWFlyerDealer dealer : favDealers) {
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putSerializable(EXTRA_CITY, city);
        // These two keys are what onCreate reads back on restore.
        outState.putParcelableArrayList(EXTRA_DEALERS, dealerList);
    }


    @Override
    public void onDealerSelected(SWFlyerDealer dealer, boolean addToFavs) {
        if (addToFavs) {
            FavouritesManager.get().addFavourite(dealer.getDealer().getDealerId(), FavouritesManager.Type.FLYER_DEALER_NEW, dealer);
        } else {
            FavouritesManager.get().removeFavourite(dealer.getDealer().getDealerId(), FavouritesManager.Type.FLYER_DEALER_NEW);
        }
        // The next state comes from the manager's full favourites list after the change: SKIP once
        // none are left, DONE otherwise.
        onboardingNavigationListener.setNextState(FavouritesManager.get().getFavouriteDealers().isEmpty() ?
                OnboardingNavigationListener.NextState.SKIP :
                OnboardingNavigationListener.NextState.DONE);
    }

    @Override
    public void trackClick(int itemId, String name, boolean isAdded) {
        // The same action name goes to both trackers, together with the dealer name and item id.
        String action = isAdded ? "bookmark" : "bookmarkremove";
        YPTracker.track(new TCTouch(action, String.format("%s_%s", "onboarding", "dealers"), name, itemId));
        GoogleAnalyticsHelper.getInstance().trackEvent("CLICK", String.format("%s_%s", "onboarding", "dealers"), action + "_" + name, itemId);
    }

    @Override
    public boolean needToTrack() {
        return true;
    }

    @Override
    public void setupPageView() {
        getAMPage().setName(getPageNameWithCampaign(String.format("%s_%d", "onboarding", onboardingStepNumber)));
        getAMPage().setMainCategory("onboarding");
        getAMPage().getPageCategories().add("dealers");
    }

    @Override
    public void onYPCity(City city) {
        // A new or first city resets the cache timestamp so the reload goes to the network; the
        // same city may reuse the cache.
        if (this.city == null || !this.city.equals(city)) {
            Preferences.setLong(getActivity(), PREFS_LAST_LOADED_TIMESTAMP, 0);
        }
        this.city = city;
        loadData();
    }

    @Override
    public void onGeolocationRequest() {

    }

    @Override
    public void onCityExpired() {

    }

    @Override
    public void onLocationNotFound() {
        showError(Error.Type.LOCATION_NOT_FOUND_ERROR);
    }

    private void showError(Error.Type errorType) {
        // Errors set DONE so the user can still leave the step; the retry button runs the full
        // load again.
        onboardingNavigationListener.setNextState(OnboardingNavigationListener.NextState.DONE);
        hideLoading();
        Error.showError(getActivity(), root, errorType, -1, new Error.OnRetryListener() {
            @Override
            public void onRetry() {
                loadData();
            }
        });
    }

    public void onEvent(ConnectivityChangeEvent event) {
        if (event.connected) {
            loadData();
        } else if (dealerList != null && dealerList.size() == 0) {
            showError(Error.Type.NETWORK_ERROR);
        }
    }
}
