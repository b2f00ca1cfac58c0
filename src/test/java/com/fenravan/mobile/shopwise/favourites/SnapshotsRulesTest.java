/*
 * Checks FlyersSnapshotsManager's local rules and its sync with the user's clippings. @Config lets
 * Robolectric instrument the snapshot package, so its shadows, the clock included, reach the
 * manager's classes. The first test saves two crops in the same millisecond and checks that each
 * keeps its own row and image file, and that a removed one moves to the deleted list. The second
 * signs in, seeds a clipping as if from another device, and runs SnapshotsSyncIntentService to
 * push, pull and carry deletions both ways.
 */
package com.fenravan.mobile.shopwise.favourites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.fenravan.android.bo.DslDealer;
import com.fenravan.android.bo.DslFlyer;
import com.fenravan.android.webservice.yid.bo.clippings.YIDClippingResponse;
import com.fenravan.mobile.shopwise.SWApplication;
import com.fenravan.mobile.shopwise.api.DslApi;
import com.fenravan.mobile.shopwise.api.YidApi;
import com.fenravan.mobile.shopwise.flyers.bo.SWFlyer;
import com.fenravan.mobile.shopwise.flyers.bo.SWFlyerDealer;
import com.fenravan.mobile.shopwise.flyers.viewer.snapshot.FlyersSnapshotsManager;
import com.fenravan.mobile.shopwise.flyers.viewer.snapshot.FlyersSnapshotsManager.Snapshot;
import com.fenravan.mobile.shopwise.flyers.viewer.snapshot.FlyersSnapshotsManager.SnapshotRequestType;
import com.fenravan.mobile.shopwise.flyers.viewer.snapshot.SnapshotsSyncIntentService;
import com.fenravan.mobile.shopwise.testing.BackendRule;
import com.fenravan.mobile.shopwise.testing.ShellScreens;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.fenravan.mobile.shopwise.flyers.viewer.snapshot")
public class SnapshotsRulesTest {
    @Rule
    public final BackendRule backend = new BackendRule();


    @After
    public void signedOut() {
        FavouritesTesting.signOut();
    }

    @Test
    public void snapshotsSavedTogetherEachKeepTheirRowAndFileAndDeletedOnesLeaveTheList() {
        DslDealer dealer = FavouritesTesting.dealer("d1", "Maxi", "f1", "2030-01-10T23:59:00-0500");
        FlyersSnapshotsManager manager = FlyersSnapshotsManager.get();
        // The manager runs on Robolectric's clock, which stands still: both saves come in the same millisecond.
        Bitmap crop = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        // Same flyer, same bitmap, pages 1 and 3. Only the page differs, so rows or file names
        // keyed on time alone would collide.
        manager.save(new SWFlyer(dealer.getFlyers()[0]), new SWFlyerDealer(dealer), crop, 1);
        manager.save(new SWFlyer(dealer.getFlyers()[0]), new SWFlyerDealer(dealer), crop, 3);

        List<Snapshot> all = manager.getFlyersSnapshots(SnapshotRequestType.ALL);
        assertEquals(2, all.size());
        Set<String> files = new HashSet<>();
        for (Snapshot s : all) {
            // Set.add returns false for a path already seen, so two snapshots sharing one file
            // fail here.
            assertTrue(files.add(s.getImagePath()));
            File image = new File(s.getImagePath());
            assertTrue(image.length() > 0);
            assertEquals(manager.getSnapshotsFolder(), image.getParentFile());
        }

        // The first snapshot's id is removed; the other one remains.
        manager.remove(new long[]{all.get(0).getId()});
        assertEquals(1, manager.getFlyersSnapshots(SnapshotRequestType.ALL).size());
        // The removed snapshot is no longer listed under ALL but shows up under DELETED, while
        // LOCAL still returns the remaining one.
        assertEquals(all.get(0).getId(), manager.getFlyersSnapshots(SnapshotRequestType.DELETED).get(0).getId());
        assertEquals(1, manager.getFlyersSnapshots(SnapshotRequestType.LOCAL).size());
    }

    @Test
    public void syncPushesThisDevicesSnapshotsPullsTheUsersOthersAndCarriesDeletionsBothWays() throws Exception {
        FavouritesTesting.signIn(ShellScreens.startMain(), "bob@example.com");
        FlyersSnapshotsManager manager = FlyersSnapshotsManager.get();
        DslFlyer flyer = DslApi.searchFlyerById("5003").getSearchResult().get(0).getFlyers().get(0);
        SWFlyer swFlyer = new SWFlyer(flyer);
        SWFlyerDealer swDealer = new SWFlyerDealer(flyer.getDealer());
        // Another device of the same user clipped page 2; this device clips page 1.
        Bitmap crop = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        // The other device's image is written to a file so its clipping has a real path to send.
        String otherImage = manager.saveBitmapToFile(crop, "other-device.jpeg");
        // Created straight through YidApi, so the clipping exists remotely before this device
        // syncs; it is for page 2 with zeros for the two trailing arguments.
        int otherId = YidApi.createClipping(new Snapshot(swFlyer, swDealer, otherImage, 2, 0, 0)).getClippingId();
        manager.save(swFlyer, swDealer, crop, 1);
        // Runs the sync the local save started, which pushes this device's page 1 snapshot.
        FavouritesTesting.runStartedSync();

        // A DEFAULT sync is started explicitly, so the other device's clipping is pulled in.
        SnapshotsSyncIntentService.start(SWApplication.getAppContext(), SnapshotsSyncIntentService.Option.DEFAULT);
        FavouritesTesting.runStartedSync();
        List<Snapshot> local = manager.getFlyersSnapshots(SnapshotRequestType.IN_SYNC);
        assertEquals(2, local.size());
        // The IN_SYNC order is not fixed, so the pulled snapshot is picked by the clipping id
        // created above.
        Snapshot pulled = local.get(0).getClippingId() == otherId ? local.get(0) : local.get(1);
        Snapshot ours = local.get(0) == pulled ? local.get(1) : local.get(0);
        assertEquals(2, pulled.getPage());
        assertEquals("5003", pulled.getFlyer().getFlyer().getId());
        // The pulled snapshot must carry the flyer's expiry as the DSL reports it, not only its
        // id.
        assertEquals(flyer.getExpiredAt(), pulled.getFlyer().getFlyer().getExpiredAt());

        // Deleted here: gone from the user's clippings after the sync the deletion starts.
        manager.remove(new long[]{pulled.getId()});
        // Runs the sync the removal started; afterwards only this device's own clipping remains
        // remotely.
        FavouritesTesting.runStartedSync();
        List<YIDClippingResponse> remote = YidApi.getClippings();
        assertEquals(1, remote.size());
        assertEquals(ours.getClippingId(), remote.get(0).getClippingId());

        // Deleted on the other device: gone from here after the next sync.
        YidApi.deleteClipping(ours);
        SnapshotsSyncIntentService.start(SWApplication.getAppContext(), SnapshotsSyncIntentService.Option.DEFAULT);
        FavouritesTesting.runStartedSync();
        // ALL is empty, so both snapshots are gone locally once the deletions have been carried
        // both ways.
        assertTrue(manager.getFlyersSnapshots(SnapshotRequestType.ALL).isEmpty());
    }
}
