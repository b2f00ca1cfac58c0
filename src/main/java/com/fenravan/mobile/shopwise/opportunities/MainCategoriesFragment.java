/*
 * Hosts the shop page tabs in a ViewPager and keeps tracking and visibility hints in step with the
 * selected tab. The action from the arguments, or a later one from onNewAction, picks the start
 * tab: the deals-for-you subsection opens tab 1. When a page is selected, the action changes or
 * tracking is asked for, each registered child fragment is told it is visible only if it sits at
 * the current position. The current page then reports its page view if it is shown. onResume
 * relabels tab 1 depending on whether the profile has any categories.
 */
package com.fenravan.mobile.shopwise.opportunities;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenravan.mobile.shopwise.R;
import com.fenravan.mobile.shopwise.base.BaseFragment;
import com.fenravan.mobile.shopwise.base.HomeBaseFragment;
import com.fenravan.mobile.shopwise.config.action.values.ActionTypeInputKey;
import com.fenravan.mobile.shopwise.config.action.values.ActionTypeInputValues;
import com.fenravan.mobile.shopwise.navigation.Action;
import com.fenravan.mobile.shopwise.navigation.AppIndexApiPage;
import com.fenravan.mobile.shopwise.onboarding.Profile;
import com.fenravan.ypcity.YpCityManager;
import com.fenravan.ypcity.model.City;

public class MainCategoriesFragment extends HomeBaseFragment implements ViewPager.OnPageChangeListener {

    private TabLayout tabs;
    private ViewPager viewPager;
    private ShopPageAdapter adapter;

    public static MainCategoriesFragment newInstance(Action action) {
        MainCategoriesFragment fragment = new MainCategoriesFragment();
        Bundle args = new Bundle();
        args.putSerializable("ACTION", action);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected boolean isIndexingAutomatic() {
        // Indexing is not started automatically here; onStop ends an index view only if one has
        // started.
        return false;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Read in onAttach so the action is ready when onActivityCreated calls
        // initViewPagerWithPosition; onNewAction replaces it later.
        mAction = (Action) getArguments().getSerializable("ACTION");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.shop_page, container, false);
        viewPager = (ViewPager) v.findViewById(R.id.shop_page_view_pager);
        tabs = (TabLayout) v.findViewById(R.id.shop_page_tabs);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rechecked on each resume, so the label follows the profile's categories at that moment;
        // the tabs already exist because onActivityCreated runs before onResume.
        tabs.getTabAt(1).setText(Profile.get().getCategories().isEmpty() ?
                R.string.deals_for_you_title_no_categories_selected : R.string.deals_for_you);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The child fragment manager ties the tab fragments to this fragment's lifecycle.
        adapter = new ShopPageAdapter(getChildFragmentManager(), getActivity());
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);
        // Runs after the adapter is set, since setupWithViewPager builds the tabs from the
        // adapter's pages.
        tabs.setupWithViewPager(viewPager);
        initViewPagerWithPosition();
    }

    private void initViewPagerWithPosition() {
        // Only the deals-for-you subsection switches to tab 1; an empty or other value leaves the
        // current tab, which starts at 0.
        if (!TextUtils.isEmpty(mAction.getString(ActionTypeInputKey.SUBSECTION)) &&
                ActionTypeInputValues.Subsection.DEALS_FOR_YOU.toString().equals(mAction.getString(ActionTypeInputKey.SUBSECTION))) {
            viewPager.setCurrentItem(1);
        }

        // Runs even when the tab did not change, so a repeated action updates the hints again and
        // may send another page view.
        trackVisibleFragment(viewPager.getCurrentItem());
    }

    @Override
    public String getActionBarTitle() {
        return null;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        trackVisibleFragment(position);
    }

    @Override
    public synchronized void trackPage() {
        trackVisibleFragment(viewPager.getCurrentItem());
    }

    private void trackVisibleFragment(int position) {
        // Entries can be null, as the checks below allow; a null entry gets no hint, and a null
        // current page sends no page view.
        BaseFragment page = (BaseFragment) adapter.getFragmentAt(position);
        for (int i = 0; i < adapter.getCount(); i++) {
            Fragment registeredFragment = adapter.getFragmentAt(i);
            if (registeredFragment != null) {
                // DealsForYouSerpFragment.trackPage checks this hint, so only the selected tab
                // sends its event.
                registeredFragment.setUserVisibleHint(i == position);
            }
        }

        // isVisible also needs the fragment added with its view shown, so a page that is still
        // being set up does not report.
        if (page != null && page.getUserVisibleHint() && page.isVisible()) {
            page.trackPage();
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onNewAction(Action action) {
        mAction = action;
        initViewPagerWithPosition();
    }

    @Override
    public AppIndexApiPage getAppIndexApiPage() {
        AppIndexApiPage appIndexApiPage = new AppIndexApiPage();

        if (getActivity() != null) {
            City city = YpCityManager.get().getClosestTopCity(getActivity());
            // With no closest city the slug is empty in the relative path.
            appIndexApiPage.setRelativePath(getString(R.string.appIndexApiRelativePathDeals, city != null ? city.getSlug() : ""));
            appIndexApiPage.setSearchExpression(getString(R.string.app_index_expression_deals));
        }

        return appIndexApiPage;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        // Ends the index view only if one has started, matching the manual indexing set by
        // isIndexingAutomatic.
        if (hasIndexingStarted()) {
            indexViewEnd();
        }

        super.onStop();
    }

}
