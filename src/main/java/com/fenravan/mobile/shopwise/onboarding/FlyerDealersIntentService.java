/*
 * Fetches the top flyer dealers on a background worker and posts the result on the default
 * EventBus as a FlyersDealersEvent. A static flag, set when start launches the service and cleared
 * in onDestroy, stops callers from starting a second run while one is in progress.
 */
package com.fenravan.mobile.shopwise.onboarding;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.fenravan.android.bo.DslDealer;
import com.fenravan.mobile.shopwise.notifications.internal.InternalNotification;

import de.greenrobot.event.EventBus;

import java.util.List;

public class FlyerDealersIntentService extends IntentService {

    public static class FlyersDealersEvent{
        /**
         * Null when the fetch threw, so subscribers must handle a null list.
         */
        public final List<DslDealer> dealers;

        public FlyersDealersEvent(List<DslDealer> dealers) {
            this.dealers = dealers;
        }
    }

    private static boolean isRunning;

    /**
     * Returns false without starting anything while a run is flagged; synchronized so two callers
     * cannot both pass the check.
     */
    public static synchronized boolean start(Context context){
        if (isRunning) {
            return false;
        }

        Intent intent = new Intent(context, FlyerDealersIntentService.class);
        context.startService(intent);
        isRunning = true;

        return true;
    }

    public FlyerDealersIntentService() {
        super(FlyerDealersIntentService.class.getSimpleName());
    }

    @Override
    public void onDestroy() {
        // Clears the flag so the next call to start can launch a new run once this worker is torn
        // down.
        isRunning = false;
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            List<DslDealer> defaultFlyerDealers = InternalNotification.getTopFlyerDealersSync(null);
            EventBus.getDefault().post(new FlyersDealersEvent(defaultFlyerDealers));
        }
        catch (Exception e){
            EventBus.getDefault().post(new FlyersDealersEvent(null));
        }
    }
}
