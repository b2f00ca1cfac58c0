package com.fenravan.mobile.shopwise.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

/**
 * A FragmentStatePagerAdapter that remembers the fragments it has instantiated, so callers can
 * reach the page at a position with getFragmentAt.
 */
public abstract class ExtendedFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

    private SparseArray<Fragment> registeredFragments = new SparseArray<>();

    public ExtendedFragmentStatePagerAdapter(FragmentManager fm) {
        super(fm);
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
     * @return the fragment shown at this position, or null when the pager has not created it (or
     * has already destroyed it).
     */
    public Fragment getFragmentAt(int position) {
        return registeredFragments.get(position);
    }
}
