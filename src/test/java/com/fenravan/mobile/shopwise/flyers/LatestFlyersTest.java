/*
 * Drives the Flyers tab through the shared FlyersScreens helpers against the backend that
 * BackendRule provides. It checks that the running event's tab comes first and is selected, which
 * flyer ids each page lists, that scrolling loads a further page, and that the tabs and selection
 * survive leaving and coming back. Screens opened here are closed in the @After step, so no state
 * carries into the next test.
 */
package com.fenravan.mobile.shopwise.flyers;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;

import com.fenravan.mobile.shopwise.R;
import com.fenravan.mobile.shopwise.base.MainActivity;
import com.fenravan.mobile.shopwise.testing.BackendRule;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The Flyers tab's Latest page, behind the running event's tab. */
@RunWith(RobolectricTestRunner.class)
public class LatestFlyersTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @After
    public void closeScreens() {
        FlyersScreens.closeScreens();
    }

    @Test
    public void theRunningEventsTabComesFirstAndLatestListsTheFlyersNearTheCity() throws Exception {
        MainActivity activity = FlyersScreens.openFlyersTab();
        assertEquals("Holiday flyers", FlyersScreens.flyerTabs(activity).getTabAt(0).getText().toString());
        assertEquals(0, FlyersScreens.flyerTabs(activity).getSelectedTabPosition());
        // The running event's page lists three flyers, in the order the backend returns them.
        assertEquals(List.of("5009", "5004", "5011"), FlyersScreens.flyerIds(activity, FlyersScreens.selectFlyerTab(activity, "Holiday flyers")));

        int latest = FlyersScreens.selectFlyerTab(activity, "Latest");
        assertEquals(List.of("5003", "5009", "5013", "5014", "5015", "5016", "5017", "5018", "5019", "5004"), FlyersScreens.flyerIds(activity, latest));

        RecyclerView list = (RecyclerView) FlyersScreens.flyerPage(activity, latest).findViewById(R.id.recycler);
        // Scrolling to the last of the first ten items makes the list ask for its next page.
        // waitFor then polls until an eleventh id has arrived.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        BackendRule.waitFor(() -> FlyersScreens.flyerIds(activity, latest).size() > 10);
        assertEquals("5007", FlyersScreens.flyerIds(activity, latest).get(10));

        // back from another screen, the tab reloads its events and keeps its tabs and the selected one
        FlyersScreens.leaveAndReturn(activity);
        // After the round trip, the tab count and the selected position must match what they were
        // before leaving.
        assertEquals(3, FlyersScreens.flyerTabs(activity).getTabCount());
        assertEquals(latest, FlyersScreens.flyerTabs(activity).getSelectedTabPosition());
    }
}
