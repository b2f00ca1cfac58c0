/*
 * Exercises ActionTypeFactory, which turns an Action (a name plus key/value pairs) into an
 * ActionType naming the activity and fragment to show. Known actions must route to their screens.
 * An unknown name or value must give an ActionTypeError that still routes home and rewrites the
 * section to "homepage". When the config's minimum_version is above the app's, the result must be
 * an ActionTypeUpdate. The last test loads a newer config through ConfigManager. It checks that an
 * update dialog appears both when MainActivity is launched with the action and when the action is
 * followed from inside it.
 */
package com.fenravan.mobile.shopwise.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.fenravan.mobile.shopwise.R;
import com.fenravan.mobile.shopwise.SWApplication;
import com.fenravan.mobile.shopwise.base.BrowserFragment;
import com.fenravan.mobile.shopwise.base.MainActivity;
import com.fenravan.mobile.shopwise.base.SecondaryActivity;
import com.fenravan.mobile.shopwise.config.action.ActionTypeFactory;
import com.fenravan.mobile.shopwise.config.action.ConfigManager;
import com.fenravan.mobile.shopwise.config.action.ConfigResponse;
import com.fenravan.mobile.shopwise.config.action.model.ActionType;
import com.fenravan.mobile.shopwise.config.action.model.ActionTypeError;
import com.fenravan.mobile.shopwise.config.action.model.ActionTypeUpdate;
import com.fenravan.mobile.shopwise.config.action.values.ActionTypeInputKey;
import com.fenravan.mobile.shopwise.flyers.viewer.FlyerViewerFragment;
import com.fenravan.mobile.shopwise.navigation.Action;
import com.fenravan.mobile.shopwise.navigation.Navigation;
import com.fenravan.mobile.shopwise.notifications.NotificationsFragment;
import com.fenravan.mobile.shopwise.pages.homepage.HomeFragment;
import com.fenravan.mobile.shopwise.playlist.ProductsPlayListFragment;
import com.fenravan.mobile.shopwise.testing.BackendRule;
import com.google.gson.Gson;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The rules of actions: an action is matched against the config by its keys and values, and checked against the app's version. */
@RunWith(RobolectricTestRunner.class)
public class ActionTypeFactoryTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void keysAndValuesPickTheActivityAndFragment() {
        // The extra "update" pair sits alongside the section, and the route is still the section's
        // screen.
        assertRoute(MainActivity.class, HomeFragment.class, action("show", ActionTypeInputKey.SECTION, "flyers", "update", "true"));
        assertRoute(SecondaryActivity.class, NotificationsFragment.class, action("show", ActionTypeInputKey.SECTION, "notification"));
        assertRoute(SecondaryActivity.class, BrowserFragment.class, action("url", ActionTypeInputKey.URL, "http://shopwise-en.example/"));
        assertRoute(SecondaryActivity.class, FlyerViewerFragment.class, action("flyer", ActionTypeInputKey.FLYER_ID, "12"));
        assertRoute(SecondaryActivity.class, ProductsPlayListFragment.class, action("playlist", ActionTypeInputKey.TYPE, "product"));
    }

    @Test
    public void anUnknownActionOrValueFallsBackToHome() {
        // Two failure kinds are covered: an action name absent from the config, and a known name
        // with a section value the config does not list.
        for (Action action : new Action[]{action("teleport", ActionTypeInputKey.SECTION, "moon"), action("show", ActionTypeInputKey.SECTION, "moon")}) {
            ActionType type = ActionTypeFactory.getActionType(action);
            assertTrue(type instanceof ActionTypeError);
            assertRoute(MainActivity.class, HomeFragment.class, action);
            // The fallback section is written back into the same Action object, so a caller
            // holding it sees "homepage" afterwards.
            assertEquals("homepage", action.getString(ActionTypeInputKey.SECTION));
        }
    }

    @Test
    public void aMinimumVersionAboveTheAppsAsksForAnUpdate() {
        String classes = "template:'" + SecondaryActivity.class.getName() + "', view:'" + BrowserFragment.class.getName() + "'";
        configure("{action:'scan', minimum_version:'1.0.1', " + classes + ", keys:[{id:'action', minimum_version:'1.0'}]}");
        // Versions are checked at each level: the action, each key and each listed value carry
        // their own minimum. "scan" fails at the action level (1.0.1). "coupon" passes its action
        // (1) and keys (1.0, 0.9.9) and fails only for the value print (1.1), while view (1.0)
        // routes. So the app's version is at least 1.0 and below 1.0.1.
        configure("{action:'coupon', minimum_version:'1', " + classes + ", keys:[{id:'action', minimum_version:'1.0'},"
                + "{id:'section', minimum_version:'0.9.9', values:[{id:'print', minimum_version:'1.1'}, {id:'view', minimum_version:'1.0'}]}]}");

        assertTrue(ActionTypeFactory.getActionType(action("scan")) instanceof ActionTypeUpdate);
        assertTrue(ActionTypeFactory.getActionType(action("coupon", ActionTypeInputKey.SECTION, "print")) instanceof ActionTypeUpdate);
        assertRoute(SecondaryActivity.class, BrowserFragment.class, action("coupon", ActionTypeInputKey.SECTION, "view"));
    }

    @Test
    public void thePagesApiConfigsTooNewActionAsksForAnUpdate() throws Exception {
        Shell.returningUser(true);
        // The shipped config is captured first, so the wait below can tell when init has replaced
        // it with a different object.
        final ConfigResponse shippedConfig = ConfigManager.getConfig(Shell.app());
        ConfigManager.init(Shell.app());
        BackendRule.waitFor(() -> ConfigManager.getConfig(Shell.app()) != shippedConfig);

        // Launching MainActivity with the action in its EXTRA_ACTION extra goes through the same
        // version check, shown as a dialog titled update_app_dialog_title.
        MainActivity main = Shell.startMain(Shell.launcher().putExtra(Action.EXTRA_ACTION, action("checkout")));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(main.getString(R.string.update_app_dialog_title), shadowOf(dialog).getTitle().toString());

        // The same action tapped inside MainActivity (a home tile) is routed in place.
        dialog.dismiss();
        Navigation.go(main, main.getSupportFragmentManager(), action("checkout"), true);
        Shell.idle();
        // A fresh dialog instance must be showing, not the dismissed one, which proves the
        // in-place route ran the check again.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() != dialog && ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    private static void configure(String actionType) {
        // Appends straight to the live config's action list, so the added types are seen by the
        // factory lookups that follow in this test.
        ConfigManager.getConfig(SWApplication.getAppContext()).getActions().add(new Gson().fromJson(actionType, ActionType.class));
    }

    /**
     * The pairs alternate key, value. Keys go through toString, so ActionTypeInputKey constants
     * and plain strings both work. With an odd count, pairs[i + 1] throws
     * ArrayIndexOutOfBoundsException.
     */
    private static Action action(String name, Object... pairs) {
        Action action = new Action();
        action.add(ActionTypeInputKey.ACTION, name);
        for (int i = 0; i < pairs.length; i += 2) {
            action.add(pairs[i].toString(), pairs[i + 1]);
        }
        return action;
    }

    /**
     * Compares only the two classes, not which ActionType subtype was returned.
     */
    private static void assertRoute(Class<?> activity, Class<?> fragment, Action action) {
        ActionType type = ActionTypeFactory.getActionType(action);
        assertEquals(activity, type.getActivityClass());
        assertEquals(fragment, type.getFragmentClass());
    }
}
