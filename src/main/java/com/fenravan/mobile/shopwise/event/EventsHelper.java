/*
 * Loads the list of timed events from EventApi and caches it as JSON in preferences for two hours.
 * Callers are answered either through a ResponseHandler or through an EventsLoadedMessage on the
 * EventBus. loadEvents serves the cache when it is fresh and otherwise calls fetchEvents.
 * fetchEvents allows one request at a time through a static in-progress flag and queues later
 * callers until that request ends. getEventForPage reads only the cache, so it can find something
 * only after a successful load has stored data.
 */
package com.fenravan.mobile.shopwise.event;

import android.app.AlarmManager;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.fenravan.android.webservice.helper.ResponseHandler;
import com.fenravan.mobile.shopwise.event.api.EventApi;
import com.fenravan.mobile.shopwise.event.bo.Event;
import com.fenravan.mobile.shopwise.event.bo.EventSection;
import com.fenravan.mobile.shopwise.event.bo.Events;
import com.fenravan.utils.Preferences;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class EventsHelper {

    public static final String EVENT_PAGE_PREFERENCE_LOADED_AT = "EVENT_PAGE_PREFERENCE_LOADED_AT";
    public static final String EVENT_PAGE_PREFERENCE = "EVENT_PAGE_PREFERENCE";
    // Cache preferences local across two hours.
    public static final long LOCAL_CACHE_EXPIRATION_INTERVAL = AlarmManager.INTERVAL_HOUR * 2;

    private static EventsHelper instance;
    /**
     * Static, so it is shared by every caller. fetchEvents sets it before the request and clears
     * it at the start of both callbacks.
     */
    private static boolean isRequestInProgress = false;

    /**
     * Holds callers that arrived while a request was in flight. It is emptied after each request
     * ends, on success or failure.
     */
    private List<ResponseHandler<Events>> waitingHandlers = new ArrayList<>();

    private EventsHelper() {
    }

    public static EventsHelper getInstance() {
        if (instance == null) {
            instance = new EventsHelper();
        }
        return instance;
    }

    public void loadEvents(Context context) {
        loadEvents(context, null);
    }

    /**
     * A fresh cache is answered synchronously, either through the handler or with a successful bus
     * message. A stale or missing cache triggers fetchEvents.
     */
    public void loadEvents(final Context context, final ResponseHandler<Events> responseHandler) {
        if (!hasLoadedEvents(context)) {
            fetchEvents(context, responseHandler);
        } else if (responseHandler != null) {
            responseHandler.onSuccess(
                    getAllEvents(context)
            );
        } else {
            EventBus.getDefault().post(new EventsLoadedMessage(true));
        }
    }

    private void fetchEvents(final Context context, final ResponseHandler<Events> responseHandler) {
        // While a request is in flight, a caller with a handler is queued and answered when that
        // request ends. A null-handler caller is answered with a bus message when it ends.
        if (!isRequestInProgress) {
            isRequestInProgress = true;
            EventApi.getEvents(new ResponseHandler<Events>() {
                @Override
                public void onSuccess(Events responseObject) {
                    // The flag is cleared before any caller is notified. The timestamp and JSON
                    // are saved before notifying, so handlers that read getAllEvents see the new
                    // data. The direct caller is answered first, then queued callers in arrival
                    // order.
                    isRequestInProgress = false;
                    // Update the preferences.
                    Preferences.setLong(context, EVENT_PAGE_PREFERENCE_LOADED_AT, new Date().getTime());
                    Preferences.setString(context, EVENT_PAGE_PREFERENCE, new Gson().toJson(responseObject, Events.class));
                    // Notify.
                    if (responseHandler != null) {
                        responseHandler.onSuccess(responseObject);
                    } else {
                        EventBus.getDefault().post(new EventsLoadedMessage(true));
                    }
                    // Notify other components.
                    for (ResponseHandler<Events> rh : waitingHandlers) {
                        rh.onSuccess(responseObject);
                    }
                    waitingHandlers.clear();
                }

                // A failure leaves the stored JSON and timestamp as they were, so a cache that was
                // still fresh keeps serving.
                @Override
                public void onFailure(Throwable error) {
                    // Notify.
                    isRequestInProgress = false;
                    if (responseHandler != null) {
                        responseHandler.onFailure(error);
                    } else {
                        EventBus.getDefault().post(new EventsLoadedMessage(false));
                    }
                    // Notify other components.
                    for (ResponseHandler<Events> rh : waitingHandlers) {
                        rh.onFailure(error);
                    }
                    waitingHandlers.clear();
                }
            });
        } else if (responseHandler != null) {
            waitingHandlers.add(responseHandler);
        } else {
            waitingHandlers.add(new ResponseHandler<Events>() {
                @Override
                public void onSuccess(Events responseObject) {
                    EventBus.getDefault().post(new EventsLoadedMessage(true));
                }

                @Override
                public void onFailure(Throwable error) {
                    EventBus.getDefault().post(new EventsLoadedMessage(false));
                }
            });
        }
    }

    private boolean hasLoadedEvents(Context context) {
        // The cache counts as loaded only when the timestamp is present, non-zero and less than
        // two hours old, and the stored JSON is non-empty. Example: if the data was saved at
        // 10:00, at 11:59 now minus two hours is 9:59, which is before 10:00, so the cache is
        // used. At 12:00 the strict comparison fails and a fetch follows.
        return Preferences.exists(context, EVENT_PAGE_PREFERENCE_LOADED_AT)
                && Preferences.getLong(context, EVENT_PAGE_PREFERENCE_LOADED_AT) != 0
                && new Date().getTime() - LOCAL_CACHE_EXPIRATION_INTERVAL < Preferences.getLong(context, EVENT_PAGE_PREFERENCE_LOADED_AT)
                && Preferences.exists(context, EVENT_PAGE_PREFERENCE)
                && !TextUtils.isEmpty(Preferences.getString(context, EVENT_PAGE_PREFERENCE));
    }

    /**
     * Answers from the cache only. An empty or unparsable cache, no running event, or no matching
     * section all lead to NoResultsException.
     */
    public void getEventForPage(Context context,String pageName, final ResponseHandler<EventSection> responseHandler){
        Events events = getAllEvents(context);
        if(events!=null && events.getEvents()!=null && events.getEvents().length>0){
            if( getCurrentEventInfoForPage(events.getEvents(), pageName)!=null ){
                responseHandler.onSuccess(getCurrentEventInfoForPage(events.getEvents(), pageName));
            } else {
                responseHandler.onFailure(new com.fenravan.mobile.shopwise.utils.Error.NoResultsException());
            }
        } else {
            responseHandler.onFailure(new com.fenravan.mobile.shopwise.utils.Error.NoResultsException());
        }
    }

    protected Events getAllEvents(Context context) {
        String jsonEvents = Preferences.getString(context, EVENT_PAGE_PREFERENCE);
        // Parses on every call, so each caller gets new objects. Gson returns null for a null
        // string.
        return new Gson().fromJson(jsonEvents, Events.class);
    }

    private EventSection getCurrentEventInfoForPage(Event[] events, String pageName){
        EventSection returnValue = null;

        Event currentEvent = null;
        long currentDate = new Date().getTime();
        // Takes the first event in array order whose start is strictly before now and whose end is
        // strictly after it. Events missing either date are skipped.
        for(Event event: events ){
            if(event.getStart_date()!=null && event.getEnd_date()!=null
                    && event.getStart_date().getTime()<currentDate && currentDate<event.getEnd_date().getTime() ){
                currentEvent = event;
                break;
            }
        }
        if(currentEvent!=null){
            // There is no break, so when several sections match pageName case-insensitively the
            // last one wins. The event's name is copied onto the returned section.
            for(EventSection section : currentEvent.getSections()){
                if (section.getSection_type().equalsIgnoreCase(pageName)){
                    returnValue=section;
                    returnValue.setName(currentEvent.getName());
                }
            }
        }
        return returnValue;
    }

    /**
     * Posted on the default EventBus; success is false when the request failed.
     */
    public class EventsLoadedMessage {

        private boolean success;

        public EventsLoadedMessage(boolean success) {
            this.success = success;
        }

        public boolean isSuccessful() {
            return success;
        }
    }
}
