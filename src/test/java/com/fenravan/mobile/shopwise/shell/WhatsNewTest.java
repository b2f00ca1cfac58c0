package com.fenravan.mobile.shopwise.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.fenravan.mobile.shopwise.R;
import com.fenravan.mobile.shopwise.base.MainActivity;
import com.fenravan.mobile.shopwise.base.whatsNew.WhatsNewActivity;
import com.fenravan.mobile.shopwise.testing.BackendRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J7: a new version shows its new features once; "got it" closes them. */
@RunWith(RobolectricTestRunner.class)
public class WhatsNewTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void shownOnceForTheVersionAndGotItCloses() {
        Shell.returningUser(true);
        MainActivity main = Shell.startMain(Shell.launcher());

        WhatsNewActivity whatsNew = Shell.open(WhatsNewActivity.class, Shell.started(main, WhatsNewActivity.class));
        assertEquals("Flyers, deals and favourites in one place",
                ((TextView) whatsNew.findViewById(R.id.whats_new_activity_title)).getText().toString());
        TextView button = (TextView) whatsNew.findViewById(R.id.whats_new_activity_button);
        assertEquals("Got it", button.getText().toString());
        button.performClick();
        assertTrue(whatsNew.isFinishing());

        MainActivity again = Shell.startMain(Shell.launcher());
        assertNull(Shell.find(again, WhatsNewActivity.class));
    }
}
