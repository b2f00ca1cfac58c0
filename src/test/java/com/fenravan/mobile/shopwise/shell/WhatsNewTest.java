/*
 * Covers the screen that lists a version's new features. After a launcher start, MainActivity
 * starts it with the shipped title and button text, one tap on the button finishes it, and a
 * second launcher start does not start it again. The second test builds the screen from two items
 * and checks that recreating it keeps the pager on the page the button moved to.
 */
package com.fenravan.mobile.shopwise.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.fenravan.mobile.shopwise.R;
import com.fenravan.mobile.shopwise.base.MainActivity;
import com.fenravan.mobile.shopwise.base.whatsNew.LocalizedItem;
import com.fenravan.mobile.shopwise.base.whatsNew.WhatsNewActivity;
import com.fenravan.mobile.shopwise.testing.BackendRule;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** A new version shows its new features once; "got it" closes them. */
@RunWith(RobolectricTestRunner.class)
public class WhatsNewTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void shownOnceForTheVersionAndGotItCloses() {
        Shell.returningUser(true);
        MainActivity main = Shell.startMain(Shell.launcher());

        // The intent is the one MainActivity started, delivered through a parcel the way the
        // system hands it over.
        WhatsNewActivity whatsNew = Shell.open(WhatsNewActivity.class, Shell.started(main, WhatsNewActivity.class));
        assertEquals("Flyers, deals and favourites in one place",
                ((TextView) whatsNew.findViewById(R.id.whats_new_activity_title)).getText().toString());
        TextView button = (TextView) whatsNew.findViewById(R.id.whats_new_activity_button);
        assertEquals("Got it", button.getText().toString());
        // Finishing on the first tap means the shown list is already on its last page; the
        // two-page list in the next test moves on instead.
        button.performClick();
        assertTrue(whatsNew.isFinishing());

        // A new main activity in the same test, so the record that this version was shown outlived
        // the first activity.
        MainActivity again = Shell.startMain(Shell.launcher());
        assertNull(Shell.find(again, WhatsNewActivity.class));
    }

    @Test
    public void recreatedOnTheSecondPageStaysThere() {
        // Gson builds the items directly from JSON; both reuse one drawable name because only the
        // text is checked.
        LocalizedItem[] items = new Gson().fromJson("[{\"text\": \"Flyers\", \"image\": \"tab_bar_icon_home\"},"
                + " {\"text\": \"Deals\", \"image\": \"tab_bar_icon_home\"}]", LocalizedItem[].class);
        Intent intent = new Intent(Shell.app(), WhatsNewActivity.class)
                .putParcelableArrayListExtra(WhatsNewActivity.WHATS_NEW_EXTRAS, new ArrayList<>(Arrays.asList(items)));
        ActivityController<WhatsNewActivity> controller = Robolectric.buildActivity(WhatsNewActivity.class, intent).setup();
        // On the first of two pages the button moves to the next page instead of finishing.
        controller.get().findViewById(R.id.whats_new_activity_button).performClick();
        Shell.idle();

        // recreate saves instance state, destroys the activity and builds a new one from that
        // state, which is where the current page has to come back from.
        WhatsNewActivity whatsNew = controller.recreate().get();
        Shell.idle();
        assertFalse(whatsNew.isFinishing());
        // Index 1 is the second item, whose text is Deals.
        assertEquals(1, ((ViewPager) whatsNew.findViewById(R.id.whats_new_activity_pager)).getCurrentItem());
        assertEquals("Deals", ((TextView) whatsNew.findViewById(R.id.whats_new_activity_title)).getText().toString());
    }
}
