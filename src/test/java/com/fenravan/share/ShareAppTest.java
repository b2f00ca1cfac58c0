/*
 * Checks the drawer's Share App entry against a package manager that the test fills itself. The
 * first test registers four activities that accept ACTION_SEND of text/plain and expects
 * ShareDialogFragment to show one grid cell for each. Picking the fourth must start a share intent
 * aimed at that package, with the app's subject and link, and close the dialog. The second test
 * registers nothing and expects a toast and no dialog.
 */
package com.fenravan.share;

import static com.fenravan.mobile.shopwise.testing.ShellScreens.openDrawerItem;
import static com.fenravan.mobile.shopwise.testing.ShellScreens.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.GridView;

import com.fenravan.mobile.shopwise.base.MainActivity;
import com.fenravan.mobile.shopwise.drawer.DrawerMenu;
import com.fenravan.mobile.shopwise.testing.BackendRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareAppTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void theDrawersShareAppListsTheAppsTakingTextAndSendsTheTextToThePickedOne() {
        // The grid is expected to keep this order, so position 3 clicked below is the fourth
        // package in this array.
        for (String app : new String[]{"com.google.android.gm", "com.android.mms", "com.facebook.katana", "com.google.android.keep"}) {
            // Each entry answers only intents with this action and MIME type, so the app's query
            // must use the same pair to find them.
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                    .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), target(app));
        }
        MainActivity main = startMain();
        openDrawerItem(main, DrawerMenu.MENU_SHARE_APP);

        // The dialog is looked up by its simple class name, the tag the app must use when showing
        // it.
        ShareDialogFragment dialog = (ShareDialogFragment) main.getSupportFragmentManager().findFragmentByTag(ShareDialogFragment.class.getSimpleName());
        GridView grid = (GridView) dialog.getView().findViewById(R.id.resolveGrid);
        assertEquals(4, grid.getAdapter().getCount());
        // The arguments are view, position and id; a null view is enough for the item click
        // listener here, and position 3 picks the fourth cell.
        grid.performItemClick(null, 3, 3);
        // Lets the click's posted work run before the started activity and the dialog's removal
        // are checked.
        shadowOf(Looper.getMainLooper()).idle();

        Intent sent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.google.android.keep", sent.getComponent().getPackageName());
        assertEquals("ShopWise", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        // Only the end of the text is fixed, so any wording may precede the link; the message
        // argument shows the whole text on failure.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT), sent.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://link.example/shopapp"));
        assertNull(main.getSupportFragmentManager().findFragmentByTag(ShareDialogFragment.class.getSimpleName()));
    }

    @Test
    public void withNoAppTakingTextShareAppSaysSo() {
        MainActivity main = startMain();
        openDrawerItem(main, DrawerMenu.MENU_SHARE_APP);

        // With no matching activity, the toast text must be exactly this string resource.
        assertEquals(main.getString(R.string.error_no_application_to_handle_shareType), ShadowToast.getTextOfLatestToast());
        assertNull(main.getSupportFragmentManager().findFragmentByTag(ShareDialogFragment.class.getSimpleName()));
    }

    /**
     * Builds the least a resolver entry needs: activity and application package, an activity name
     * made by appending .ShareActivity to the package, and a nonLocalizedLabel so the grid can
     * show a label without loading any resources.
     */
    private static ResolveInfo target(String packageName) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".ShareActivity";
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = packageName;
        info.activityInfo.applicationInfo.nonLocalizedLabel = packageName;
        return info;
    }
}
