/*
 * Keeps the locally stored flyer snapshots ("clippings") in step with the remote clippings service
 * reached through YidApi, doing the network work on the IntentService worker thread. start()
 * checks a sync preference and the static isSyncing flag, then queues one intent carrying an
 * Option. onHandleIntent runs up to three phases in a fixed order: delete on the server what was
 * deleted here, upload snapshots that exist only here, then pull the server's list and reconcile
 * local state against it. A RetrofitError in any phase skips the rest and is posted on the default
 * EventBus as a SyncErrorEvent. isSyncing is cleared both in the finally block and in onDestroy.
 */
package com.fenravan.mobile.shopwise.flyers.viewer.snapshot;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.util.Log;

import com.fenravan.android.bo.DslDealerSearchResults;
import com.fenravan.android.bo.DslFlyer;
import com.fenravan.android.bo.DslFlyerSearchResults;
import com.fenravan.android.webservice.yid.bo.clippings.YIDClippingResponse;
import com.fenravan.android.webservice.yid.bo.clippings.YIDCreateClippingResponse;
import com.fenravan.mobile.shopwise.R;
import com.fenravan.mobile.shopwise.SWApplication;
import com.fenravan.mobile.shopwise.SWUtils;
import com.fenravan.mobile.shopwise.api.DslApi;
import com.fenravan.mobile.shopwise.api.YidApi;
import com.fenravan.mobile.shopwise.flyers.bo.SWFlyer;
import com.fenravan.mobile.shopwise.flyers.bo.SWFlyerDealer;
import com.fenravan.mobile.shopwise.yid.YIDSessionManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit.RetrofitError;

public class SnapshotsSyncIntentService extends IntentService {
    /**
     * Event posted on the default EventBus when a sync phase fails; subscribers receive the
     * RetrofitError that stopped the run.
     */
    public static class SyncErrorEvent {
        public final RetrofitError error;

        public SyncErrorEvent(RetrofitError error) {
            this.error = error;
        }

    }

    /**
     * Chooses which phases onHandleIntent runs: DEFAULT runs all three, PUSH_ONLY only the upload,
     * DELETE_ONLY only the remote delete. A null option matches no branch, so no phase runs.
     */
    public enum Option {
        DEFAULT,
        PUSH_ONLY,
        DELETE_ONLY,
    }

    /**
     * Shared between start() on the caller's thread and the worker thread; it is set after queuing
     * the intent and cleared when the work ends or the service is destroyed.
     */
    private static boolean isSyncing = false;

    /**
     * Returns false without queuing anything when sync is disabled or a run is already marked
     * active; otherwise starts the service and returns true. The check and the set both happen
     * under the class lock, so two concurrent callers cannot both queue a run.
     */
    public static synchronized boolean start(Context context, Option option) {
        if (!isPrefSet(context) || isSyncing) {
            return false;
        }

        Intent intent = new Intent(context, SnapshotsSyncIntentService.class);
        intent.putExtra("option", option);

        context.startService(intent);
        isSyncing = true;
        return true;
    }

    private static boolean isPrefSet(Context context) {
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // A preference that was never written counts as enabled, because the default passed here
        // is true.
        return defaultSharedPreferences.getBoolean(context.getString(R.string.preference_type_enable_sync), true);
    }

