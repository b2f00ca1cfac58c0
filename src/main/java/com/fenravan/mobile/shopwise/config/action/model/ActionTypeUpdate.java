/*
 * Action type for an update: it marks the Action's extras with UPDATE set to true and targets
 * HomePageFragment in MainActivity; the Action must be non-null, since its extras are read first.
 */
package com.fenravan.mobile.shopwise.config.action.model;

import android.util.Log;

import com.fenravan.mobile.shopwise.base.MainActivity;
import com.fenravan.mobile.shopwise.navigation.Action;
import com.fenravan.mobile.shopwise.pages.homepage.HomePageFragment;

public class ActionTypeUpdate extends ActionType {
    public ActionTypeUpdate(Action action) {

        action.getExtras().putBoolean(UPDATE, true);
        setAction(UPDATE);
        setActivityClass(MainActivity.class);
        setFragmentClass(HomePageFragment.class);
        Log.d("ActionType",getAction());
    }
}
