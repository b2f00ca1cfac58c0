/*
 * Drives sign-in end to end under Robolectric. MainActivity launches YIDSignInActivity for a
 * result, and the test replays the page's login URL through the WebView client. It then waits
 * until YIDSessionManager caches a profile, checks that the page finished with RESULT_OK, and
 * checks that drawer logout clears both session and profile. The first half must come first: with
 * no session left, the Notifications screen's first row opens a nested YidLoginDialogFragment. Its
 * Facebook button must sign in again with the Facebook provider and take the dialog away.
 */
package com.fenravan.mobile.shopwise.yid;

import static com.fenravan.mobile.shopwise.testing.ShellScreens.click;
import static com.fenravan.mobile.shopwise.testing.ShellScreens.openDrawerItem;
import static com.fenravan.mobile.shopwise.testing.ShellScreens.openNotifications;
import static com.fenravan.mobile.shopwise.testing.ShellScreens.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;

import com.fenravan.mobile.shopwise.R;
import com.fenravan.mobile.shopwise.SWApplication;
import com.fenravan.mobile.shopwise.base.MainActivity;
import com.fenravan.mobile.shopwise.base.SecondaryActivity;
import com.fenravan.mobile.shopwise.drawer.DrawerMenu;
import com.fenravan.mobile.shopwise.notifications.NotificationsFragment;
import com.fenravan.mobile.shopwise.testing.BackendRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * Application context that every static YIDSessionManager query below reads the session
     * through.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void theSignInPageAndTheFacebookButtonGiveASessionAndTheProfileAndLogoutEndsIt() throws Exception {
        MainActivity main = startMain();
        main.launchLogin();
        // launchLogin must have used startActivityForResult; this pops that intent from the
        // shadow's queue, so the sign-in activity is built with the same extras the app sent.
        Intent signIn = shadowOf(main).getNextStartedActivityForResult().intent;
        YIDSignInActivity page = Robolectric.buildActivity(YIDSignInActivity.class, signIn).setup().get();
        WebView web = (WebView) page.findViewById(R.id.sign_in_webview);
        String yid = SWApplication.getProperty("YID_BASE_URL");
        // The message argument is the loaded URL, so a failure shows what was actually loaded;
        // only the prefix is checked, so further query parameters may follow.
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().startsWith(yid + "connect/signin?native_app=android"));

        // the page's form sends the email and password to connect/login
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, yid + "connect/login?email=ann%40example.com&password=secret");
        // The profile is not there when shouldOverrideUrlLoading returns, so the test waits on the
        // condition instead of asserting at once.
        BackendRule.waitFor(() -> YIDSessionManager.getCachedProfile(app) != null);
        assertTrue(YIDSessionManager.isSessionValid(app));
        assertEquals("ann@example.com", YIDSessionManager.getCachedProfile(app).getEmail());
        // The sign-in page must answer its caller with RESULT_OK and close itself, which the next
        // line checks through isFinishing.
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertTrue(page.isFinishing());

        // Logout runs through the drawer item, not through YIDSessionManager directly, so the
        // drawer's handler is what must clear both values.
        openDrawerItem(main, DrawerMenu.MENU_LOGOUT);
        assertFalse(YIDSessionManager.isSessionValid(app));
        assertNull(YIDSessionManager.getCachedProfile(app));

        // the Notifications screen's sync switch asks for a sign-in while there is none
        SecondaryActivity notifications = openNotifications(main);
        // Row 0 is the sync switch; the dialog appears only because the logout above left no
        // session.
        click((ListView) notifications.findViewById(android.R.id.list), 0);
        // The dialog sits two fragment levels deep: NotificationsFragment, tagged with its class
        // name, holds a child tagged notif, whose own child manager holds the dialog under
        // YID_DIALOG_FRAGMENT. A missing level makes this line throw NullPointerException instead
        // of failing an assertion.
        YidLoginDialogFragment dialog = (YidLoginDialogFragment) notifications.getSupportFragmentManager()
                .findFragmentByTag(NotificationsFragment.class.getName()).getChildFragmentManager().findFragmentByTag("notif")
                .getChildFragmentManager().findFragmentByTag("YID_DIALOG_FRAGMENT");
        dialog.getView().findViewById(R.id.yid_login_fragment_layout_fb_connect_btn).performClick();
        BackendRule.waitFor(() -> YIDSessionManager.getCachedProfile(app) != null);
        // The second sign-in must be recorded with the Facebook provider, and its profile email
        // differs from the first one, so a stale profile would fail here.
        assertEquals(YIDSessionManager.PROVIDER_FACEBOOK, YIDSessionManager.getProvider(app));
        assertEquals("facebook.user@example.com", YIDSessionManager.getCachedProfile(app).getEmail());
        // Runs whatever the sign-in left queued on the main looper, so the dialog's removal has
        // happened before isAdded is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isAdded());
    }
}
