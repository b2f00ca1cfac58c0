/*
 * Shows flyer lists in tabs. There are two default pages (all dealers, latest flyers), plus an
 * event tab placed first when the events service returns a section for "flyers" that has widgets.
 * onCreateView injects the views and resets the page list. onResume restores the selected index
 * and starts loading events, and the event callbacks rebuild pageTypes and call setupViewPager,
 * which creates the adapter once and later only notifies it. FlyerPagerAdapter reads pageTypes
 * directly and builds each page through PageType, which calls the page class's static
 * newInstance(Action). The selected index lives in a static field, and onNewAction moves the pager
 * to the page an incoming Action asks for.
 */
package com.fenravan.mobile.shopwise.flyers.flyerdealers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.fenravan.android.webservice.helper.ResponseHandler;
import com.fenravan.mobile.shopwise.R;
import com.fenravan.mobile.shopwise.SWApplication;
import com.fenravan.mobile.shopwise.base.BaseFragment;
import com.fenravan.mobile.shopwise.base.ExtendedFragmentStatePagerAdapter;
import com.fenravan.mobile.shopwise.base.HomeBaseFragment;
import com.fenravan.mobile.shopwise.config.action.values.ActionTypeInputKey;
import com.fenravan.mobile.shopwise.config.action.values.ActionTypeInputValues;
import com.fenravan.mobile.shopwise.event.EventsHelper;
import com.fenravan.mobile.shopwise.event.bo.EventSection;
import com.fenravan.mobile.shopwise.event.bo.Events;
import com.fenravan.mobile.shopwise.flyers.FlyersSerpFragment;
import com.fenravan.mobile.shopwise.navigation.Action;
import com.fenravan.mobile.shopwise.navigation.AppIndexApiPage;
import com.fenravan.tracker.zentaTix.TCPageViewFragment;
import com.fenravan.ypcity.YpCityManager;
import com.fenravan.ypcity.model.City;

