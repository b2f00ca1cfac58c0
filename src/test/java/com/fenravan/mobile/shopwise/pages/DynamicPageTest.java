/*
 * Opens the "holidays" page through Navigation, as a tap on its action would. The test waits until
 * the page's recycler has an adapter with five tiles, then taps the image in the second tile. It
 * then checks which fragment fills the container and which playlist id the fragment's action
 * carries.
 */
package com.fenravan.mobile.shopwise.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.fenravan.mobile.shopwise.R;
import com.fenravan.mobile.shopwise.config.action.values.ActionTypeInputKey;
import com.fenravan.mobile.shopwise.navigation.Action;
import com.fenravan.mobile.shopwise.playlist.StoresPlaylistFragment;
import com.fenravan.mobile.shopwise.testing.BackendRule;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The action `page` opens PageFragment with the tiles of the named page of the pages API; a
 * tapped tile opens its own action.
 */
@RunWith(RobolectricTestRunner.class)
public class DynamicPageTest {

    /**
     * Public and non-static, as JUnit needs of a rule it applies around each test.
     */
    @Rule
    public final BackendRule backend = new BackendRule();

    @After
    public void close() {
        Screens.closeAll();
    }

    @Test
    public void aPageShowsItsTilesAndATappedTileOpensItsAction() throws Exception {
        Screens.returningUser("F");
        Action holidays = new Action();
        holidays.add(ActionTypeInputKey.ACTION, "page");
        holidays.add(ActionTypeInputKey.PAGE_NAME, "holidays");
        Activity page = Screens.go(Screens.startMain(), holidays);
        RecyclerView tiles = page.findViewById(R.id.recycler);
        // The adapter is checked for null first, because the recycler can exist before its adapter
        // is set.
        BackendRule.waitFor(() -> tiles.getAdapter() != null && tiles.getAdapter().getItemCount() == 5);

        // Position 1 must already be laid out. findViewHolderForAdapterPosition gives null for a
        // tile that is not bound, and this line would then fail with a NullPointerException.
        tiles.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.persona_image).performClick();
        // Idles the looper so the fragment transaction posted by the click is run before the
        // container is read.
        BackendRule.settle(50);

        // the playlist opens in place, in the same SecondaryActivity
        Fragment opened = ((FragmentActivity) page).getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        assertTrue(opened instanceof StoresPlaylistFragment);
        // The action is read back from the "ACTION" argument the fragment was given; "11" is the
        // playlist id that the tapped tile's action carries.
        assertEquals("11", ((Action) opened.getArguments().getSerializable("ACTION")).getString(ActionTypeInputKey.PLAYLIST_ID));
    }
}
