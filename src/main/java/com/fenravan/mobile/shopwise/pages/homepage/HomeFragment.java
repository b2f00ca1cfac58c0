/*
 * Hosts the home screen's tabbed ViewPager and keeps page tracking and view indexing following the
 * selected tab. newInstance stores the action in the arguments and onAttach copies it to mAction;
 * onCreateView inflates the pager, onActivityCreated restores the saved tab, builds the adapter
 * and wires the TabLayout with icons and listeners, and onStart picks the first tab and hands the
 * action over through setPage. indexToBeUsedByOnPageSelected is the shared state: -1 means no page
 * has been indexed, otherwise it names the page whose indexing endIndexing closes. onPause ends
 * indexing and onResume replays the last selection to restart it.
 */
package com.fenravan.mobile.shopwise.pages.homepage;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenravan.mobile.shopwise.R;
import com.fenravan.mobile.shopwise.base.BaseFragment;
import com.fenravan.mobile.shopwise.base.HomeBaseFragment;
import com.fenravan.mobile.shopwise.base.SWMainSectionsAdapter;
import com.fenravan.mobile.shopwise.config.action.values.ActionTypeInputKey;
import com.fenravan.mobile.shopwise.config.action.values.ActionTypeInputValues;
import com.fenravan.mobile.shopwise.navigation.Action;
import com.fenravan.tracker.zentaTix.TCPage;

public class HomeFragment extends HomeBaseFragment {

    /**
     * Bundle key for indexToBeUsedByOnPageSelected across recreation.
     */
    private final static String ADAPTER_PAGE_INDEX = "ADAPTER_PAGE_INDEX";
    private ViewPager viewPager;
    //Index of the last selected page of this fragment
    public int indexToBeUsedByOnPageSelected = -1;
    private TabLayout tabLayout;
    private SWMainSectionsAdapter adapter;

    public static HomeFragment newInstance(Action action) {
        HomeFragment homeFragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putSerializable("ACTION", action);
        homeFragment.setArguments(args);
        return homeFragment;
    }

