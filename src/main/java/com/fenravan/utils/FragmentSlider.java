/*
 * Swaps whatever fragment fills one container for the given fragment in a single transaction. It
 * applies the four animation resources, can record the swap on the back stack, and commits either
 * normally or with state loss allowed.
 */
package com.fenravan.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

/**
 * Replaces the fragment in a container with slide animations (0 means no animation).
 */
public class FragmentSlider {

    /**
     * The back-stack entry, when added, is named with the tag, so it can be popped by name. A
     * plain commit throws IllegalStateException after the activity state was saved unless
     * allowStateLoss is true.
     */
    public static void replaceFragment(FragmentManager fragmentManager, Fragment fragment, String tag, boolean addToBackStack,
                                       int containerId, int enter, int exit, int popEnter, int popExit, boolean allowStateLoss) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Animations are set before replace so that they apply to this operation; the pop pair
        // plays when the back-stack entry is popped.
        transaction.setCustomAnimations(enter, exit, popEnter, popExit);
        transaction.replace(containerId, fragment, tag);
        if (addToBackStack) {
            transaction.addToBackStack(tag);
        }
        if (allowStateLoss) {
            transaction.commitAllowingStateLoss();
        } else {
            transaction.commit();
        }
    }
}
