/*
 * Supplies the shop tab's two pages, building a new fragment for each position along with its tab
 * title.
 */
package com.fenravan.mobile.shopwise.opportunities;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.fenravan.mobile.shopwise.R;
import com.fenravan.mobile.shopwise.base.ExtendedFragmentStatePagerAdapter;
import com.fenravan.mobile.shopwise.config.action.values.ActionTypeInputKey;
import com.fenravan.mobile.shopwise.config.action.values.ActionTypeInputValues;
import com.fenravan.mobile.shopwise.navigation.Action;
import com.fenravan.mobile.shopwise.pages.dynamic.PageFragment;

/**
 * The two pages of the shop tab: 0 the deal categories, the pages API page "deals" (tracked as
 * "dealspage"), and 1 the deals for you.
 */
public class ShopPageAdapter extends ExtendedFragmentStatePagerAdapter {

    private static final String DEALS_PAGE_NAME = "deals";

    private final Context context;

    public ShopPageAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        // A new Action is built on every call, since the pager may ask for the same position again
        // after the old fragment is gone.
        Action action = new Action();
        if (position == 0) {
            action.add(ActionTypeInputKey.ACTION, ActionTypeInputValues.ActionId.PAGE.toString());
            action.add(ActionTypeInputKey.PAGE_NAME, DEALS_PAGE_NAME);
            return PageFragment.newInstance(action);
        }
        // Every position except 0 gets the deals for you page, with an action holding no keys.
        return DealsForYouSerpFragment.newInstance(action);
    }

    @Override
    public int getCount() {
        // Must stay in step with getItem and getPageTitle, which both treat every position other
        // than 0 as page 1.
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return context.getString(position == 0 ? R.string.shop_page_tab_categories : R.string.deals_for_you);
    }
}
