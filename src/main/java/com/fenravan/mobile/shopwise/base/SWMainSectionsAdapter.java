/*
 * Supplies the four main pager pages by creating each fragment reflectively through its static
 * newInstance(Action) method. The constructor fills actionTypes in page order, getItem maps a
 * position to its ActionType, and getFragment invokes the factory. instantiateItem and destroyItem
 * keep registeredFragments in step with the fragments the pager currently holds.
 */
package com.fenravan.mobile.shopwise.base;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.fenravan.mobile.shopwise.R;
import com.fenravan.mobile.shopwise.config.action.model.ActionType;
import com.fenravan.mobile.shopwise.favourites.FavouritesFragment;
import com.fenravan.mobile.shopwise.flyers.flyerdealers.FlyerDealersFragment;
import com.fenravan.mobile.shopwise.navigation.Action;
import com.fenravan.mobile.shopwise.opportunities.MainCategoriesFragment;
import com.fenravan.mobile.shopwise.pages.homepage.HomePageFragment;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class SWMainSectionsAdapter extends FragmentStatePagerAdapter {
    /**
     * Holds only the pages currently instantiated, keyed by their pager position.
     */
    SparseArray<HomeBaseFragment> registeredFragments = new SparseArray<>();
    private List<ActionType> actionTypes;
    private Context context;
    private Action action;

    public SWMainSectionsAdapter(FragmentManager fm, Context context, Action action) {
        super(fm);

        this.context = context;
        this.action = action;
        // Filled in the constructor so getCount is valid before the pager first asks.
        createData();
    }

    private void createData() {
        addItem(HomePageFragment.class);
        addItem(MainCategoriesFragment.class);
        addItem(FlyerDealersFragment.class);
        addItem(FavouritesFragment.class);
    }

    /**
     * Call order sets the position: 0 home, 1 categories, 2 flyer dealers, 3 favourites. Each
     * entry pairs MainActivity with its fragment class.
     */
    private void addItem(final Class fragmentClass) {
        if (actionTypes == null) {
            actionTypes = new ArrayList<>();
        }

        ActionType actionType = new ActionType();
        actionType.setActivityClass(MainActivity.class);
        actionType.setFragmentClass(fragmentClass);
        actionTypes.add(actionType);
    }

    @Override
    public Fragment getItem(int position) {
        return getFragment(actionTypes.get(position));
    }

    /**
     * Returns null when newInstance is missing, not public or throws; such exceptions are only
     * printed.
     */
    public Fragment getFragment(final ActionType actionType) {
        Fragment result = null;

        try {
            Method method = actionType.getFragmentClass().getMethod("newInstance", Action.class);
            // A null receiver means newInstance must be static; the constructor's Action is
            // passed, or a new empty Action when that is null.
            result = (Fragment) method.invoke(null, action != null ? action : new Action());
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return result;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The cast requires every page fragment to extend HomeBaseFragment; any other type throws
        // ClassCastException.
        final HomeBaseFragment fragment = (HomeBaseFragment) super.instantiateItem(container, position);
        registeredFragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removed before the superclass destroys the page, so the registry does not keep a
        // destroyed fragment.
        registeredFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    /**
     * Returns null for positions that are not currently instantiated.
     */
    public BaseFragment getRegisteredFragment(int position) {
        return registeredFragments.get(position);
    }

    /**
     * Returns the live array, so callers see later additions and removals.
     */
    public SparseArray<HomeBaseFragment> getRegisteredFragments() {
        return registeredFragments;
    }

    /**
     * The position is not used; every page gets the icon_home drawable.
     */
    public Drawable getIcon(int position) {
        return context.getResources().getDrawable(R.drawable.icon_home);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager discard and re-create every page on notifyDataSetChanged,
        // which also refreshes registeredFragments through destroyItem and instantiateItem.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        // Fixed at four after construction, since addItem is called only from createData.
        return actionTypes.size();
    }
}
