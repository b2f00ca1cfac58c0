/*
 * Saves a snapshot of flyer "5002" straight through FlyersSnapshotsManager, then follows it
 * through the app the way a user would. It opens the favourites' snapshots tab by link, taps the
 * snapshot, and presses "view in flyer" in the viewer dialog, which starts a SecondaryActivity.
 * The snapshot is saved with page 2, and the flyer screen's pager must land on item 1.
 */
package com.fenravan.mobile.shopwise.favourites;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.fenravan.android.bo.DslFlyer;
import com.fenravan.mobile.shopwise.R;
import com.fenravan.mobile.shopwise.api.DslApi;
import com.fenravan.mobile.shopwise.base.MainActivity;
import com.fenravan.mobile.shopwise.base.SecondaryActivity;
import com.fenravan.mobile.shopwise.flyers.bo.SWFlyer;
import com.fenravan.mobile.shopwise.flyers.bo.SWFlyerDealer;
import com.fenravan.mobile.shopwise.flyers.viewer.snapshot.FlyersSnapshotsFragment;
import com.fenravan.mobile.shopwise.flyers.viewer.snapshot.FlyersSnapshotsManager;
import com.fenravan.mobile.shopwise.flyers.viewer.snapshot.SnapShotViewerDialogFragment;
import com.fenravan.mobile.shopwise.testing.BackendRule;
import com.fenravan.mobile.shopwise.testing.ShellScreens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FavouritesJobTest {
    @Rule
    public final BackendRule backend = new BackendRule();


    @Test
    public void theSnapshotsTabOpensOnItsPageAndASnapshotOpensItsFlyerAtItsPage() throws Exception {
        MainActivity main = ShellScreens.startMain();
        DslFlyer flyer = DslApi.searchFlyerById("5002").getSearchResult().get(0).getFlyers().get(0);
        // The last argument, 2, is the page the snapshot is saved for; the bitmap is a blank 40 by
        // 30 image.
        FlyersSnapshotsManager.get().save(new SWFlyer(flyer), new SWFlyerDealer(flyer.getDealer()),
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888), 2);

        FlyersSnapshotsFragment snapshots = FavouritesTesting.openSnapshots(main);
        ViewPager tabs = main.findViewById(R.id.fragment_favorites_pager);
        // The snapshots link leaves the favourites pager on its item 2.
        assertEquals(2, tabs.getCurrentItem());
        RecyclerView grid = snapshots.getView().findViewById(R.id.fragment_favourites_recyclerView);
        assertEquals(2, grid.getAdapter().getItemCount()); // the flyer's header and its snapshot

        // A tap on the snapshot opens the viewer; "view in flyer" opens the flyer at the snapshot's page.
        FavouritesTesting.tap(grid.getChildAt(1).findViewById(R.id.container));
        // The viewer is added to the snapshots fragment's own child manager under the tag
        // "viewer", so it is looked up there and not in the activity.
        SnapShotViewerDialogFragment viewer = (SnapShotViewerDialogFragment) snapshots.getChildFragmentManager().findFragmentByTag("viewer");
        viewer.getDialog().findViewById(R.id.view_in_flyer).performClick();
        // The flyer screen is built from the intent that the main activity last started.
        SecondaryActivity flyerScreen = FavouritesTesting.startedSecondary(main);
        // The flyer loads asynchronously, so the test waits until the screen's pager has an
        // adapter before reading its position.
        BackendRule.waitFor(() -> ((ViewPager) flyerScreen.findViewById(R.id.pager)).getAdapter() != null);
        assertEquals(1, ((ViewPager) flyerScreen.findViewById(R.id.pager)).getCurrentItem());
        assertEquals("Weekly Flyer", ((TextView) flyerScreen.findViewById(R.id.flyerDescription)).getText().toString());
    }
}
