/*
 * Acts as a pass-through activity. On creation it attaches the Swrve SDK through SwrveWrapper and
 * reapplies the stored push preference. When launched with a "notification" bundle, it turns that
 * bundle into an Action and starts the activity its ActionType names, then finishes itself. The
 * remaining lifecycle callbacks only forward to SwrveWrapper, calling it after super on resume and
 * before super on pause, destroy and low memory.
 */
package com.fenravan.mobile.shopwise.swrve;

import android.content.Intent;
import android.os.Bundle;

import com.fenravan.mobile.shopwise.SWApplication;
import com.fenravan.mobile.shopwise.base.BaseActivity;
import com.fenravan.mobile.shopwise.config.action.ActionTypeFactory;
import com.fenravan.mobile.shopwise.config.action.model.ActionType;
import com.fenravan.mobile.shopwise.navigation.Action;
import com.fenravan.mobile.shopwise.navigation.ActionHelper;
import com.fenravan.tracker.zentaTix.Campaign;

public class SwrveBaseActivity extends BaseActivity
{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SwrveWrapper.getInstance().onCreate(this);
        // getProperty returns "" for an unset key, and Boolean.valueOf yields true only for "true"
        // in any case, so pushes stay off until that property is stored as true.
        SwrveWrapper.getInstance().enablePushes(
                Boolean.valueOf(SwrveWrapper.getInstance().
                                getProperty(SWApplication.getAppContext(),
                                        Swrve.SWRVE_PREF_NOTIFICATIONS_ENABLED))
        );

        Bundle bundle = null;
        if (getIntent().hasExtra("notification"))
        {
            bundle = getIntent().getBundleExtra("notification");
        }
        if (bundle != null)
        {
            Action action = ActionHelper.createActionFromBundle(bundle);
            // Tags the action with an editorial push campaign titled after the action and flags it
            // as push-originated before it is routed.
            action.setCampaign(Campaign.merge(action.getCampaign(), new Campaign("editorial", "pushnotif", action.getTitle())));
            action.setIsFromPushOrDeepLink(true);
            ActionType type = ActionTypeFactory.getActionType(action);
            Intent i = new Intent(SWApplication.getAppContext(), type.getActivityClass());
            i.setPackage(SWApplication.getAppContext().getPackageName());
            // The intent is started from the application context rather than this activity, which
            // Android allows only with FLAG_ACTIVITY_NEW_TASK.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra("ACTION", action);
            i.putExtra("FRAGMENT_CLASS_NAME", type.getFragmentClass().getName());
            SWApplication.getAppContext().startActivity(i);
        }
        // finish runs whether or not a bundle was present, so the activity closes right after
        // onCreate in both cases.
        this.finish();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        SwrveWrapper.getInstance().onResume(this);
    }

    @Override
    public void onPause()
    {
        SwrveWrapper.getInstance().onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        SwrveWrapper.getInstance().onDestroy(this);
        super.onDestroy();
    }

    @Override
    public void onLowMemory()
    {
        SwrveWrapper.getInstance().onLowMemory();
        super.onLowMemory();
    }
}
