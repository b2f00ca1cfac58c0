/*
 * Hosts a pager with three favourites tabs (dealers, deals and snapshots), each a multi-selection
 * child fragment created by the nested adapter. The starting tab comes from a saved index or from
 * the TYPE input of the Action given at creation, and later actions can move the pager through
 * onNewAction. mLastIndex is the shared state: onPageSelected and onNewAction write it,
 * onSaveInstanceState stores it, and the posted runnables read it. On each page change the other
 * tabs' selections are cleared after a short delay, the page view is tracked, and the snapshots
 * tab starts a sync service.
 */
package com.fenravan.mobile.shopwise.favourites;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.fenravan.mobile.shopwise.R;
import com.fenravan.mobile.shopwise.base.BaseFragment;
import com.fenravan.mobile.shopwise.base.ExtendedFragmentStatePagerAdapter;
import com.fenravan.mobile.shopwise.base.HomeBaseFragment;
import com.fenravan.mobile.shopwise.base.MultiSelectionFragment;
import com.fenravan.mobile.shopwise.config.action.values.ActionTypeInputKey;
import com.fenravan.mobile.shopwise.config.action.values.ActionTypeInputValues;
import com.fenravan.mobile.shopwise.flyers.viewer.snapshot.FlyersSnapshotsFragment;
import com.fenravan.mobile.shopwise.flyers.viewer.snapshot.SnapshotsSyncIntentService;
import com.fenravan.mobile.shopwise.navigation.Action;
import com.fenravan.tracker.zentaTix.TCPageViewFragment;

public class FavouritesFragment extends HomeBaseFragment implements ViewPager.OnPageChangeListener {

    /**
     * Argument key under which newInstance stores the Action and onAttach reads it back.
     */
    public static final String ACTION = "action";
    @InjectView(R.id.fragment_favorites_tabs)
    TabLayout mTabs;
    @InjectView(R.id.fragment_favorites_pager)
    ViewPager mViewPager;
    /**
     * Created in onCreateView and null before that, which trackPage and onBackPressed check for.
     */
    MyFragmentPagerAdapter mAdapter;

    /**
     * Tab to restore or select, with -1 meaning none is known yet; it is saved under "index" and
     * read back in the runnable posted by onCreateView.
     */
    private int mLastIndex = -1;

    /**
     * Main-thread handler used only for the delayed selection clears, so onDestroyView can cancel
     * all of them at once.
     */
    private final Handler mClearHandler = new Handler(Looper.getMainLooper());

    /**
     * Supplies the tabs by position: 0 dealers, 1 deals, 2 snapshots. getPageTitle, getItem and
     * getPageFromAction all rely on this same order.
     */
    public static class MyFragmentPagerAdapter extends ExtendedFragmentStatePagerAdapter {
        private Context context;

        public MyFragmentPagerAdapter(Context context, FragmentManager fm) {
            super(fm);
            this.context = context;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Any position outside 0..2 falls through and gives a null title.
            String result = null;
            switch (position) {
                case 0:
                    result = context.getString(R.string.flyer_favourite_title);
                    break;
                case 1:
                    result = context.getString(R.string.deal_favorite_title);
                    break;
                case 2:
                    result = context.getString(R.string.title_flyers_snapshots);
                    break;
            }
            return result;
        }

        @Override
        public Fragment getItem(int position) {
            // Any position outside 0..2 falls through and returns null.
            MultiSelectionFragment fragment = null;
            switch (position) {
                case 0:
                    fragment = FavouritesDealersFragment.newInstance(null);
                    break;
                case 1:
                    fragment = FavouritesDealsFragment.newInstance(null);
                    break;
                case 2:
                    fragment = FlyersSnapshotsFragment.newInstance(null);
                    break;
            }

            return fragment;
        }

        @Override
        public int getCount() {
            // Fixed at three; a new tab needs matching cases in getPageTitle, getItem and
            // getPageFromAction.
            return 3;
        }

    }

    @Override
    public String getActionBarTitle() {
        return getString(R.string.title_favorites);
    }

    /**
     * Helper function to create an Instance of the fragment with an Action
     */
    public static FavouritesFragment newInstance(Action action) {
        FavouritesFragment fragment = new FavouritesFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ACTION, action);
        // A null action throws here because getCampaign is called on it, and the runnable in
        // onCreateView also reads the action.
        bundle.putSerializable("CAMPAIGN", action.getCampaign());
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // mAction, which is inherited, is read back from the arguments on each attach, so after
        // recreation it is again the creation action.
        mAction = (Action) getArguments().getSerializable(ACTION);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
    	
        View view = inflater.inflate(R.layout.fragment_favorites, container, false);
        ButterKnife.inject(this, view);


        mAdapter = new MyFragmentPagerAdapter(getActivity(), getChildFragmentManager());
        // With three pages, a limit of 2 keeps every page attached whichever page is current.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setAdapter(mAdapter);
        mTabs.setupWithViewPager(mViewPager);