    @Override
    protected boolean isIndexingAutomatic() {
        return false;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mAction = (Action) getArguments().getSerializable("ACTION");
    }

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // If the page's fragment is not registered yet nothing happens, and the stored index
            // still names the earlier page.
            final BaseFragment fragment = adapter.getRegisteredFragment(position);
            if (fragment != null) {
                // Runs before the index is updated, so it closes the page being left rather than
                // the new one.
                endIndexing();
                indexToBeUsedByOnPageSelected = position;

                fragment.indexViewStart(true);
                fragment.trackPage();
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    protected void endIndexing() {
        if (indexToBeUsedByOnPageSelected > -1 && adapter.getRegisteredFragment(indexToBeUsedByOnPageSelected) != null) {
            adapter.getRegisteredFragment(indexToBeUsedByOnPageSelected).indexViewEnd(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        endIndexing();
    }

    @Override
    public void setupPageView() {
        //Pages are tracked manually, per selected tab
        getAMPage().setTrackMode(TCPage.TrackMode.TRACK_MODE_MANUAL);
    }

    @Override
    public synchronized void trackPage() {
        //Track only the fragment of the currently visible page
        adapter.getRegisteredFragment(viewPager.getCurrentItem()).trackPage();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewPager = (ViewPager) inflater.inflate(R.layout.homepage_pager_fragment_layout, container, false);
        return viewPager;
    }

    @Override
    public void onResume() {
        super.onResume();

        //Re-select the last page so its indexing and tracking start again
        int index = indexToBeUsedByOnPageSelected > -1 ? indexToBeUsedByOnPageSelected : viewPager.getCurrentItem();
        // Calls the listener directly, so indexing and tracking restart even though the pager did
        // not change page; for example a stored index of 2 restarts page 2.
        onPageChangeListener.onPageSelected(index);
    }

    /**
     * Switches to the tab of the action's main index, if there is one.
     *
     * @param action the new action
     */
    @Override
    public void onNewAction(Action action) {
        Integer topHierarchyMainIndex = action.getMainIndex();
        // The adapter is null until onActivityCreated, and actions arriving earlier or without a
        // main index are ignored.
        if (topHierarchyMainIndex != null && adapter != null) {
            setPage(topHierarchyMainIndex, action);
        }
    }

    /**
     * The saved value may be -1, which onActivityCreated treats as nothing stored.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {

        //Save the selected page index
        outState.putInt(ADAPTER_PAGE_INDEX, indexToBeUsedByOnPageSelected);
        // Saved before the super call.
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onBackPressed() {
        boolean eaten = false;
        // On any tab but the first, back returns to tab 0 and is consumed; on tab 0 it returns
        // false so the caller handles it.
        if (viewPager != null && viewPager.getCurrentItem() != 0) {
            //Go back to the first tab
            setPage(0, mAction);

            eaten = true;
        }
        return eaten;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final AppCompatActivity activity = (AppCompatActivity) getActivity();

        //Restore the page index saved before the fragment was recreated
        if (savedInstanceState != null) {
            final int storedIndexInIntance = savedInstanceState.getInt(ADAPTER_PAGE_INDEX);
            // A stored 2 replaces the current index with 2, while a stored -1 keeps whatever value
            // the field already has.
            indexToBeUsedByOnPageSelected = storedIndexInIntance != -1 ? savedInstanceState.getInt(ADAPTER_PAGE_INDEX) : indexToBeUsedByOnPageSelected;
        }

        tabLayout = (TabLayout) activity.findViewById(R.id.app_bar_tab_layout);
        adapter = new SWMainSectionsAdapter(getChildFragmentManager(), activity, mAction);

        viewPager.setAdapter(adapter);
        // Keeps one page on each side of the current one alive.
        viewPager.setOffscreenPageLimit(1);
        tabLayout.setClickable(true);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
        // Icons are set by TabIndex ordinal, so the adapter must expose at least four tabs in that
        // order.
        tabLayout.getTabAt(TabIndex.HOME.ordinal()).setIcon(getResources().getDrawable(R.drawable.tab_bar_icon_home));
        tabLayout.getTabAt(TabIndex.SHOPPING.ordinal()).setIcon(getResources().getDrawable(R.drawable.tab_bar_icon_shop));
        tabLayout.getTabAt(TabIndex.FLYERS.ordinal()).setIcon(getResources().getDrawable(R.drawable.tab_bar_icon_flyers));
        tabLayout.getTabAt(TabIndex.FAVS.ordinal()).setIcon(getResources().getDrawable(R.drawable.tab_bar_icon_fav));
        // The TabLayout listener keeps the tab indicator in step with swipes; the second listener
        // handles indexing and tracking.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        viewPager.addOnPageChangeListener(onPageChangeListener);
    }

    @Override
    public void onStart() {
        super.onStart();
        //Select the current page before handing over the action
        if (indexToBeUsedByOnPageSelected > -1) {
            // A page remembered from earlier wins, and the action is flagged as coming from the
            // background.
            setPage(indexToBeUsedByOnPageSelected, mAction, true);
        } else {
            //Flyer and deals actions open their own tabs; anything else uses the action's main index
            if (ActionTypeInputValues.ActionId.FLYER.toString().equals(mAction.get(ActionTypeInputKey.ACTION).toString())) {
                // A FLYER action opens the FLYERS tab (index 2), a DEALS action opens SHOPPING
                // (index 1).
                setPage(TabIndex.FLYERS.ordinal(), mAction);
            } else if (ActionTypeInputValues.ActionId.DEALS.toString().equals(mAction.get(ActionTypeInputKey.ACTION.toString()))) {
                setPage(TabIndex.SHOPPING.ordinal(), mAction);
            } else {
                setPage(getIndex(mAction), mAction);
            }
        }
    }

    protected void setPage(int index, Action action) {
        setPage(index, action, false);
    }

    protected void setPage(int index, Action action, boolean comingFromBackground) {
        // The flag is set on the action before any fragment sees it, so the target page can read
        // it in onNewAction.
        action.setComingFromBackground(comingFromBackground);

        viewPager.setCurrentItem(index);
        tabLayout.getTabAt(index).select();
        // Only a page whose fragment is already registered receives the action.
        if (adapter.getRegisteredFragment(index) != null) {
            adapter.getRegisteredFragment(index).onNewAction(action);
        }
    }

    private Integer getIndex(Action action) {
        Integer index = 0;
        try {
            //Prefer the last selected page, else the action's main index; fall back to the first tab
            index = (indexToBeUsedByOnPageSelected != 0 && indexToBeUsedByOnPageSelected != -1) ? indexToBeUsedByOnPageSelected
                    : (Integer) action.getMainIndex();
            if (index > 3){
                throw new Exception();
            }
        } catch (Exception e) {
            index = 0;
        }
        return index;
    }

    @Nullable
    @Override
    public String getActionBarTitle() {
        return null;
    }

    /**
     * Ordinals 0 to 3 are used directly as tab positions for icons and for setPage.
     */
    public enum TabIndex {

        HOME, SHOPPING, FLYERS, FAVS;
    }

    /**
     * Null until onCreateView has run.
     */
    public ViewPager getViewPager(){
        return this.viewPager;
    }

}
