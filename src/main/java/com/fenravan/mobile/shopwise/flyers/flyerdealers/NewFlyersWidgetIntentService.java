/*
 * Background service that builds the dealer list for the flyers widget and reports it over
 * EventBus. start sends an intent carrying an OnResult value, but only while the static isRunning
 * flag is clear; onDestroy clears it again. onHandleIntent resolves the current or most recent
 * city. With EVENT it orders favourites first, then relevant dealers, topping up with top dealers
 * when there are fewer than 20. It then fills in default flyers and posts NewFlyersEvent, or
 * NewFlyersErrorEvent if anything throws. The NOTIFY branch does nothing.
 */
package com.fenravan.mobile.shopwise.flyers.flyerdealers;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.fenravan.android.bo.DslDealer;
import com.fenravan.android.bo.DslFlyer;
import com.fenravan.mobile.shopwise.favourites.FavouritesManager;
import com.fenravan.mobile.shopwise.notifications.internal.InternalNotification;
import com.fenravan.ypcity.YpCityManager;
import com.fenravan.ypcity.model.City;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.List;

/**
 * This intent service fetches new flyers for the flyers widget and posts the result as an event.
 */
public class NewFlyersWidgetIntentService extends IntentService {

    /**
     * Set by start and cleared in onDestroy; while it is true, start returns false and sends no
     * intent.
     */
    private static boolean isRunning = false;

    private City lastCity;

    /**
     * Intent extra key under which start stores the OnResult value.
     */
    public static final String ONRESULT = "onresult";
    public enum OnResult implements Serializable {EVENT, NOTIFY};

    /**
     * Constructor.
     */
    public NewFlyersWidgetIntentService() {
        super(NewFlyersWidgetIntentService.class.getSimpleName());
    }

    /**
     * Starts the intent service if it is not already running.
     * @param context Context
     * @return True if it was initiated.
     */
    public static synchronized boolean start(Context context, OnResult onResult) {
        boolean initiated = false;

        if (!isRunning) {
            initiated = true;

            Intent intent = new Intent(context, NewFlyersWidgetIntentService.class);
            intent.putExtra(ONRESULT, onResult);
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
        OnResult onResult = OnResult.NOTIFY;
        if (intent != null) {
            // A null intent keeps NOTIFY. An intent without the extra yields null, and then
            // neither branch below runs.
            onResult = (OnResult) intent.getSerializableExtra(ONRESULT);
        }

        lastCity = YpCityManager.get().getCurrentCity(this);
        if (lastCity == null) {
            List<City> recents = YpCityManager.get().getRecentCities(this);
            if (recents != null && !recents.isEmpty()) {
                lastCity = recents.get(0);
            }
        }
        if (lastCity != null) {

            if (onResult == OnResult.EVENT) {
                InternalNotification.FlyerFilter flyerFilter = new InternalNotification.FlyerFilter() {
                    @Override
                    public boolean removeIf(DslFlyer flyer) {
                        return false;
                    }
                };

                try {
                    List<DslDealer> flyerDealers = InternalNotification.get().getRelevantFlyerDealers();

                    // make sure favourite flyer dealers have top priority
                    List<DslDealer> favDealers = FavouritesManager.get().getFavouriteDealers();
                    // Favourites are removed and then reinserted at index 0, in the order
                    // FavouritesManager returns them with no sorting here, so they lead the list
                    // once each.
                    for (DslDealer favDealer : favDealers) {
                        if (flyerDealers.contains(favDealer)) {
                            flyerDealers.remove(favDealer);
                        }
                    }
                    flyerDealers.addAll(0, favDealers);

                    // Below 20 dealers, top flyer dealers are appended after the favourites and
                    // relevant dealers.
                    if (flyerDealers.size() < 20) {
                        List<DslDealer> topFlyerDealers = InternalNotification.getTopFlyerDealersSync(flyerDealers);
                        if (topFlyerDealers != null) {
                            flyerDealers.addAll(topFlyerDealers);
                        }
                    }

                    List<DslDealer> dealersWithPopulatedDefaultFlyer = InternalNotification.populateDefaultFlyers(flyerDealers, this, lastCity, flyerFilter);
                    EventBus.getDefault().post(new NewFlyersEvent(dealersWithPopulatedDefaultFlyer));
                } catch (Exception e) {
                    // Any exception in this path becomes an error event, so subscribers always get
                    // one of the two events when a city is known.
                    EventBus.getDefault().post(new NewFlyersErrorEvent());
                }

            } else if (onResult == OnResult.NOTIFY) {
            }
        }

    }

    /**
     * Carries the dealers after default flyers were filled in; it is posted on the default
     * EventBus from the service's worker thread.
     */
    public static class NewFlyersEvent {
        public final List<DslDealer> dealers;

        public NewFlyersEvent(List<DslDealer> dealers) {
            this.dealers = dealers;
        }
    }

    /**
     * Posted without a payload when building the dealer list throws.
     */
    public static class NewFlyersErrorEvent {

    }
}
