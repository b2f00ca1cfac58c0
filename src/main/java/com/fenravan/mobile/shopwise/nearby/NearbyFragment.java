/*
 * Shows nearby deals in a map child fragment and adds a list of the deals inside the map's bounds
 * to the same container when the action-bar button is pressed; pressing it again, or pressing
 * back, removes the list and shows the map again. Fragment tags in the child fragment manager are
 * the only record of which view is showing, and the button icon is recomputed from them after each
 * switch. An optional countdown bar is driven by the action's expire_date parameter, and the page
 * view is sent when the map reports its result count through onResults.
 */
package com.fenravan.mobile.shopwise.nearby;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.fenravan.mobile.shopwise.R;
import com.fenravan.mobile.shopwise.base.BaseFragment;
import com.fenravan.mobile.shopwise.navigation.Action;
import com.fenravan.mobile.shopwise.opportunities.OpportunityGeoSerpFragment;
import com.fenravan.tracker.YPTracker;
import com.fenravan.tracker.zentaTix.TCPage;
import com.fenravan.tracker.zentaTix.TCTouch;
import com.fenravan.ypcity.YpCityManager;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class NearbyFragment extends BaseFragment
        implements NearbyMapFragment.OnResultsListener {

    private ViewGroup mainView;
    private NearbyMapFragment nearbyMapFragment;
    private OpportunityGeoSerpFragment serpFragment;


    @InjectView(R.id.countdown_container)
    ViewGroup counterContainer;
    private CountDown countDown;
    /**
     * Set as a side effect of hasCountdown and read by setupCountdown right afterwards.
     */
    DateTime counterExpiration;


    @InjectView(R.id.container)
    ViewGroup fragmentContainer;

    /**
     * The action travels in the arguments bundle under "ACTION", so it survives fragment
     * recreation; onAttach reads it back into mAction.
     */
    public static NearbyFragment newInstance(Action action) {
        NearbyFragment fragment = new NearbyFragment();
        Bundle extras = new Bundle();
        extras.putSerializable("ACTION", action);
        fragment.setArguments(extras);

        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        setHasOptionsMenu(true);
        mAction = (Action) getArguments().getSerializable("ACTION");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = (ViewGroup) inflater.inflate(R.layout.fragment_nearby, null, false);
        ButterKnife.inject(this, mainView);

        setupCountdown();

        // After recreation the child manager may already hold the map fragment, and picking it up
        // by tag keeps loadMapFragment from adding a second one.
        if(nearbyMapFragment == null)
            nearbyMapFragment = (NearbyMapFragment) getChildFragmentManager().findFragmentByTag(NearbyMapFragment.class.getName());
        loadMapFragment();

        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(mAction.getTitle());
        return mainView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        menu.add(0, 123, 0, "")
                .setIcon(getSwitchIcon())
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    /**
     * Shows the map icon while the list is on screen and the list icon otherwise, so the icon
     * names the view the button switches to.
     */
    private int getSwitchIcon() {
        return getChildFragmentManager().findFragmentByTag(OpportunityGeoSerpFragment.class.getName()) != null ?
                R.drawable.ic_action_map :
                R.drawable.ic_action_list;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // When both fragments are present the list is showing and is about to be removed, so the
        // map's page view is tracked again; otherwise the list is about to open.
        if(getChildFragmentManager().findFragmentByTag(NearbyMapFragment.class.getName()) != null &&
                getChildFragmentManager().findFragmentByTag(OpportunityGeoSerpFragment.class.getName()) != null) {
            YPTracker.track(new TCTouch("#lk_name#", "map_nearby", "#lk_pos#", "header", "#lk_area#", "1"));
            nearbyMapFragment.trackPageView();
        }
        else {
            YPTracker.track(new TCTouch("#lk_name#", "list_nearby", "#lk_pos#", "header", "#lk_area#", "1"));
        }
        switchFragment();
        return true;
    }

    private void setupCountdown() {
        if (hasCountdown()) {
            counterContainer.setVisibility(View.VISIBLE);
            countDown = new CountDown(counterExpiration);
            countDown.addTo(counterContainer);
            countDown.setListener(new CountDown.OnExpiredListener() {
                @Override
                public void onExpired() {
                    countDown.detach();
                    counterContainer.setVisibility(View.GONE);
                }
            });
        } else {
            counterContainer.setVisibility(View.GONE);
        }
    }

    private boolean hasCountdown() {
        boolean result = false;
        // A missing key yields null, which parseLong rejects; that failure and any other are
        // swallowed and mean no countdown. The value is read as epoch milliseconds in UTC, and a
        // time already past also gives false.
        String exp = (String) mAction.getParams().get("expire_date");
        try {
            long ts = Long.parseLong(exp);
            counterExpiration = new DateTime(ts, DateTimeZone.UTC);
            if (counterExpiration != null && new DateTime().isBefore(counterExpiration)) {
                result = true;
            }
        } catch (Exception e) {
        }

        return result;
    }

    /**
     * Pending transactions run immediately so the menu rebuild that follows already sees whether
     * the list is present when it picks the icon.
     */
    private void switchFragment() {
        if (getChildFragmentManager().findFragmentByTag(OpportunityGeoSerpFragment.class.getName()) != null) {
            getChildFragmentManager().beginTransaction().remove(getChildFragmentManager().findFragmentByTag(OpportunityGeoSerpFragment.class.getName())).commit();
            getChildFragmentManager().executePendingTransactions();
        }
        else
            loadListFragment();
        getActivity().invalidateOptionsMenu();
    }

    private void loadMapFragment() {
        if(nearbyMapFragment == null) {
            nearbyMapFragment = NearbyMapFragment.newInstance(mAction);
            getChildFragmentManager().beginTransaction()
                    .add(R.id.container, nearbyMapFragment, nearbyMapFragment.getClass().getName())
                    .commit();
            getChildFragmentManager().executePendingTransactions();
        }
    }

    private void loadListFragment() {
        Action action = new Action();
        // The list gets only the deals the map currently holds inside its bounds, shown as a
        // single unpaginated set.
        action.setDeals(nearbyMapFragment.getDealsInBounds());
        action.getParams().put("EXTRA_IS_PAGINATED", false);
        serpFragment = OpportunityGeoSerpFragment.newInstance(action);
        getChildFragmentManager().beginTransaction()
                .add(R.id.container, serpFragment, serpFragment.getClass().getName())
                .commit();
        getChildFragmentManager().executePendingTransactions();
    }

    @Override
    public String getActionBarTitle() {
        return mAction.getTitle();
    }

    /**
     * Works with the manual track mode set in setupPageView: the page is filled with the search
     * context, the current city's name and the result count, and is sent from here.
     */
    @Override
    public void onResults(int count) {
        getAMPage().setName(getPageNameWithCampaign("resultpage"));
        getAMPage().getParams().put("#se_what#", "nearbysearch");
        getAMPage().getParams().put("#se_where#", YpCityManager.get().getCurrentCity(getActivity()).getName());
        getAMPage().getParams().put("#se_results#", String.valueOf(count));
        getAMPage().getParams().put("#se_section#", "nearby");

        trackPage();
    }

    @Override
    public boolean needToTrack() {
        return true;
    }

    @Override
    public void setupPageView() {
        getAMPage().setTrackMode(TCPage.TrackMode.TRACK_MODE_MANUAL);
    }

    @Override
    public synchronized void trackPage() {
        super.trackPage();
    }

    @Override
    public boolean onBackPressed() {
        // Back closes the list when it is open and consumes the event; with only the map shown it
        // returns false so the host handles back.
        if (getChildFragmentManager().findFragmentByTag(OpportunityGeoSerpFragment.class.getName()) != null) {
            switchFragment();
            return true;
        } else
            return false;
    }
}
