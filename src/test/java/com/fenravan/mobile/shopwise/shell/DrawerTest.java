/*
 * Starts MainActivity as a returning user and taps each drawer entry in turn, checking what each
 * one started or changed. Most entries start an activity, read back with Shell.started. Legal and
 * help are opened fully, to inspect their browser page. Contact and share are checked through the
 * sent intent and the dialog fragment. Logout is checked by the YID preferences being empty
 * afterwards.
 */
package com.fenravan.mobile.shopwise.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.fenravan.mobile.shopwise.R;
import com.fenravan.mobile.shopwise.base.BrowserFragment;
import com.fenravan.mobile.shopwise.base.MainActivity;
import com.fenravan.mobile.shopwise.base.SecondaryActivity;
import com.fenravan.mobile.shopwise.location.LocationActivity;
import com.fenravan.mobile.shopwise.notifications.NotificationsFragment;
import com.fenravan.mobile.shopwise.onboarding.OnBoardingActivity;
import com.fenravan.share.ShareDialogFragment;
import com.fenravan.ypcity.YpCityManager;
import com.fenravan.ypcity.model.TopCities;
import com.fenravan.mobile.shopwise.testing.BackendRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Each drawer entry does its job. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void eachEntryOpensItsScreenOrSendsItsIntent() {
        Shell.returningUser(true);
        YpCityManager.get().setCity(Shell.app(), TopCities.load(Shell.app()).getYPLocationCities10().get(0));
        // Handlers for the mail and share intents are installed up front, so those entries find an
        // activity to start.
        Shell.installHandler(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:support@example.com")));
        Shell.installHandler(new Intent(Intent.ACTION_SEND).setType("text/plain"));
        // A provider is written to YID first, so the final check shows that logout actually
        // emptied the preferences, not that they were never filled.
        Shell.app().getSharedPreferences("YID", Context.MODE_PRIVATE).edit().putString("YID_PROVIDER", "facebook").commit();
        MainActivity main = Shell.startMain(Shell.launcher());

        Shell.tapDrawer(main, R.string.title_preferences);
        // Preferences must open onboarding at the CATEGORIES step, passed as the serializable
        // "step" extra.
        assertEquals(OnBoardingActivity.OnboardingStep.CATEGORIES, Shell.started(main, OnBoardingActivity.class).getSerializableExtra("step"));

        Shell.tapDrawer(main, R.string.title_location);
        Shell.started(main, LocationActivity.class);

        Shell.tapDrawer(main, R.string.title_notififications);
        assertEquals(NotificationsFragment.class.getName(),
                Shell.started(main, SecondaryActivity.class).getStringExtra(SecondaryActivity.FRAGMENT_CLASS_NAME));

        for (int title : new int[]{R.string.title_legal, R.string.title_help}) {
            Shell.tapDrawer(main, title);
            SecondaryActivity page = Shell.open(SecondaryActivity.class, Shell.started(main, SecondaryActivity.class));
            assertEquals(main.getString(title), page.getToolbar().getTitle().toString());
            assertNotNull(page.getSupportFragmentManager().findFragmentByTag(BrowserFragment.class.getName()));
            String url = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
            assertTrue(url, url.startsWith("http://shopwise-en.example/" + main.getString(title).toLowerCase() + "?v=1.0"));
        }

        Shell.tapDrawer(main, R.string.title_contact_support);
        // Contact support sends its intent from main without opening a screen, so it is read with
        // getNextStartedActivity.
        Intent mail = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:support@example.com", mail.getDataString());

        Shell.tapDrawer(main, R.string.title_share_app);
        // The share dialog is found in main's fragment manager under the class's simple name as
        // tag.
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag(ShareDialogFragment.class.getSimpleName()));

        Shell.tapDrawer(main, R.string.logout);
        // An empty map means every YID entry was removed, including the provider written above.
        assertTrue(Shell.app().getSharedPreferences("YID", Context.MODE_PRIVATE).getAll().isEmpty());
    }
}