import de.greenrobot.event.EventBus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class FlyerDealersFragment extends HomeBaseFragment implements
        ViewPager.OnPageChangeListener, YpCityManager.OnYPCityListener {

    /**
     * Both default tabs are built once, when the class loads, with titles from the application
     * context. isPageTypesDefault and decidePage find them by equality, so they are still found
     * after an event tab is added.
     */
    private final static PageType ALL = new PageType(FlyerDealersSerpFragment.class, SWApplication.getAppContext().getResources().getString(R.string.flyer_tab_all), null);
    private final static PageType LATEST = new PageType(FlyersSerpFragment.class, SWApplication.getAppContext().getResources().getString(R.string.flyer_tab_latest), null);

    /**
     * Static, so the last selected index outlives a fragment instance and is shared by all
     * instances. onPageSelected writes it; onCreateView, onResume and FlyerPagerAdapter.getItem
     * read it.
     */
    private static int mViewPagerCurrentItem = 0;

    /**
     * List order is tab order. resetPageTypes replaces the whole list rather than editing it, and
     * the adapter reads it live, so every change must be followed by setting pageTypesUpdated.
     */
    private List<PageType> pageTypes;

    // Holding the index of the last selected tab
    private int mLastIndex = -1;

    // Page Components
    @InjectView(R.id.fragment_flyerdealers_tabs)
    TabLayout mTabs;
    @InjectView(R.id.fragment_flyerdealers_pager)
    ViewPager mViewPager;

    private FlyerPagerAdapter mAdapter;

    /**
     * The Action travels in the arguments under "ACTION" so it is restored with the fragment;
     * onAttach reads it back from there.
     */
    public static FlyerDealersFragment newInstance(Action action) {
        FlyerDealersFragment fragment = new FlyerDealersFragment();
        Bundle args = new Bundle();
        args.putSerializable("ACTION", action);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected boolean isIndexingAutomatic() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Relies on the fragment having been created through newInstance, which put the Action in
        // the arguments.
        mAction = (Action) getArguments().getSerializable("ACTION");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // This registration is undone in onDestroyView, so it follows the view lifecycle.
        EventBus.getDefault().register(this);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_flyerdealers, null);
        ButterKnife.inject(this, view);

        resetPageTypes();

        boolean isRestarting = isRestarting();
        // On first creation the adapter is null, and the pager is set up later by the event
        // callbacks. When the view is rebuilt for an instance that already has an adapter, the
        // pager is set up again at once at the stored index.
        if (isRestarting) {
            setupViewPager(mViewPagerCurrentItem);
        }

        return view;
    }

    /**
     * Checks whether the fragment is restarting with an already created adapter.
     *
     * @return true if we are restarting
     */
    private boolean isRestarting() {
        // mAdapter is only assigned in setupViewPager, so this is true once the pager has been set
        // up at least once for this instance.
        return mAdapter != null;
    }

    @Override
    public void onResume() {
        super.onResume();

        // apply the page index from before
        mViewPager.setCurrentItem(mViewPagerCurrentItem, false);

        YpCityManager.get().register(this);
        // A known city calls onYPCity, which starts app indexing.
        City city = YpCityManager.get().getCurrentCity(getActivity());
        if (city != null) {
            onYPCity(city);
        }

        checkForEventsAndSetupViewPager();
    }


    protected boolean isPageTypesDefault() {
        // True only for exactly the two default tabs; an event tab makes the size three and the
        // check false.
        return (pageTypes != null && pageTypes.size() == 2 && pageTypes.contains(ALL) && pageTypes.contains(LATEST));
    }

    protected void checkForEventsAndSetupViewPager() {
        // Two chained asynchronous requests: first all events are loaded, then the section for
        // page "flyers" is requested. The success path checks isAlive before it touches any views.
        EventsHelper.getInstance().loadEvents(getActivity(), new ResponseHandler<Events>() {
            @Override
            public void onSuccess(Events responseObject) {
                EventsHelper.getInstance().getEventForPage(getActivity(), "flyers", new ResponseHandler<EventSection>() {
                    @Override
                    public void onSuccess(EventSection responseObject) {

                        if (isAlive()) {
                            // By default the current tab stays selected unless the page list
                            // changes shape.
                            int pageIndex = mViewPager.getCurrentItem();

                            if (responseObject != null && responseObject.getWidgets() != null && responseObject.getWidgets().length > 0) {
                                Bundle pageTypeBundle = new Bundle();
                                pageTypeBundle.putSerializable("eventSection", responseObject);
                                PageType pageType = new PageType(FlyersSerpFragment.class, responseObject.getTitle(), pageTypeBundle);

                                // PageType equality ignores the bundle, so a section whose title
                                // matches the tab already shown is not added again. A new title
                                // replaces the list with the defaults plus the new tab at index 0,
                                // giving [event, ALL, LATEST], and selects that tab.
                                if (!pageTypes.contains(pageType)) {
                                    resetPageTypes();
                                    pageTypes.add(0, pageType);
                                    pageIndex = 0;

                                    pageTypesUpdated = true;
                                }

                            } else {
                                // No usable section. If an event tab was showing, the list shrinks
                                // from three to two, so the index goes back to 0 and cannot point
                                // past the end. If the list was already default, the current tab
                                // stays.
                                if (!isPageTypesDefault()) {
                                    pageIndex = 0;
                                }
                                resetPageTypes();
                                pageTypesUpdated = true;
                            }

                            setupViewPager(pageIndex);
                        }
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        // Only a NoResultsException is handled. With more than two pages an event
                        // tab is still present, so the list is reset; the current index is kept
                        // while it is in range, otherwise 0 is used.
                        if (mViewPager != null && (error instanceof com.fenravan.mobile.shopwise.utils.Error.NoResultsException)) {
                            if (mAdapter != null && mAdapter.getCount() > 2) {
                                int i = isRestarting() && mViewPager.getCurrentItem() < mAdapter.getCount() ? mViewPager.getCurrentItem() : 0;

                                resetPageTypes();
                                pageTypesUpdated = true;

                                setupViewPager(i);
                            } else {
                                setupViewPager(mViewPagerCurrentItem);
                            }
                        }
                    }
                });
            }

            @Override
            public void onFailure(Throwable error) {
                // When events cannot be loaded at all, the pager is set up with whatever list is
                // current and stays on the current tab.
                if(isAlive()) {
                    setupViewPager(mViewPager.getCurrentItem());
                }
            }
        });
    }

    protected void resetPageTypes() {

        // Builds a new list every time, so the adapter must be notified; callers set
        // pageTypesUpdated after calling this.
        pageTypes = new ArrayList<PageType>();

        pageTypes.add(ALL);
        pageTypes.add(LATEST);
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Gives the EventBus registration in onCreateView a handler method; the message itself is
     * ignored.
     */
    public void onEvent(EventsHelper.EventsLoadedMessage event) {
    }


    /**
     * Set whenever pageTypes is replaced. setupViewPager consumes it, so an existing adapter is
     * notified only once per change.
     */
    private boolean pageTypesUpdated = false;

    /**
     * Setting up the ViewPager of the Fragment
     */
    protected void setupViewPager(int pageIndex) {

        if (mViewPager != null) {

            // setup pager
            if (mViewPager.getAdapter() == null) {

                mAdapter = new FlyerPagerAdapter(getChildFragmentManager(), mAction);

                mViewPager.setAdapter(mAdapter);
                // Keeps two pages alive on each side of the current one, so with three tabs all of
                // them stay in memory.
                mViewPager.setOffscreenPageLimit(2);
                mTabs.setupWithViewPager(mViewPager);
                mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabs));
                // This fragment listens as well, so onPageSelected can record the index and update
                // visibility hints.
                mViewPager.addOnPageChangeListener(this);
            } else {
                if (pageTypesUpdated) {
                    mViewPager.getAdapter().notifyDataSetChanged();
                    mTabs.invalidate();
                    pageTypesUpdated = false;
                }
            }

        }

        mViewPager.setCurrentItem(pageIndex, false);
    }

    private PageType[] getCampaignPageTypesForAdapter() {
        // Returns a one-element array with the page that decidePage picks for mAction.
        return new PageType[]{pageTypes.get(decidePage(mAction))};
    }

    /**
     * The adapter for the ViewPager
     */
    class FlyerPagerAdapter extends ExtendedFragmentStatePagerAdapter {
        private Action mAction;

        public FlyerPagerAdapter(FragmentManager fm, Action action) {
            super(fm);
            mAction = action;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return pageTypes.get(position).mTitle;
        }

        @Override
        public Fragment getItem(int position) {
            Action action;
            // Only the page at the stored selected index gets the real Action, unless that Action
            // carries a campaign, in which case every page gets it. Other pages get an empty
            // Action. For example, with stored index 0 and no campaign, page 1 gets new Action()
            // and page 0 gets mAction.
            if (mViewPagerCurrentItem != position && (mAction == null || mAction.getCampaign() == null)) {
                action = new Action();
            } else {
                action = mAction;
            }

            Bundle pageArgs = pageTypes.get(position).mBundle;
            if (pageArgs != null) {
                // first we set the other name value pairs to the extra of the result page action
                // The entries go on a copy, so the shared mAction does not keep the event section.
                Action pageAction = new Action();
                pageAction.setParams(new Hashtable<>(action.getParams()));
                pageAction.setCampaign(action.getCampaign());
                action = pageAction;
                // Every bundle entry, such as "eventSection", is added to that page's Action copy.
                for (String key : pageArgs.keySet()) {
                    action.add(key, pageArgs.get(key));
                }
            }

            // Can be null when the page class's newInstance cannot be invoked.
            return pageTypes.get(position).getFragment(action);
        }


        @Override
        public int getCount() {
            return pageTypes.size();
        }

        @Override
        public float getPageWidth(int position) {
            float width = super.getPageWidth(position);

            Log.d("ViewPager", "Width : " + width);
            return width;
        }

        @Override
        public int getItemPosition(Object object) {
            // causes adapter to reload views
            Log.d("WWW", object.toString());

            // Returning POSITION_NONE for every page makes notifyDataSetChanged drop and rebuild
            // all pages. This is needed because positions shift when an event tab is added or
            // removed.
            return PagerAdapter.POSITION_NONE;
        }
    }

    @Override
    public void onPause() {
        YpCityManager.get().unregister(this);

        // Removes every pending message and callback on this fragment's handler.
        handler.removeCallbacksAndMessages(null);

        if (mViewPager != null && mViewPager.getHandler() != null) {
            mViewPager.removeCallbacks(runnable);
        }

        super.onPause();
    }

    @Override
    public void onStop() {
        // Pairs with indexViewStart, which is called from onYPCity.
        if (hasIndexingStarted())
            indexViewEnd();
        super.onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Lets the city manager see the result before the base class handles it.
        YpCityManager.get().onActivityResult(this, requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public String getActionBarTitle() {
        return getResources().getString(R.string.title_flyers);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

        // Stored in the static field so getItem and a later onResume use the same index.
        mViewPagerCurrentItem = position;

        // Resume new pager item
        TCPageViewFragment fragment = (TCPageViewFragment) mAdapter.getFragmentAt(mViewPager.getCurrentItem());

        // Only the selected page gets a true visibility hint; positions the adapter has no
        // fragment for are skipped.
        for (int i = 0; i < mAdapter.getCount(); i++) {
            Fragment frag = mAdapter.getFragmentAt(i);
            if (frag != null) {
                frag.setUserVisibleHint(i == position);
            }
        }

        // Track the newly selected page
        if (fragment != null && getUserVisibleHint()) {
            fragment.trackPage();
        }

        mLastIndex = position;
    }

    /**
     * Decide page index to select based on action
     */
    private int decidePage(Action action) {
        // LATEST is chosen when GROUP or SUBSECTION equals the latest group id; every other case,
        // including dealer ids or categories, returns ALL. Indexes come from the current list, so
        // with an event tab first LATEST is 2, not 1.
        if (ActionTypeInputValues.GroupId.GROUP_LATEST.toString()
                .equals(action.getString(ActionTypeInputKey.GROUP)) ||
                ActionTypeInputValues.GroupId.GROUP_LATEST.toString()
                        .equals(action.getString(ActionTypeInputKey.SUBSECTION))) {
            return pageTypes.indexOf(LATEST);
        } else if (ActionTypeInputValues.GroupId.GROUP_ALL.toString()
                .equals(action.getString(ActionTypeInputKey.GROUP)) ||
                ActionTypeInputValues.GroupId.GROUP_ALL.toString()
                        .equals(action.getString(ActionTypeInputKey.SUBSECTION)) ||
                action.getFlyerDealerIds().length > 0 || action.getCategories().length > 0) {
            return pageTypes.indexOf(ALL);
        } else {
            return pageTypes.indexOf(ALL);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onYPCity(City city) {
        indexViewStart();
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
    public synchronized void trackPage() {

        // Passes tracking on to the visible child page, but only once the adapter exists and that
        // page has been created.
        if (isRestarting() && mViewPager != null && mAdapter.getFragmentAt(mViewPager.getCurrentItem()) != null) {
            ((BaseFragment) mAdapter.getFragmentAt(mViewPager.getCurrentItem())).trackPage(); // give event to child
        }

    }

    @Override
    public AppIndexApiPage getAppIndexApiPage() {
        AppIndexApiPage appIndexApiPage = new AppIndexApiPage();
        City city = YpCityManager.get().getClosestTopCity(getActivity());
        // Falls back to an empty slug when no closest top city is known.
        appIndexApiPage.setRelativePath(getString(R.string.appIndexApiRelativePathFlyers, city != null ? city.getSlug() : ""));
        appIndexApiPage.setSearchExpression(getString(R.string.app_index_expression_flyers));
        return appIndexApiPage;
    }

    @Override
    public void onNewAction(final Action action) {
        // A fragment that is restarting ignores actions coming back from the background, so the
        // user's current tab is kept.
        if (isRestarting() && action.isComingFromBackground()) {
            return;
        }

        // The page is recomputed only for a different Action, or when no tab has been recorded
        // yet.
        if (!action.equals(mAction) || mLastIndex < 0) {
            mLastIndex = decidePage(action);
        }

        mAction = action;

        // now lets update our viewpager to match this
        mViewPager.post(new Runnable() {
            @Override
            public void run() {
                // Evaluated again when the post runs, because mAction may have been replaced since
                // it was posted.
                if (decidePage(mAction) != mLastIndex) {
                    mLastIndex = decidePage(mAction);
                }
                mViewPager.setCurrentItem(mLastIndex, false);
                // Open the requested flyer dealer, if any
                String badgeid = (String) action.getParams().get(ActionTypeInputKey.FLYERDEALER_ID.toString());
                // The dealer page opens the dealer through the event bus.
                if (badgeid != null) {
                    EventBus.getDefault().post(new FlyerDealersSerpFragment.OpenDealerEvent(badgeid));
                }
            }
        });
    }

    private Handler handler = new Handler();
    private Runnable runnable;

    /**
     * Internal class for saving page type data
     */
    public static class PageType {

        public Class mClass;
        public String mTitle;
        public Bundle mBundle;

        public PageType(Class mClass, String mTitle, Bundle mBundle) {
            this.mClass = mClass;
            this.mTitle = mTitle;
            this.mBundle = mBundle;
        }


        /**
         * Uses reflection to call a public static newInstance(Action) on mClass. A missing method,
         * an access failure or an exception inside it is printed and gives null.
         */
        public Fragment getFragment(Action action) {
            try {
                Method m;
                m = mClass.getMethod("newInstance", Action.class);
                Fragment result = (Fragment) m.invoke(null, action);
                return result;
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            return null;
        }


        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            PageType pageType = (PageType) o;

            if (mClass != null ? !mClass.equals(pageType.mClass) : pageType.mClass != null)
                return false;
            if (mTitle != null ? !mTitle.equals(pageType.mTitle) : pageType.mTitle != null)
                return false;

            return true;
        }

        @Override
        public int hashCode() {
            int result = mClass != null ? mClass.hashCode() : 0;
            result = 31 * result + (mTitle != null ? mTitle.hashCode() : 0);
            return result;
        }
    }
}
