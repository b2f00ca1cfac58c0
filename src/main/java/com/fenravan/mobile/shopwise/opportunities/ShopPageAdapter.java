package com.fenravan.mobile.shopwise.opportunities;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.fenravan.mobile.shopwise.R;
import com.fenravan.mobile.shopwise.config.action.values.ActionTypeInputKey;
import com.fenravan.mobile.shopwise.config.action.values.ActionTypeInputValues;
import com.fenravan.mobile.shopwise.navigation.Action;
import com.fenravan.mobile.shopwise.pages.dynamic.PageFragment;

/**
 * The two pages of the shop tab: 0 the deal categories, the pages API page "deals" (tracked as
 * "dealspage"), and 1 the deals for you. Created pages are kept by position for getFragmentAt.
 */
public class ShopPageAdapter extends FragmentPagerAdapter {

    private static final String DEALS_PAGE_NAME = "deals";

    private final Context context;
    private final SparseArray<Fragment> registeredFragments = new SparseArray<>();

    public ShopPageAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        Action action = new Action();
        if (position == 0) {
            action.add(ActionTypeInputKey.ACTION, ActionTypeInputValues.ActionId.PAGE.toString());
            action.add(ActionTypeInputKey.PAGE_NAME, DEALS_PAGE_NAME);
            return PageFragment.newInstance(action);
        }
        return DealsForYouSerpFragment.newInstance(action);
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return context.getString(position == 0 ? R.string.shop_page_tab_categories : R.string.deals_for_you);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        registeredFragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        registeredFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    /**
     * Null for a page that is not created.
     */
    public Fragment getFragmentAt(int position) {
        return registeredFragments.get(position);
    }
}