    public SnapshotsSyncIntentService() {
        super(SnapshotsSyncIntentService.class.getName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Option option = (Option) intent.getSerializableExtra("option");

        // Without a cached profile the method returns before the try block, so the finally block
        // does not run; isSyncing is then cleared by onDestroy when the service stops.
        if (YIDSessionManager.getCachedProfile(SWApplication.getAppContext()) == null) {
            return;
        }

        try {
            // The pull runs last, so it compares the server list with local state after this
            // device's own deletes and uploads have been applied.
            if (option == Option.DEFAULT || option == Option.DELETE_ONLY) {
                deleteRemoteClippingsRemovedLocally();
            }

            if (option == Option.DEFAULT || option == Option.PUSH_ONLY) {
                pushLocalOnlyClippings();
            }

            if (option == Option.DEFAULT) {
                getRemoteClippingsAndUpdateLocal();
            }
        } catch (RetrofitError e) {
            EventBus.getDefault().post(new SyncErrorEvent(e));
            e.printStackTrace();
        } finally {
            isSyncing = false;
        }
    }

    /**
     * Saves each remote clipping whose ID is not among the IN_SYNC snapshots, then permanently
     * removes IN_SYNC snapshots whose IDs the server no longer lists. For example, with remote IDs
     * {5, 7} and local in-sync IDs {5, 9}, clipping 7 is fetched and saved and snapshot 9 is
     * removed.
     */
    private void getRemoteClippingsAndUpdateLocal() {
        Log.d("SYNC", "Fetching remote clippings...");
        List<YIDClippingResponse> clippings = YidApi.getClippings();

        int[] remoteIdsOfLocalClippings = getRemoteIdsOfLocalClippings();

        // save remote clippings that are not already in database
        for (YIDClippingResponse clipping : clippings) {
            if (!SWUtils.intArrayContains(remoteIdsOfLocalClippings, clipping.getClippingId())) {
                Log.d("SYNC", "Fetching clipping with id:" + clipping.getClippingId());
                saveClippingToDatabase(clipping);
            }
        }

        // Runs after the saves; clippings saved in this pass carry IDs that are in the remote
        // list, so they are never selected for removal.
        int[] idsToRemoveFromThisDevice = idsToRemoveFromThisDevice(clippings);
        Log.d("SYNC", "Removing local clippings deleted on other device:" + Arrays.toString(idsToRemoveFromThisDevice));
        FlyersSnapshotsManager.get().removePermanentlyByRemoteClippingId(idsToRemoveFromThisDevice);

        Log.d("SYNC", "Done fetching remote clippings.");
    }

    /**
     * Deletes a DELETED snapshot on the server only when its clipping ID is positive, meaning it
     * was uploaded, and then removes the local row in every case. If the remote call throws, that
     * row stays and the loop stops, so the next sync retries it.
     */
    private void deleteRemoteClippingsRemovedLocally() {
        List<FlyersSnapshotsManager.Snapshot> removedClippingsFromDevice = FlyersSnapshotsManager.get()
                .getFlyersSnapshots(FlyersSnapshotsManager.SnapshotRequestType.DELETED);


        for (FlyersSnapshotsManager.Snapshot snapshot : removedClippingsFromDevice) {
            // only remove from web if was already uploaded to web
            if (snapshot.getClippingId() > 0) {
                Log.d("SYNC", "Deleting clipping with clippingId:" + snapshot.getClippingId());
                YidApi.deleteClipping(snapshot);
            }

            // Should be completely removed from database
            FlyersSnapshotsManager.get().removePermanently(new long[]{snapshot.getId()});
        }
    }

    /**
     * Uploads each LOCAL snapshot and stores the clipping ID the server returns. If one upload
     * throws, snapshots handled earlier keep their new IDs and the rest stay LOCAL for the next
     * run.
     */
    private void pushLocalOnlyClippings() {
        Log.d("SYNC", "Getting local only clippings...");
        List<FlyersSnapshotsManager.Snapshot> localClippings = FlyersSnapshotsManager.get()
                .getFlyersSnapshots(FlyersSnapshotsManager.SnapshotRequestType.LOCAL);
        for (FlyersSnapshotsManager.Snapshot snapshot : localClippings) {
            Log.d("SYNC", "Pushing clipping with id:" + snapshot.getId());
            YIDCreateClippingResponse clipping = YidApi.createClipping(snapshot);
            Log.d("SYNC", "done. Updating clipping in DB with YidId with id:" + snapshot.getId());
            FlyersSnapshotsManager.get().setSnapshotYidId(snapshot.getId(), clipping.getClippingId());
            Log.d("SYNC", "done.");
        }
    }

    /**
     * Collects the clipping IDs of IN_SYNC snapshots that are absent from the remote list and
     * copies them into an int[]. An empty remote list selects every in-sync snapshot.
     */
    private int[] idsToRemoveFromThisDevice(List<YIDClippingResponse> clippings) {
        int[] idsArray = new int[clippings.size()];
        for (int i = 0; i < clippings.size(); i++) {
            idsArray[i] = clippings.get(i).getClippingId();
        }

        List<FlyersSnapshotsManager.Snapshot> localInSyncClippings = FlyersSnapshotsManager.get()
                .getFlyersSnapshots(FlyersSnapshotsManager.SnapshotRequestType.IN_SYNC);

        List<Integer> idsList = new ArrayList<>();
        for (int i = 0; i < localInSyncClippings.size(); i++) {
            if (!SWUtils.intArrayContains(idsArray, localInSyncClippings.get(i).getClippingId())) {
                idsList.add(localInSyncClippings.get(i).getClippingId());
            }
        }

        int[] idsArrayToRemove = new int[idsList.size()];
        for (int i = 0; i < idsList.size(); i++) {
            idsArrayToRemove[i] = idsList.get(i);
        }
        return idsArrayToRemove;
    }

    /**
     * Resolves the clipping's flyer and dealer through DslApi before downloading its image. When
     * the image download returns null, nothing is saved; the ID is then still absent locally, so
     * the next pull tries it again.
     */
    private void saveClippingToDatabase(YIDClippingResponse clipping) {
        DslFlyerSearchResults flyerResult = DslApi.searchFlyerById(clipping.getObject().getFlyerId());
        SWFlyer flyer = getFlyer(flyerResult);

        DslDealerSearchResults dealerResult = DslApi.searchDealerById(clipping.getObject().getDealerId());
        SWFlyerDealer dealer = getDealer(dealerResult);

        if (flyer == null || dealer == null) {
            // This is not a valid clipping. Delete it and go on
            Log.d("SYNC", "Invalid remote clipping. deleting id:" + clipping.getClippingId());
            // The placeholder Snapshot carries the remote clipping ID as its last argument, with
            // nulls and zeros for the other fields.
            YidApi.deleteClipping(
                    new FlyersSnapshotsManager.Snapshot(null, null, null, 0, 0L, clipping.getClippingId()));
            return;
        }

        Bitmap bitmap = SWUtils.getBitmapFromURL(clipping.getImageUri());
        if (bitmap == null) {
            return;
        }

        FlyersSnapshotsManager.get().save(flyer, dealer, bitmap, clipping.getObject().getPageNumber(),
                clipping.getClippingId());
    }

    /**
     * Uses the first flyer of the first search result, and returns null when either level of the
     * result is empty.
     */
    private SWFlyer getFlyer(DslFlyerSearchResults flyerSearchResult) {
        if (flyerSearchResult.getSearchResult().isEmpty() || flyerSearchResult.getSearchResult().get(0).getFlyers().isEmpty()) {
            return null;
        }

        DslFlyer flyer = flyerSearchResult.getSearchResult().get(0).getFlyers().get(0);
        return new SWFlyer(flyer);
    }

    private SWFlyerDealer getDealer(DslDealerSearchResults dslDealerSearchResults) {
        // The dealer search result is an array rather than a list, which is why its length is
        // checked.
        if (dslDealerSearchResults.getSearchResult().length == 0 || dslDealerSearchResults.getSearchResult()[0].getDealers().isEmpty()) {
            return null;
        }

        return new SWFlyerDealer(dslDealerSearchResults.getSearchResult()[0].getDealers().get(0));
    }

    /**
     * Lists the clipping IDs of IN_SYNC snapshots; the pull uses this as the set of clippings that
     * are already stored on the device.
     */
    private int[] getRemoteIdsOfLocalClippings() {
        List<FlyersSnapshotsManager.Snapshot> localInSyncClippings = FlyersSnapshotsManager.get()
                .getFlyersSnapshots(FlyersSnapshotsManager.SnapshotRequestType.IN_SYNC);
        int[] ids = new int[localInSyncClippings.size()];
        for (int i = 0; i < localInSyncClippings.size(); i++) {
            ids[i] = localInSyncClippings.get(i).getClippingId();
        }
        return ids;
    }

    @Override
    public void onDestroy() {
        // Also covers the early return in onHandleIntent, which exits before the finally block
        // that would clear the flag.
        isSyncing = false;
        super.onDestroy();
    }
}