        // Deferred with post so the pager and its adapter are in place before the page is set; the
        // null check covers a view reset in the meantime.
        mViewPager.post(new Runnable() {
            @Override
            public void run() {
                if (mViewPager != null) {
                    // A saved index of -1 is ignored, leaving mLastIndex unchanged.
                    if (savedInstanceState != null && savedInstanceState.getInt("index") > -1)
                        mLastIndex = savedInstanceState.getInt("index");

                    // A known index is used only when the action also has a TYPE. Example: with
                    // saved index 1 and TYPE FLYERS the pager restores tab 1, but with no TYPE
                    // getPageFromAction gives tab 0.
                    if (mLastIndex > -1 && mAction.get(ActionTypeInputKey.TYPE) != null) {
                        mViewPager.setCurrentItem(mLastIndex);
                    } else {
                        mViewPager.setCurrentItem(getPageFromAction(mAction));
                    }
                    // Listeners are added only after the initial setCurrentItem, so that jump does
                    // not reach onPageSelected or clear selections.
                    mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabs));
                    mViewPager.addOnPageChangeListener(FavouritesFragment.this);
                    // onPageSelected is not called for the initially selected page, so track it here
                    trackItem();
                    // Opening straight onto the snapshots tab starts the sync here, as
                    // onPageSelected does for later switches.
                    if (mViewPager.getCurrentItem() == 2) {
                        SnapshotsSyncIntentService.start(getActivity(), SnapshotsSyncIntentService.Option.DEFAULT);
                    }
                }

            }
        });

        return view;
    }


    @Override
    public void onNewAction(Action action) {
        // A different action recomputes the target tab, while an equal one keeps mLastIndex, so
        // the pager returns to the last selected tab.
        if (!action.equals(mAction))
            mLastIndex = getPageFromAction(action);

        mViewPager.post(new Runnable() {
            @Override
            public void run() {
                if (mLastIndex > -1)
                    mViewPager.setCurrentItem(mLastIndex);
            }
        });
    }


    /**
     * Maps the action TYPE to a tab index. DEALS gives 1, CLIPPINGS and FLYERS give 2, and a
     * missing or unmatched TYPE gives 0.
     */
    protected int getPageFromAction(Action action) {
        int result = 0;

        if (action.get(ActionTypeInputKey.TYPE) != null) {
            // TYPE is compared with each group name as a string, so only an exact match moves away
            // from tab 0.
            if (action.get(ActionTypeInputKey.TYPE).equals(ActionTypeInputValues.GroupId.CLIPPINGS.toString())) {
                result = 2;
            } else if (action.get(ActionTypeInputKey.TYPE).equals(ActionTypeInputValues.GroupId.FLYERS.toString())) {
                result = 2;
            } else if (action.get(ActionTypeInputKey.TYPE).equals(ActionTypeInputValues.GroupId.DEALS.toString())) {
                result = 1;
            }
        }

        return result;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // -1 is saved when no page has been selected yet, and the restore step skips that value.
        outState.putInt("index", mLastIndex);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This removes only this fragment's delayed clearSelection callbacks.
        mClearHandler.removeCallbacksAndMessages(null);
        // Nulls the bound views, which is what the null checks in trackPage and in the runnable
        // posted by onCreateView test for.
        ButterKnife.reset(this);
    }

    @Override
    public synchronized void trackPage() {
        // Delegates tracking to the child fragment on the current tab, and does nothing before
        // onCreateView or after the views are reset.
        if (mAdapter != null && mViewPager != null) {
            if(mAdapter.getFragmentAt(mViewPager.getCurrentItem())!= null){
                ((BaseFragment) mAdapter.getFragmentAt(mViewPager.getCurrentItem())).trackPage();
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        // instantiateItem returns the child for the current position, creating it if needed; back
        // handling goes to that child, and false leaves back to the caller.
        if (mAdapter != null && mViewPager != null && mAdapter.instantiateItem(mViewPager, mViewPager.getCurrentItem()) != null) {
            return ((MultiSelectionFragment) mAdapter.instantiateItem(mViewPager, mViewPager.getCurrentItem())).onBackPressed();
        }
        return false;
    }


    @Override

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int i) {

        // Clear selection for others tabs
        for (int j = 0; j < mAdapter.getCount(); j++) {

            // getFragmentAt can give null for a page that does not exist yet, and the checks below
            // skip such pages.
            final MultiSelectionFragment fragment = (MultiSelectionFragment) mAdapter.getFragmentAt(j);
            if (j != i && fragment != null && fragment.getAdapter() != null && fragment.getAdapter().getSelection().size() > 0) {
                // The fragment is captured as final so the delayed runnable can reach it, and
                // onDestroyView cancels any still pending. Example: switching from tab 1 to tab 2
                // with two deals selected clears those two selections 250 ms later.
                mClearHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        fragment.getAdapter().clearSelection();
                    }
                }, 250);
            }

            // Only the selected page is marked visible to the user
            if (fragment != null) {
                fragment.setUserVisibleHint(j == i);
            }
        }

        trackItem();

        if (i == 2) {
            SnapshotsSyncIntentService.start(getActivity(), SnapshotsSyncIntentService.Option.DEFAULT);
        }

        // Store the current item
        mLastIndex = i;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private void trackItem() {
        // The cast treats every child page as a TCPageViewFragment, and a page not created yet
        // gives null and is skipped.
        TCPageViewFragment fragmentToTrack = (TCPageViewFragment) mAdapter.getFragmentAt(mViewPager.getCurrentItem());
        // Pages are tracked only while this fragment is itself visible to the user.
        if (fragmentToTrack != null && getUserVisibleHint()) {
            fragmentToTrack.trackPage();
        }
    }
}
