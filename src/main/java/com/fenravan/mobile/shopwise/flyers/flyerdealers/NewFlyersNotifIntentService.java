/*
 * Background service that gathers flyer dealers for the user's city and hands them to
 * InternalNotification to announce new flyers. start sends an intent only while the static
 * isRunning flag is clear, and onDestroy clears it again. onHandleIntent uses the current city or,
 * failing that, the most recent one. It then takes the most-viewed flyer dealers, moves the
 * favourite dealers to the front, fills in each dealer's default flyer and posts the notification.
 * Any exception during that work is swallowed, so nothing is shown.
 */
package com.fenravan.mobile.shopwise.flyers.flyerdealers;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Pair;

import com.fenravan.android.bo.DslDealer;
import com.fenravan.android.bo.DslFlyer;
import com.fenravan.mobile.shopwise.favourites.FavouritesManager;
import com.fenravan.mobile.shopwise.notifications.internal.InternalNotification;
import com.fenravan.ypcity.YpCityManager;
import com.fenravan.ypcity.model.City;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * This intent service polls for new flyers and posts a notification about them.
 */
public class NewFlyersNotifIntentService extends IntentService {

    /**
     * Set by start and cleared in onDestroy; while it is true, further start calls return false
     * and send no intent.
     */
    private static boolean isRunning = false;

    private City lastCity;

    /**
     * Constructor.
     */
    public NewFlyersNotifIntentService() {
        super(NewFlyersNotifIntentService.class.getSimpleName());
    }

    /**
     * Starts the intent service if it is not already running.
     * @param context Context
     * @return True if it was initiated.
     */
    public static synchronized boolean start(Context context) {
        boolean initiated = false;

        if (!isRunning) {
            initiated = true;

            Intent intent = new Intent(context, NewFlyersNotifIntentService.class);
            context.startService(intent);
            isRunning = true;
        }

        return initiated;
    }

    @Override
    public void onDestroy() {
        isRunning = false;

        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        lastCity = YpCityManager.get().getCurrentCity(this);
        if (lastCity == null) {
            List<City> recents = YpCityManager.get().getRecentCities(this);
            if (recents != null && !recents.isEmpty()) {
                lastCity = recents.get(0);
            }
        }
        if (lastCity != null) {
            // This filter removes no flyers, so all of them stay eligible as defaults.
            InternalNotification.FlyerFilter flyerFilter = new InternalNotification.FlyerFilter() {
                @Override
                public boolean removeIf(DslFlyer flyer) {
                    return false;
                }
            };

            try {
                Pair<Boolean, List<DslDealer>> pair = InternalNotification.get().getMostViewedFlyerDealers(this);
                List<DslDealer> flyerDealers = pair.second;

                // make sure favourite flyer dealers have top priority
                List<DslDealer> favDealers = FavouritesManager.get().getFavouriteDealers();
                // Sorts favourites by dealer name in descending order, e.g. "Zeta" ahead of
                // "Alpha".
                Collections.sort(favDealers, new Comparator<DslDealer>() {
                    @Override
                    public int compare(DslDealer lhs, DslDealer rhs) {
                        return rhs.getDealerName().compareTo(lhs.getDealerName());
                    }
                });
                // Favourites already in the list are removed first, so inserting them at index 0
                // leaves no duplicates. This relies on DslDealer equality.
                for (DslDealer favDealer: favDealers) {
                    if (flyerDealers.contains(favDealer)) {
                        flyerDealers.remove(favDealer);
                    }
                }
                // All favourites are prepended, including those that were not among the
                // most-viewed dealers.
                flyerDealers.addAll(0, favDealers);

                List<DslDealer> dealersWithPopulatedDefaultFlyer = InternalNotification.populateDefaultFlyers(flyerDealers, this, lastCity, flyerFilter);
                // pair.first comes from getMostViewedFlyerDealers and is passed through unchanged.
                InternalNotification.get().notifyNewFlyers(this, dealersWithPopulatedDefaultFlyer, pair.first);
            } catch (Exception e) {

            }

        }
    }
}
