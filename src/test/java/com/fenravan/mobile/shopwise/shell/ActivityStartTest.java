/*
 * Starts MainActivity and builds a "url" action carrying a title, a Campaign and an extra. It
 * follows the action with Navigation.go and opens the SecondaryActivity that was started. That
 * screen must show the title in its toolbar, fold the campaign into its page name, and hand its
 * BrowserFragment an Action that still carries the extra.
 */
package com.fenravan.mobile.shopwise.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.fenravan.mobile.shopwise.base.BrowserFragment;
import com.fenravan.mobile.shopwise.base.MainActivity;
import com.fenravan.mobile.shopwise.base.SecondaryActivity;
import com.fenravan.mobile.shopwise.config.action.values.ActionTypeInputKey;
import com.fenravan.mobile.shopwise.navigation.Action;
import com.fenravan.mobile.shopwise.navigation.Navigation;
import com.fenravan.tracker.zentaTix.Campaign;
import com.fenravan.mobile.shopwise.testing.BackendRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** What an action carries into the activity Navigation.go starts: its title, its campaign and its extras. */
@RunWith(RobolectricTestRunner.class)
public class ActivityStartTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void theStartedScreenGetsTheTitleCampaignAndExtrasOfTheAction() {
        Shell.returningUser(true);
        MainActivity main = Shell.startMain(Shell.launcher());
        Action action = new Action();
        action.add(ActionTypeInputKey.ACTION, "url");
        action.add(ActionTypeInputKey.URL, "http://shopwise-en.example/offers");
        action.setTitle("Weekly offers");
        action.setCampaign(new Campaign("newsletter", "email", "spring"));
        action.getExtras().putBoolean("EXTRA_TRACK_PAGE", true);
        Navigation.go(main, main.getSupportFragmentManager(), action, true);
        Shell.idle();

        SecondaryActivity secondary = Shell.open(SecondaryActivity.class, Shell.started(main, SecondaryActivity.class));
        assertEquals("Weekly offers", secondary.getToolbar().getTitle().toString());
        // The campaign is appended as yp* parameters in the order source, medium, campaign,
        // content. The Campaign was built from three values, so ypcontent ends empty.
        assertEquals("offers&ypsource=newsletter&ypmedium=email&ypcampaign=spring&ypcontent=", secondary.getPageNameWithCampaign("offers"));
        // The fragment is looked up by its class name as tag, and the action is read from its
        // arguments under EXTRA_ACTION.
        Action received = (Action) secondary.getSupportFragmentManager().findFragmentByTag(BrowserFragment.class.getName())
                .getArguments().getSerializable(Action.EXTRA_ACTION);
        // A different instance shows that the action was rebuilt on the way, so the extras check
        // below proves they survive that trip.
        assertNotSame(action, received);
        assertTrue(received.getExtras().getBoolean("EXTRA_TRACK_PAGE"));
    }
}
