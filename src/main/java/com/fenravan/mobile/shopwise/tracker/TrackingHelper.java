/*
 * Fetches the device advertising identifier off the main thread and maps navigation Actions to
 * short tracking link names. findAdvertisingId runs the blocking lookup on a new thread and posts
 * one callback, success or failure, back to the main looper. getLinkName resolves the Action's
 * ActionType once, then tests its action id and section in a fixed order. If none of them match,
 * it falls back to the type's own tracking name.
 */
package com.fenravan.mobile.shopwise.tracker;

import android.content.Context;
import android.os.Handler;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.fenravan.mobile.shopwise.config.action.ActionTypeFactory;
import com.fenravan.mobile.shopwise.config.action.model.ActionType;
import com.fenravan.mobile.shopwise.config.action.values.ActionTypeInputKey;
import com.fenravan.mobile.shopwise.config.action.values.ActionTypeInputValues;
import com.fenravan.mobile.shopwise.navigation.Action;

public class TrackingHelper {
    /**
     * Callback pair: for each call to findAdvertisingId, exactly one of these methods runs, on the
     * main thread.
     */
    public interface InitTrackingListener {
        void onInitSuccess(final String id);
        void onInitFailure(final Throwable e);
    }

    public static void findAdvertisingId(final Context context,
                                         final InitTrackingListener listener) {
        // Each call starts a fresh thread, because getAdvertisingIdInfo blocks on the Play
        // services connection and may not run on the main thread.
        Thread thr = new Thread(new Runnable() {
            @Override
            public void run() {
                // The handler is bound to the main looper, so listener code can touch the UI.
                Handler handler = new Handler(context.getMainLooper());
                Runnable successRunnable = null;
                Runnable errorRunnable = null;

                try {
                    final AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);

                    successRunnable = new Runnable() {
                        public void run() {
                            listener.onInitSuccess(info.getId());
                        }
                    };
                } catch (final Exception e) {
                    // Any exception, including the service being unavailable, becomes the failure
                    // callback. The success runnable then stays null, so the post below picks this
                    // one.
                    errorRunnable = new Runnable() {
                        @Override
                        public void run() {
                            listener.onInitFailure(e);
                        }
                    };
                }

                // Deliver the result on the main thread
                handler.post(successRunnable != null ? successRunnable : errorRunnable);
            }
        });
        thr.start();
    }

    public static String getLinkName(Action action) {
        ActionType actionType = ActionTypeFactory.getActionType(action);

        // The first match wins. A DEALS action returns "dealserp" even with a section set. An
        // action whose section is gift finder returns "giftfinder" even if its action id is FLYER,
        // because the section checks come before the FLYER check.
        if(actionType.getAction().equals(ActionTypeInputValues.ActionId.DEALS.toString())) {
            return "dealserp";
        }

        // The constant is on the left of equals, so a missing (null) section simply fails the
        // test.
        if(ActionTypeInputValues.SectionId.SECTION_GIFT_FINDER.toString().equals(action.getString(ActionTypeInputKey.SECTION))){
            return "giftfinder";
        }

        if(ActionTypeInputValues.SectionId.SECTION_NEARBY.toString().equals(action.getString(ActionTypeInputKey.SECTION))) {
            return "nearby";
        }

        if(ActionTypeInputValues.SectionId.MATCHING_DEALS.toString().equals(action.getString(ActionTypeInputKey.SECTION))){
            return "matching_deals";
        }

        if(actionType.getAction().equals(ActionTypeInputValues.ActionId.FLYER.toString())){
            return "flybusdetails";
        }

        if(actionType.getAction().equals(ActionTypeInputValues.ActionId.PLAYLIST.toString())){
            return "playlist";
        }

        if(actionType.getAction().equals(ActionTypeInputValues.ActionId.URL.toString())){
            return "url";
        }

        if(actionType.getAction().equals(ActionTypeInputValues.ActionId.SMARTTIP.toString())){
            return "smarttip";
        }

        // Any action not matched above takes its name from its own ActionType.
        return actionType.getTrackingLinkName(action);
    }
}
