/*
 * Single place-event listener that ties Gimbal place visits to Swrve properties and local
 * notifications. start and stop register or remove it with PlaceManager and keep the isMonitoring
 * flag on the shared instance. On a visit start, places named with a "G_" prefix are recorded in
 * Swrve by their type attribute. A notification is built from the place's localized attributes,
 * sent, and stored if PushMessagesHelper allows it. On a visit end, the matching Swrve property is
 * cleared only if it still holds that place's name.
 */
package com.fenravan.mobile.shopwise.stn;

import android.util.Log;

import com.gimbal.android.Place;
import com.gimbal.android.PlaceEventListener;
import com.gimbal.android.PlaceManager;
import com.gimbal.android.Visit;
import com.fenravan.mobile.shopwise.SWApplication;
import com.fenravan.mobile.shopwise.swrve.SwrveWrapper;
import com.fenravan.mobile.shopwise.utils.Localization;
import com.fenravan.ypcity.YpCityManager;

public class GimbalPlaceListener extends PlaceEventListener {

    /**
     * Created lazily on first use; the static start and stop methods always act on this same
     * instance, so the monitoring flag is shared.
     */
    private static GimbalPlaceListener instance;
    /**
     * Set true only after start registers the listener; stop resets it to false.
     */
    private boolean isMonitoring;


    public static GimbalPlaceListener getInstance() {
        if (instance == null) {
            instance = new GimbalPlaceListener();

        }
        return instance;
    }

    public boolean isMonitoring() {
        return isMonitoring;
    }

    @Override
    public void onVisitEnd(Visit visit) {
        // The Swrve property is cleared before the parent class handles the end of the visit.
        Log.d("GIMBAL onVisitEnd", visit.getPlace().getName());
        removePlaceFromSwrve((visit.getPlace()));
        super.onVisitEnd(visit);
    }

    @Override
    public void onVisitStart(Visit visit) {
        super.onVisitStart(visit);
        Log.d("GIMBAL onVisitStart", visit.getPlace().getName());

        if (visit != null && visit.getPlace() != null && visit.getPlace().getAttributes() != null) {
            // Only places named with the "G_" prefix are tagged in Swrve; other places can still
            // trigger a notification below.
            if (visit.getPlace().getName().startsWith("G_")) {
                addPlaceToSwrve(visit.getPlace());
            }
            // The monitoring flag is checked here so that no push is sent once monitoring has been
            // stopped.
            if (PushMessagesHelper.hasValidAttributesToPush(visit) && isMonitoring() && PushMessagesHelper.shouldSend(visit)) {
                // hasValidAttributesToPush and isMonitoring are checked before shouldSend, so the
                // database query in shouldSend runs only when the cheaper checks pass.
                PushMessage message = new PushMessage();
                // Keys are chosen by language, e.g. "title_" followed by the value of
                // Localization.getLanguage(); the message text uses the "message_" prefix the same
                // way.
                message.setContentTitle(visit.getPlace().getAttributes().getValue("title_" + Localization.getLanguage()));
                message.setContentText(visit.getPlace().getAttributes().getValue("message_" + Localization.getLanguage()));
                // The place name stored as geofence is the value shouldSend later matches to
                // enforce the repeat interval.
                message.setGeofence(visit.getPlace().getName());
                message.setAction(PushMessagesHelper.getActionJson(visit));
                message.setIsBeacon(Boolean.parseBoolean(visit.getPlace().getAttributes().getValue("isBeacon")));
                PushMessagesHelper.send(message);
                // saveObject stamps the push date, so this place counts as notified only from this
                // point on.
                PushMessagesHelper.saveObject(message);
            }
        }
    }


    /**
     * The listener is registered only when not already monitoring, which keeps duplicate listeners
     * from being added. The location property is refreshed on every call.
     */
    public static void start() {
        if (!getInstance().isMonitoring()){
            PlaceManager.getInstance().addListener(getInstance());
            PlaceManager.getInstance().startMonitoring();
            getInstance().isMonitoring = true;
        }

        SwrveWrapper.getInstance().addProperty(SWApplication.getAppContext(), "ypsw.current_location_enabled",
                String.valueOf(YpCityManager.get().isGeolocationUsed(SWApplication.getAppContext())));
    }


