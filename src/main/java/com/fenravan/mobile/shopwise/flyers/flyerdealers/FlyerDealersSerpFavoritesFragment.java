/*
 * Lists the user's favourite flyer dealers, using the dealer results page it extends. Instead of
 * querying by city and categories, loading reads the favourites from FavouritesManager on the
 * calling thread and passes them to the inherited handleResponse. The refine button is hidden and
 * tracking is set up as a manual "favorites" search page. An empty result gets its own layout,
 * while other errors use the standard error view with a retry.
 */
package com.fenravan.mobile.shopwise.flyers.flyerdealers;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fenravan.android.bo.DslDealer;
import com.fenravan.mobile.shopwise.R;
import com.fenravan.mobile.shopwise.SWApplication;
import com.fenravan.mobile.shopwise.favourites.FavouritesManager;
import com.fenravan.mobile.shopwise.navigation.Action;
import com.fenravan.mobile.shopwise.utils.Error;
import com.fenravan.tracker.zentaTix.TCPage;
import com.fenravan.ypcity.model.City;

import java.util.List;

public class FlyerDealersSerpFavoritesFragment extends FlyerDealersSerpFragment {

    public static FlyerDealersSerpFavoritesFragment newInstance(Action action) {
        FlyerDealersSerpFavoritesFragment fragment = new FlyerDealersSerpFavoritesFragment();
        Bundle args = new Bundle();
        args.putSerializable("ACTION", action);
        // The campaign is also stored under its own key, "CAMPAIGN", next to the Action.
        args.putSerializable("CAMPAIGN", action.getCampaign());
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected void loadFlyerDealers(City city, int[] categories) {
        loadFlyerDealers();
    }

    private void loadFlyerDealers() {
        mProgress.setVisibility(View.VISIBLE);
        // Favourite dealers are loaded locally
        List<DslDealer> dslDealers = FavouritesManager.get().getFavouriteDealers();
        // The result count comes straight from the local list size before the list is handed on.
        mResultCount = dslDealers.size();
        mProgress.setVisibility(View.GONE);
        handleResponse(dslDealers);
    }

    @Override
    protected void setupRefineButton() {
        if (mRefineButton != null) mRefineButton.setVisibility(View.GONE);
    }

    @Override
    public void setupPageView() {

        // zentaTix

        // page mode
        getAMPage().setTrackMode(TCPage.TrackMode.TRACK_MODE_MANUAL);
        getAMPage().setName(getPageNameWithCampaign("resultpage"));
        getAMPage().setMainCategory("search");
        getAMPage().getPageCategories().add("serp");
        getAMPage().getPageCategories().add("flyers");
        getAMPage().getParams().put("#se_what#", "{'favorites'}");
        getAMPage().getParams().put("#se_section#", "flyers");

    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    protected void showError(Error.Type errorType) {
        // No results means there are no favourites, so a dedicated empty layout replaces the
        // generic error.
        if (errorType == Error.Type.NO_RESULTS_ERROR) {
            Error.clearError(mContainer);
            // No favorites
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_flyer_favourites_empty, null);
            view.setTag("Error");
            TextView label1 = (TextView) view.findViewById(R.id.errorMsg1);
            label1.setTypeface(SWApplication.getTypeFace("museo-300.otf"));
            TextView label2 = (TextView) view.findViewById(R.id.errorMsg2);
            label2.setTypeface(SWApplication.getTypeFace("museo-100.otf"));
            mContainer.addView(view);
        } else
            Error.showError(getActivity(), mContainer, errorType, -1, new Error.OnRetryListener() {
            @Override
            public void onRetry() {
                // Retry reloads through the override above, which ignores the city and reads the
                // favourites again.
                loadFlyerDealers(mDealersAdapter.getCity(), null);
            }
        });
    }


}
