/*
 * Fallback action type that sends navigation to MainActivity with HomeFragment and rewrites the
 * given Action so it points at the home section. Because it sets an activity class, validating it
 * returns itself.
 */
package com.fenravan.mobile.shopwise.config.action.model;

import android.util.Log;

import com.fenravan.mobile.shopwise.base.MainActivity;
import com.fenravan.mobile.shopwise.config.action.values.ActionTypeInputKey;
import com.fenravan.mobile.shopwise.config.action.values.ActionTypeInputValues;
import com.fenravan.mobile.shopwise.navigation.Action;
import com.fenravan.mobile.shopwise.pages.homepage.HomeFragment;

public class ActionTypeError extends ActionType {
    public ActionTypeError(Action action) {

        setAction(ERROR);
        setActivityClass(MainActivity.class);
        setFragmentClass(HomeFragment.class);
        if (action == null) {
            action = new Action();
        }
        // Old params are cleared so only ACTION=SHOW and SECTION=SECTION_HOME remain, and the main
        // index becomes the HOME ordinal.
        action.getParams().clear();
        action.add(ActionTypeInputKey.ACTION, ActionTypeInputValues.ActionId.SHOW.toString());
        action.add(ActionTypeInputKey.SECTION, ActionTypeInputValues.SectionId.SECTION_HOME.toString());
        action.setMainIndex(ActionTypeInputValues.MainIndex.HOME.ordinal());

        Log.d("ActionType",getAction());
    }
}