    /**
     * Listener removal happens only while monitoring, but the flag and the "false" location
     * property are reset on every call.
     */
    public static void stop() {
        if (getInstance().isMonitoring()) {
            PlaceManager.getInstance().removeListener(getInstance());
            PlaceManager.getInstance().stopMonitoring();
        }
        getInstance().isMonitoring = false;
        SwrveWrapper.getInstance().addProperty(SWApplication.getAppContext(), "ypsw.current_location_enabled", "false");
    }


    /**
     * A merchant place fires an event named after the place. Province, region, city and
     * neighbourhood places set the matching property. Any other type, including the empty string
     * for a missing type, does nothing.
     */
    private static void addPlaceToSwrve(Place place) {
        String type = getPlaceType(place);
        Log.d("GIMBAL add to swrve", type + " : " + place.getName());
        if (type.equals("merchant")) {
            SwrveWrapper.getInstance().setEvent(place.getName());
        } else if (type.equals("province")) {
            SwrveWrapper.getInstance().addProperty(SWApplication.getAppContext(), "ypsw.gimbal.province", place.getName());
        } else if (type.equals("region")) {
            SwrveWrapper.getInstance().addProperty(SWApplication.getAppContext(), "ypsw.gimbal.region", place.getName());
        } else if (type.equals("city")) {
            SwrveWrapper.getInstance().addProperty(SWApplication.getAppContext(), "ypsw.gimbal.city", place.getName());
        } else if (type.equals("neighbourhood")) {
            SwrveWrapper.getInstance().addProperty(SWApplication.getAppContext(), "ypsw.gimbal.neighbourhood", place.getName());
        }
    }

    /**
     * The property is cleared only when it still equals this place's name, so leaving a place does
     * not erase a newer place of the same type entered since. Merchant visits have no removal
     * step.
     */
    private static void removePlaceFromSwrve(Place place) {
        String type = getPlaceType(place);
        Log.d("GIMBAL rem. from swrve", type + " : " + place.getName());
        if (type.equals("province") && place.getName().equals(SwrveWrapper.getInstance().getProperty(SWApplication.getAppContext(), "ypsw.gimbal.province"))) {
            SwrveWrapper.getInstance().clearProperty(SWApplication.getAppContext(), "ypsw.gimbal.province");
        } else if (type.equals("region") && place.getName().equals(SwrveWrapper.getInstance().getProperty(SWApplication.getAppContext(), "ypsw.gimbal.region"))) {
            SwrveWrapper.getInstance().clearProperty(SWApplication.getAppContext(), "ypsw.gimbal.region");
        } else if (type.equals("city") && place.getName().equals(SwrveWrapper.getInstance().getProperty(SWApplication.getAppContext(), "ypsw.gimbal.city"))) {
            SwrveWrapper.getInstance().clearProperty(SWApplication.getAppContext(), "ypsw.gimbal.city");
        } else if (type.equals("neighbourhood") && place.getName().equals(SwrveWrapper.getInstance().getProperty(SWApplication.getAppContext(), "ypsw.gimbal.neighbourhood"))) {
            SwrveWrapper.getInstance().clearProperty(SWApplication.getAppContext(), "ypsw.gimbal.neighbourhood");
        }
    }

    /**
     * Clears all four place-type properties without comparing names.
     */
    public static void clearGimbalTags() {
        SwrveWrapper.getInstance().clearProperty(SWApplication.getAppContext(), "ypsw.gimbal.province");
        SwrveWrapper.getInstance().clearProperty(SWApplication.getAppContext(), "ypsw.gimbal.region");
        SwrveWrapper.getInstance().clearProperty(SWApplication.getAppContext(), "ypsw.gimbal.city");
        SwrveWrapper.getInstance().clearProperty(SWApplication.getAppContext(), "ypsw.gimbal.neighbourhood");
    }

    private static String getPlaceType(Place place) {
        // Returns the empty string when the place, its attributes or the type key are missing, so
        // callers can compare with equals without checking for null.
        return (place != null && place.getAttributes() != null && place.getAttributes().getAllKeys().contains("type")) ? place.getAttributes().getValue("type") : "";
    }

}
