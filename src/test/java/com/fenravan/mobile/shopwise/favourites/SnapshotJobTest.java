/*
 * Covers the two ends of a flyer snapshot's life. One test signs in, drags a crop over a flyer
 * page in the viewer, and follows the saved snapshot through the sync service to the user's YID
 * clippings. The other saves snapshots directly, opens one, asks to delete it, and recreates the
 * activity to check that the viewer and its confirmation come back. Both read the
 * FlyersSnapshotsManager singleton between steps, and the After method signs out after every test.
 */
package com.fenravan.mobile.shopwise.favourites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.fenravan.android.bo.DslFlyer;
import com.fenravan.android.webservice.yid.bo.clippings.YIDClippingResponse;
import com.fenravan.mobile.shopwise.R;
import com.fenravan.mobile.shopwise.api.DslApi;
import com.fenravan.mobile.shopwise.api.YidApi;
import com.fenravan.mobile.shopwise.base.MainActivity;
import com.fenravan.mobile.shopwise.base.SecondaryActivity;
import com.fenravan.mobile.shopwise.flyers.bo.SWFlyer;
import com.fenravan.mobile.shopwise.flyers.bo.SWFlyerDealer;
import com.fenravan.mobile.shopwise.flyers.viewer.FlyerViewerFragment;
import com.fenravan.mobile.shopwise.flyers.viewer.snapshot.FlyersSnapshotsManager;
import com.fenravan.mobile.shopwise.flyers.viewer.snapshot.FlyersSnapshotsManager.Snapshot;
import com.fenravan.mobile.shopwise.flyers.viewer.snapshot.FlyersSnapshotsManager.SnapshotRequestType;
import com.fenravan.mobile.shopwise.flyers.viewer.snapshot.SnapShotViewerDialogFragment;
import com.fenravan.mobile.shopwise.testing.BackendRule;
import com.fenravan.mobile.shopwise.testing.ShellScreens;
import com.fenravan.mobile.shopwise.utils.AlertDialogFragment;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SnapshotJobTest {
    @Rule
    public final BackendRule backend = new BackendRule();


    @After
    public void signedOut() {
        // Runs after each test, including the one that never signed in.
        FavouritesTesting.signOut();
    }

    @Test
    public void aCropOfAFlyerPageIsSavedAndPushedToTheUsersClippings() throws Exception {
        MainActivity main = ShellScreens.startMain();
        // signIn returns only once YIDSessionManager has a cached profile for the user.
        FavouritesTesting.signIn(main, "ann@example.com");
        SecondaryActivity viewerActivity = FavouritesTesting.openFlyer(main, "5002");
        FlyerViewerFragment viewer = (FlyerViewerFragment) viewerActivity.getSupportFragmentManager()
                .findFragmentByTag(FlyerViewerFragment.class.getName());
        // The pager's first page fragment carries the tag "android:switcher:<pager id>:0", which
        // FragmentPagerAdapter gives its fragments; it appears only once the flyer has loaded.
        BackendRule.waitFor(() -> viewer.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":0") != null);
        // Robolectric's WebView keeps no frame of its own: give the page the size the screen would.
        View page = viewer.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":0").getView()
                .findViewById(R.id.flyerPageWebView);
        // A 300 by 400 frame, so every point of the drag below, up to (200, 240), falls on the
        // page.
        page.setRight(300);
        page.setBottom(400);

        // The first coach mark is dismissed before the crop is started.
        viewerActivity.findViewById(R.id.got_it_coachmark_1).performClick();
        // Selects the options menu item with id 999, after which the crop drawing fragment is
        // looked up under CROP_DRAW_TAG.
        shadowOf(viewerActivity).clickMenuItem(999);
        // Gives the crop fragment time to be added before it is looked up.
        BackendRule.settle(100);
        Fragment crop = viewer.getChildFragmentManager().findFragmentByTag(FlyerViewerFragment.CROP_DRAW_TAG);
        // Touches go to the first child of the crop fragment's view.
        View drawing = ((ViewGroup) crop.getView()).getChildAt(0);
        // Down at (20, 30), a move to (80, 110), up at (200, 240).
        drag(drawing, 20, 30, 80, 110, 200, 240);

        // The snapshot is saved asynchronously; the wait ends when exactly one exists.
        BackendRule.waitFor(() -> FlyersSnapshotsManager.get().getFlyersSnapshots(SnapshotRequestType.ALL).size() == 1);
        Snapshot saved = FlyersSnapshotsManager.get().getFlyersSnapshots(SnapshotRequestType.ALL).get(0);
        assertEquals("5002", saved.getFlyer().getFlyer().getId());
        // The first pager page is saved as page 1.
        assertEquals(1, saved.getPage());

        // Runs the sync service started by the save on its own worker until it stops itself.
        FavouritesTesting.runStartedSync();
        List<YIDClippingResponse> clippings = YidApi.getClippings();
        assertEquals(1, clippings.size());
        assertEquals("5002", clippings.get(0).getObject().getFlyerId());
        assertEquals(1, clippings.get(0).getObject().getPageNumber());
        // After the sync the snapshot is counted as IN_SYNC and carries the clipping id that YID
        // returned.
        assertEquals(clippings.get(0).getClippingId(),
                FlyersSnapshotsManager.get().getFlyersSnapshots(SnapshotRequestType.IN_SYNC).get(0).getClippingId());
    }

    @Test
    public void aRecreatedScreenShowsTheViewerOfTheSameSnapshotAndTheDeleteConfirmationWithItsLabels() throws Exception {
        // launchMain gives the activity's controller, needed below to recreate the screen.
        ActivityController<MainActivity> screen = ShellScreens.launchMain();
        DslFlyer flyer = DslApi.searchFlyerById("5002").getSearchResult().get(0).getFlyers().get(0);
        // Two snapshots of the same flyer, for pages 2 and 3.
        for (int page : new int[]{2, 3}) {
            FlyersSnapshotsManager.get().save(new SWFlyer(flyer), new SWFlyerDealer(flyer.getDealer()),
                    Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888), page);
        }
        RecyclerView grid = FavouritesTesting.openSnapshots(screen.get()).getView().findViewById(R.id.fragment_favourites_recyclerView);
        // Child 0 is the flyer's header, as in the single-snapshot grid, so child 2 is the second
        // of the two snapshots.
        FavouritesTesting.tap(grid.getChildAt(2).findViewById(R.id.container));
        // find also searches child fragment managers, wherever the viewer was added.
        SnapShotViewerDialogFragment opened = FavouritesTesting.find(screen.get().getSupportFragmentManager(), SnapShotViewerDialogFragment.class);
        // Asks to delete, which shows the confirmation; it is left unanswered.
        opened.getDialog().findViewById(R.id.delete).performClick();

        // recreate destroys and rebuilds the activity, as a configuration change does, so the
        // fragments come back from saved state as new instances.
        MainActivity main = screen.recreate().get();
        // Runs the work the restore posted to the main looper before the dialogs are checked.
        shadowOf(Looper.getMainLooper()).idle();
        SnapShotViewerDialogFragment viewer = FavouritesTesting.find(main.getSupportFragmentManager(), SnapShotViewerDialogFragment.class);
        assertTrue(viewer.getDialog().isShowing());
        // Compared by id, since the restored viewer holds its own snapshot object.
        assertEquals(opened.getSnapShot().getId(), viewer.getSnapShot().getId());
        // the confirmation asked for "Yes"/"No", not the default "Ok"/"Cancel"
        AlertDialog confirm = (AlertDialog) FavouritesTesting.find(viewer.getChildFragmentManager(), AlertDialogFragment.class).getDialog();
        assertEquals(main.getString(R.string.yes), confirm.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals(main.getString(R.string.no), confirm.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
    }

    /**
     * Takes the points as x, y pairs: the first pair is a down, the last an up, and any between
     * are moves. The event time is t plus the pair's index in the array, so six values give a down
     * at t, a move at t+2 and an up at t+4. An odd count of values would index past the end.
     */
    private static void drag(View view, float... xy) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < xy.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, xy[i], xy[i + 1], 0));
        }
    }
}
