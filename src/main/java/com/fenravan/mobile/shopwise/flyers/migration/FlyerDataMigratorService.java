/*
 * Moves locally stored flyer data from the old flyer JSON layout to the new one in one background
 * pass. onHandleIntent first has InternalNotification clean relevant flyer dealers, then rewrites
 * saved snapshots, then rewrites favourite dealers. Each old record is turned into new-layout JSON
 * text by its own converter and parsed back with Gson. Both passes set the shared error flag when
 * parsing fails, and the final preference records whether the run finished without such a failure.
 */
package com.fenravan.mobile.shopwise.flyers.migration;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.fenravan.android.bo.DslDealer;
import com.fenravan.mobile.shopwise.favourites.Favourite;
import com.fenravan.mobile.shopwise.favourites.FavouritesManager;
import com.fenravan.mobile.shopwise.flyers.bo.SWFlyerDealer;
import com.fenravan.mobile.shopwise.flyers.viewer.snapshot.FlyersSnapshotsManager;
import com.fenravan.mobile.shopwise.notifications.internal.InternalNotification;
import com.fenravan.mobile.shopwise.utils.DateTimeTypeConverter;
import com.fenravan.utils.Preferences;

import java.util.Collection;
import java.util.List;

import org.joda.time.DateTime;

public class FlyerDataMigratorService extends IntentService {

    /**
     * Set by either migration loop on a JsonSyntaxException and read once at the end of
     * onHandleIntent.
     */
    private boolean error = false;

    public FlyerDataMigratorService() {
        super("FlyerDataMigratorService");
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        cleanRelevantFlyerDealers();
        migrateSnapshots();
        migrateFavourites();

        // Stores true only when no snapshot or favourite failed to parse; one failure stores false
        // even though the other records were migrated.
        Preferences.setBoolean(this, "NEW_FLYER_API_MIGRATED", !error);
    }

    private void migrateSnapshots() {
        FlyersSnapshotsManager manager = FlyersSnapshotsManager.get();
        List<FlyersSnapshotsManager.OldSnapshot> savedOldSnapshots = manager.getOldFlyersSnapshots();
        // Dates in the rewritten snapshot are in the pattern OldSnapshot.outputWithNewStructure uses.
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").registerTypeAdapter(DateTime.class, new DateTimeTypeConverter()).create();
        for (FlyersSnapshotsManager.OldSnapshot oldSnapshot : savedOldSnapshots) {

            // tries to parse the snapshot in the new structure
            try {
                // If parsing throws, the old snapshot stays in place, because removal comes after
                // this call.
                FlyersSnapshotsManager.Snapshot dto = gson.fromJson(oldSnapshot.outputWithNewStructure(),
                        FlyersSnapshotsManager.Snapshot.class);
                // The old entry is removed as soon as parsing succeeds, so a parsed snapshot that
                // lacks its flyer, dealer or image path is dropped rather than saved again.
                manager.removeWithoutImageLoss(oldSnapshot.getId());
                if (dto != null)
                    if (dto.getFlyer() != null)
                        if (dto.getDealer() != null)
                            if (dto.getImagePath() != null) {
                                manager.save(dto.getFlyer(), dto.getDealer(), dto.getImagePath(), dto.getPage());
                            }
            }
            catch (JsonSyntaxException e) {
                error = true;
                Log.d("FAV PARSE ERROR : ", e.getMessage());
            }

        }
    }

    private void migrateFavourites() {

        FavouritesManager favouritesManager = FavouritesManager.get();
        Collection<Favourite<OldDealer>> favouriteDealers = favouritesManager
                .getFavouriteOldFlyerDealersForMigration().values();

        Gson gson = new GsonBuilder().registerTypeAdapter(DateTime.class, new DateTimeTypeConverter()).create();
        for (Favourite<OldDealer> favouriteDealer : favouriteDealers) {

            try {
                // Round-trips the stored item through its string form to get a typed OldDealer
                // before converting it.
                OldDealer oldDealer = gson.fromJson(favouriteDealer.getItem().toString(), OldDealer.class);

                // outputWithNewStructure returns object members without enclosing braces, so the
                // braces are added here to form one JSON object.
                DslDealer newDslDealer = gson.fromJson("{" + oldDealer.outputWithNewStructure() + "}",
                        DslDealer.class);
                SWFlyerDealer newDealer = new SWFlyerDealer(newDslDealer);
                newDealer.setFavourite(true);
                // The new favourite keeps the old id under the FLYER_DEALER_NEW type; on a parse
                // failure neither step runs and the old favourite stays.
                favouritesManager.removeFavourite(favouriteDealer);
                favouritesManager.addFavourite(favouriteDealer.getId(), FavouritesManager.Type.FLYER_DEALER_NEW,
                        newDealer);
            }
            catch (JsonSyntaxException e) {
                Log.d("FAV PARSE ERROR : ", e.getMessage());
                error = true;
            }
        }
    }

    private void cleanRelevantFlyerDealers() {
        InternalNotification.get().cleanRelevantFlyerDealers();
    }
}
