/*
 * Records which favourite deals and flyers were viewed or notified in a local SQLite database, and
 * uses that history to build and post system notifications for expiring deals, new flyers and a
 * one-time welcome. A single instance is created by init with an application context and fetched
 * with get. Its constructor registers it on the default EventBus, so a NotificationsEnabledEvent
 * arms or cancels the repeating alarms that later wake AlarmReceiver. Alarm times come from
 * configuration values given as milliseconds since midnight, plus a weekday and a repeat period.
 * New-flyer notifications pick dealers from logged views and fall back to a remote default list;
 * each posted notification carries a MainActivity intent, and the expiring-deals and new-flyers
 * ones also carry a disable action.
 */
package com.fenravan.mobile.shopwise.notifications.internal;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.media.RingtoneManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.Pair;

import com.android.volley.Request;
import com.android.volley.toolbox.RequestFuture;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.fenravan.android.bo.DslDealer;
import com.fenravan.android.bo.DslDealerSearchResults;
import com.fenravan.android.bo.DslFlyer;
import com.fenravan.dam.model.model.Opportunity;
import com.fenravan.dam.model.response.GenericSerpResponse;
import com.fenravan.mobile.shopwise.R;
import com.fenravan.mobile.shopwise.SWApplication;
import com.fenravan.mobile.shopwise.SWUtils;
import com.fenravan.mobile.shopwise.api.DslApi;
import com.fenravan.mobile.shopwise.base.MainActivity;
import com.fenravan.mobile.shopwise.config.action.values.ActionTypeInputKey;
import com.fenravan.mobile.shopwise.config.action.values.ActionTypeInputValues;
import com.fenravan.mobile.shopwise.config.properties.ConfigValues;
import com.fenravan.mobile.shopwise.favourites.Favourite;
import com.fenravan.mobile.shopwise.favourites.FavouritesManager;
import com.fenravan.mobile.shopwise.navigation.Action;
import com.fenravan.mobile.shopwise.notifications.DisableNotificationReceiver;
import com.fenravan.mobile.shopwise.stn.GimbalManager;
import com.fenravan.mobile.shopwise.swrve.SwrveWrapper;
import com.fenravan.mobile.shopwise.utils.DateTimeTypeConverter;
import com.fenravan.tracker.zentaTix.Campaign;
import com.fenravan.utils.Preferences;
import com.fenravan.utils.network.GsonRequest;
import com.fenravan.utils.network.UrlBuilder;
import com.fenravan.ypcity.model.City;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;

/**
 * Extends SQLiteOpenHelper, so the database named behaviour is opened or created lazily on the
 * first getReadableDatabase or getWritableDatabase call; only the two log overloads are
 * synchronized.
 */
public class InternalNotification extends SQLiteOpenHelper {

    /**
     * onCreate runs only when the database file does not exist yet; raising this number makes
     * SQLiteOpenHelper call onUpgrade on existing installs instead.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "behaviour";

    public static final String TABLE_DEAL = "deals";
    public static final String TABLE_FLYERDEALERS_MAPPING = "flyer_dealers_mapping";
    public static final String TABLE_FLYERDEALERS = "flyer_dealers";

    /**
     * Preferences key that notifyWelcome sets to true once the welcome notification has been
     * posted.
     */
    public static final String WELCOME = "WELCOME";

    private static final String COLUMN_ID = "_id";
    private static final String COLUMN_TIMESTAMP = "timestamp";
    private static final String COLUMN_ACTION = "action";
    /**
     * Deal expiry in epoch milliseconds; log stores 0 when the deal has no expiration date.
     */
    private static final String COLUMN_DEAL_EXPIRATION = "expiration";
    private static final String COLUMN_DEAL_JSON = "json";
    private static final String COLUMN_DEALER_ID = "dealer_id";
    /**
     * Same column name as the deal JSON column, but it lives in the flyer-dealers table and holds
     * a whole serialized dealer.
     */
    private static final String COLUMN_DEALER_JSON = "json";
    /**
     * One row per deal id and action: with CONFLICT_REPLACE in log, logging the same deal and
     * action again replaces the earlier row and refreshes its timestamp.
     */
    private static final String CREATE_TABLE_DEAL = "CREATE TABLE " + TABLE_DEAL + " ("
            + COLUMN_ID + " INTEGER NOT NULL, " + COLUMN_TIMESTAMP + " INTEGER NOT NULL, "
            + COLUMN_ACTION + " TEXT NOT NULL, " + COLUMN_DEAL_EXPIRATION + " INTEGER, "
            + COLUMN_DEAL_JSON + " TEXT," + String.format("CONSTRAINT unq UNIQUE (%s,%s)", COLUMN_ID, COLUMN_ACTION)
            + ");";

    /**
     * Here _id holds the flyer id. Rows are unique on flyer id, dealer id, action and the dealer's
     * full JSON, so logging the same flyer again with a changed dealer JSON adds a new row instead
     * of replacing the old one.
     */
    private static final String CREATE_TABLE_DEALERS = "CREATE TABLE " + TABLE_FLYERDEALERS + " ("
            + COLUMN_ID + " INTEGER NOT NULL, " + COLUMN_DEALER_ID + " INTEGER NOT NULL, " + COLUMN_ACTION + " TEXT NOT NULL, " + COLUMN_DEALER_JSON + " TEXT NOT NULL,"
            + COLUMN_TIMESTAMP + " INTEGER NOT NULL,"
            + String.format("CONSTRAINT unq UNIQUE (%s,%s,%s,%s)", COLUMN_ID, COLUMN_DEALER_ID, COLUMN_ACTION, COLUMN_DEALER_JSON)
            + ");";
    private static final String FLYER_DEALER_MAPPING = "FLYER_DEALER_MAPPING";
    private static InternalNotification instance;

    /**
     * Private so instances only come from init; registering with the default EventBus is what
     * routes posted NotificationsEnabledEvent objects to onEvent.
     */
    private InternalNotification(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        EventBus.getDefault().register((this));
    }

    /**
     * Must run before get. An Activity context is refused because the singleton lives for the
     * whole process and would keep that activity alive; later calls keep the first instance.
     */
    public static void init(Context context) {
        if (context instanceof Activity) {
            throw new IllegalStateException("Use an Application context instead of an activity");
        }
        if (null == instance) {
            instance = new InternalNotification(context);
        }
    }

    /**
     * Returns the instance made by init, or throws IllegalStateException if init has not run yet.
     */
    public static InternalNotification get() {
        if (null != instance) {
            return instance;
        } else {
            throw new IllegalStateException("Must call init() before get()");
        }
    }

    /**
     * Sums getNumFlyer over the dealers and skips zero or negative counts; e.g. counts 2, 0 and 3
     * give 5, and an empty list gives 0. notifyNewFlyers uses the sum as the title quantity.
     */
    public static int getFlyersCount(List<DslDealer> flyerDealers) {
        int flyerCount = 0;
        for (DslDealer f : flyerDealers) {
            if (f.getNumFlyer() > 0) {
                flyerCount = flyerCount + f.getNumFlyer();
            }
        }
        return flyerCount;
    }

    /**
     * Joins up to limit dealer names in list order, with commas and a localised "and" before the
     * last one. With names A, B, C, D and limit 3, min is 3: i=0 appends A and a comma, i=1 equals
     * min-2 and appends B and the "and" word, i=2 appends C, giving "A, B and C". Two names give
     * "A and B", one gives just that name, and an empty list gives an empty string.
     */
    public static String getFlyerDealersNamesString(Context context, List<DslDealer> dealers, int limit) {
        int min = Math.min(dealers.size(), limit);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < min; i++) {
            sb.append(dealers.get(i).getDealerName());
            if (i == min - 2) {
                sb.append(' ').append(context.getString(R.string.and)).append(' ');
            } else if (i < min - 2) {
                sb.append(',').append(' ');
            }
        }
        return sb.toString();
    }
    /**
     * Returns the hoursAndMinutes time of day on weekDay (a Calendar DAY_OF_WEEK value) in the
     * current calendar week, pushed forward by one notificationPeriod if that time is not after
     * currTime. Only one period is added, so the result can still lie in the past when the period
     * is shorter than the gap; enableNotifications checks for that. hoursAndMinutes needs at least
     * two entries.
     */
    static long getNextNotificationTime(long currTime, int weekDay, int[] hoursAndMinutes,
            long notificationPeriod) {
        long toReturn;

        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(currTime);

        // getTimeInMillis reads the system clock instead of currTime, so the week used is always
        // the real current one.
        toReturn = getTimeInMillis(weekDay, hoursAndMinutes[0], hoursAndMinutes[1]);
        if (toReturn <= currTime) {
            toReturn += notificationPeriod;
        }
        return toReturn;
    }
    static long getNextNotificationTime(int weekDay, int[] hoursAndMinutes,
            long notificationPeriod) {
        return getNextNotificationTime(System.currentTimeMillis(), weekDay, hoursAndMinutes,
                notificationPeriod);
    }

    /**
     * Reads the welcome window start, end and wait-after-first-launch from configuration, each in
     * milliseconds. Integer.valueOf throws NumberFormatException if a property is missing or not
     * an integer.
     */
    public long getNextWelcomeNotificationTime() {
        return getNextWelcomeNotificationTime(
                Integer.valueOf(SWApplication.getProperty(ConfigValues.WELCOME_NOTIFICATION_START_TIME.toString())),
                Integer.valueOf(SWApplication.getProperty(ConfigValues.WELCOME_NOTIFICATION_END_TIME.toString())),
                Integer.valueOf(SWApplication.getProperty(ConfigValues.WELCOME_NOTIFICATION_WAIT_TIME_AFTER_FIRST_LAUNCH.toString())));
    }

    /**
     * Takes the current instant, sets the given hour and minute and zero seconds, and keeps the
     * current millisecond field. A negative w leaves the day alone; otherwise the weekday is set
     * within the current week. Calendar is lenient by default, so out-of-range values roll over:
     * hour 33 becomes 09:00 the next day, and minute 70 becomes ten past the next hour.
     */
    private static long getTimeInMillis(int w, int hour, int minute) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        if (w >= 0) {
            cal.set(Calendar.DAY_OF_WEEK, w);
        }
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, minute);
        cal.set(Calendar.SECOND, 0);
        return cal.getTimeInMillis();
    }

    /**
     * Picks the first welcome time as now plus the wait, clamped into today's start-end window.
     * With start 9:00, end 21:00 and a 2h wait: at 06:00 the candidate 08:00 is not after 9:00, so
     * it becomes 09:00; at 10:00 the candidate 12:00 is kept; at 20:30 the candidate 22:30 is past
     * the end, so it becomes start hour plus 24, which is 09:00 tomorrow.
     */
    private long getNextWelcomeNotificationTime(long startHoursAndMinutes, long endHoursAndMinutes, long waitTimeAfterFirstLaunch) {

        // Splits the millisecond offset into whole hours and the remaining minutes; e.g. 34200000
        // gives hour 9, leaves 1800000, and then gives minute 30.
        Long startHour = TimeUnit.MILLISECONDS.toHours(startHoursAndMinutes);
        startHoursAndMinutes -= TimeUnit.HOURS.toMillis(startHour);
        Long startMinutes = TimeUnit.MILLISECONDS.toMinutes(startHoursAndMinutes);
        long notificationTime = getTimeInMillis(-1, startHour.intValue(), startMinutes.intValue());

        Long nextHour = TimeUnit.MILLISECONDS.toHours(waitTimeAfterFirstLaunch);
        waitTimeAfterFirstLaunch -= TimeUnit.HOURS.toMillis(nextHour);
        Long nextMinutes = TimeUnit.MILLISECONDS.toMinutes(waitTimeAfterFirstLaunch);
        // Adds the wait's hours and minutes to the current clock fields; the lenient Calendar
        // carries minute and hour overflow into the next hour or day.
        long nextNotificationTime = getTimeInMillis(-1, Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + nextHour.intValue(), Calendar.getInstance().get(Calendar.MINUTE) + nextMinutes.intValue());

        Long endHour = TimeUnit.MILLISECONDS.toHours(endHoursAndMinutes);
        endHoursAndMinutes -= TimeUnit.HOURS.toMillis(endHour);
        Long endMinutes = TimeUnit.MILLISECONDS.toMinutes(endHoursAndMinutes);
        long endNotificationTime = getTimeInMillis(-1, endHour.intValue(), endMinutes.intValue());

        if (nextNotificationTime <= notificationTime) {
            nextNotificationTime = notificationTime;
        } else if (nextNotificationTime >= endNotificationTime) {
            nextNotificationTime = getTimeInMillis(-1, startHour.intValue() + 24, startMinutes.intValue());
        }
        return nextNotificationTime;
    }

    /**
     * Re-fetches the given dealers by id through the dealer search and returns them in the order
     * of the input list. Each id is mapped to its position, and a duplicate id keeps its last
     * position. Only the dealers of the first search result are used; a null or empty response
     * gives an empty list. The search call is synchronous, so this blocks the calling thread.
     */
    public static List<DslDealer> populateDefaultFlyers(List<DslDealer> dealers, Context context, City city, FlyerFilter filter) throws Exception {

        List<DslDealer> flyerDealers = new ArrayList<>();
        int i = 0;
        final HashMap<String, Integer> idsMap = new HashMap<>();

        for (DslDealer dealer : dealers) {
            String dealerId = dealer.getDealerId();
            idsMap.put(dealerId, i);
            i++;
        }

        // Only distinct ids go to the search, in HashMap key order; the sort below restores the
        // order of the input list.
        String[] ids = idsMap.keySet().toArray(new String[idsMap.keySet().size()]);
        DslDealerSearchResults results = DslApi.searchDealerByIdSynchronous(city, ids);
        if (null != results) {
            if (null != results.getSearchResult() && results.getSearchResult().length > 0) {
                if (null != results.getSearchResult()[0].getDealers() && results.getSearchResult()[0].getDealers().size() > 0) {
                    flyerDealers = results.getSearchResult()[0].getDealers();

                    // Orders dealers by their stored input position, and returns 1 whenever either
                    // dealer's id is absent from the map.
                    Comparator<DslDealer> comparator = new Comparator<DslDealer>() {
                        @Override
                        public int compare(DslDealer lhs, DslDealer rhs) {
                            boolean lBeforeR = false;
                            if (idsMap.get(lhs.getDealerId()) != null && idsMap.get(rhs.getDealerId()) != null) {
                                lBeforeR = idsMap.get(lhs.getDealerId()) < idsMap.get(rhs.getDealerId()) ? true : false;
                            }
                            return lBeforeR ? -1 : 1;
                        }

                    };
                    Collections.sort(flyerDealers, comparator);
                }
            }
        }

        return flyerDealers;
    }

    /**
     * Downloads the default flyer dealers JSON from the media endpoint joined with the configured
     * path, and blocks on the Volley future until a response or failure arrives. Returns the items
     * without dealersToExclude, or null if the wait is interrupted or the request fails.
     */
    static public List<DslDealer> getTopFlyerDealersSync(List<DslDealer> dealersToExclude) {
        List<DslDealer> dealers = null;
        RequestFuture<GenericSerpResponse<DslDealer>> future = RequestFuture.newFuture();
        String flyerDealersJsonUrl = SWApplication.getProperty(ConfigValues.SHOPWISE_MEDIA_ENDPOINT.toString()) + SWApplication.getProperty(ConfigValues.DEFAULT_FLYER_DEALERS_JSON.toString());
        GsonRequest<GenericSerpResponse<DslDealer>> request = new GsonRequest<>(Request.Method.GET, flyerDealersJsonUrl, new TypeToken<GenericSerpResponse<DslDealer>>() {
        }.getType(), future);
        // Both cache values are milliseconds: 172800000 is 48 hours and 43200000 is 12 hours.
        request.setCacheExpired(172800000L);
        request.setCacheHitButRefreshed(43200000L);
        request.setRetryPolicy(SWApplication.FLYERS_RETRY_POLICY);
        request.execute();

        try {
            GenericSerpResponse<DslDealer> response = future.get();
            dealers = filterTopDealers(response.getItems(), dealersToExclude);
        } catch (InterruptedException | ExecutionException e) {
        }
        return dealers;
    }

    /**
     * With a null exclusion list, returns the input list itself. Otherwise returns a copy without
     * any dealer whose id equals an excluded id; the match uses getDealerId().equals, so a dealer
     * with a null id throws NullPointerException.
     */
    static private List<DslDealer> filterTopDealers(List<DslDealer> dealers, List<DslDealer> dealersToExclude) {
        List<DslDealer> finalDealers = dealers;
        if (null != dealersToExclude) {
            finalDealers = new ArrayList<>(dealers);
            // Iterates the original list while removing from the copy, so the removals never
            // disturb the loop.
            for (DslDealer dealer : dealers) {
                for (DslDealer excludeDealer : dealersToExclude) {
                    if (dealer.getDealerId().equals(excludeDealer.getDealerId())) {
                        finalDealers.remove(dealer);
                    }
                }
            }
        }
        return finalDealers;
    }

    /**
     * Drops flyers from the response in place. A flyer whose start time is set and still in the
     * future is always kept. Any other flyer is removed when a filter is given and either the
     * filter asks for removal or its expiry is set and isExpired reports true. With a null filter
     * or a null response nothing changes.
     */
    private static void cleanResponse(Context context, GenericSerpResponse<DslFlyer> flyers, FlyerFilter filter) {
        if (null != flyers) {
            List<DslFlyer> itemsToRemove = new ArrayList<>();
            for (DslFlyer flyer : flyers.getItems()) {
                if (!(flyer.getStartsAt().getTime() > 0 && flyer.getStartsAt().getTime() > System.currentTimeMillis())
                        && filter != null && (filter.removeIf(flyer) || flyer.getExpiredAt().getTime() > 0 && flyer.isExpired())) {

                    itemsToRemove.add(flyer);
                }
            }
            // Removal runs after the scan because removing from the list while iterating it would
            // throw ConcurrentModificationException.
            for (DslFlyer flyer : itemsToRemove) {
                flyers.getItems().remove(flyer);
            }
        }
    }

    /**
     * Builds the flyers request URL for one dealer near the city's coordinates, with geo fixed to
     * city.
     */
    private static String buildUrl(City city, String id) {
        String url = UrlBuilder.create(SWApplication.getProperty(ConfigValues.FLYERS_API_ENDPOINT.toString()))
                .addPathElement("flyers")
                .addParameters("geo", "city",
                        "lat", String.valueOf(city.getLatitude()),
                        "long", String.valueOf(city.getLongitude()),
                        "dealer_id",id)
                .toString();
        return url;
    }

    /**
     * Runs only when the database file does not exist yet, and creates both tables that the log
     * and query methods use.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_DEAL);
        db.execSQL(CREATE_TABLE_DEALERS);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Records an action on a deal that expires and returns the new row id; deals whose detail does
     * not expire are skipped and get -1. insertWithOnConflict also returns -1 on an insert error.
     * Replacing on the unique id-and-action pair keeps one row per deal and action, holding the
     * latest timestamp.
     */
    public synchronized long log(Opportunity deal, LogAction logAction) {
        long rowId = -1L;
        if (!deal.getDetail().expires()) {
            return rowId;
        }
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_ID, deal.getDetail().getId());
        cv.put(COLUMN_TIMESTAMP, System.currentTimeMillis());
        cv.put(COLUMN_DEAL_EXPIRATION, (deal.getDetail().getExpirationDate()!=null)?deal.getDetail().getExpirationDate().getTime():0L);
        cv.put(COLUMN_ACTION, logAction.toString());
        cv.put(COLUMN_DEAL_JSON, deal.toJsonString());
        rowId = getWritableDatabase().insertWithOnConflict(TABLE_DEAL, null, cv, SQLiteDatabase.CONFLICT_REPLACE);

        return rowId;
    }

    /**
     * Records an action on one flyer of a dealer and stores the whole serialized dealer, so
     * getMostViewedFlyerDealers and getRelevantFlyerDealers can rebuild it without a network call.
     * The DateTime adapter lets Gson write the dealer's Joda DateTime fields, and the same adapter
     * is used when reading rows back.
     */
    public synchronized long log(DslDealer dealer, String flyerId, LogAction logAction) {
        dealer.getFlyers();
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_ID, flyerId);
        cv.put(COLUMN_DEALER_ID, dealer.getDealerId());
        cv.put(COLUMN_ACTION, logAction.toString());

        cv.put(COLUMN_DEALER_JSON, new GsonBuilder()
                .registerTypeAdapter(DateTime.class, new DateTimeTypeConverter())
                .create()
                .toJson(dealer));
        cv.put(COLUMN_TIMESTAMP, System.currentTimeMillis());

        return getWritableDatabase().insertWithOnConflict(TABLE_FLYERDEALERS, null, cv,
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * True when at least one VIEW row exists for this flyer id, for any dealer. The id is
     * formatted into the SQL text as an integer and the action as the quoted enum name.
     */
    public boolean isFlyerViewed(int flyerId) {
        boolean result = false;

        SQLiteDatabase db = getReadableDatabase();

        String whereCondition = String.format("%s = %d AND %s = \"%s\"", COLUMN_ID, flyerId, COLUMN_ACTION, LogAction.VIEW);
        Cursor c = db.query(true, TABLE_FLYERDEALERS, null, whereCondition, null, null, null, null, null);
        if (c.getCount() > 0) {
            result = true;
        }
        c.close();
        return result;
    }

    /**
     * Same as isFlyerViewed but checks NOTIFY rows, which notifyNewFlyers writes for each flyer it
     * announced.
     */
    public boolean isFlyerNotified(int flyerId) {
        boolean result = false;

        SQLiteDatabase db = getReadableDatabase();

        String whereCondition = String.format("%s = %d AND %s = \"%s\"", COLUMN_ID, flyerId, COLUMN_ACTION, LogAction.NOTIFY);
        Cursor c = db.query(true, TABLE_FLYERDEALERS, null, whereCondition, null, null, null, null, null);
        if (c.getCount() > 0) {
            result = true;
        }
        c.close();
        return result;
    }

    /**
     * Returns favourite deals that expire between now and days days ahead, counting whole days
     * rounded down. With days 2: a deal expiring in 36 hours gives 1.5, floored to 1, and is kept;
     * one expiring in 50 hours gives 2 and is left out; an already expired one gives a negative
     * count and is left out. Deals without a detail or an expiration date are skipped.
     */
    public List<Opportunity> getOpportunitiesExpiringIn(int days) {
        final Date now = new Date();
        Collection<Favourite<Opportunity>> favs = FavouritesManager.get().getFavouriteDeals().values();
        List<Opportunity> favOppotunities = new ArrayList<Opportunity>();
        List<Opportunity> opportunities = new ArrayList<Opportunity>();
        for (Favourite<Opportunity> favourite : favs) {
            favOppotunities.add(favourite.getItem());
        }

        for (Opportunity opportunity : favOppotunities) {
            int elapsedDays = 0;


            if (opportunity.getDetail()!=null && opportunity.getDetail().getExpirationDate() != null) {
                Date expirationDate = opportunity.getDetail().getExpirationDate();
                if (expirationDate != null) {
                    elapsedDays = (int) Math.floor((expirationDate.getTime() - now.getTime()) / (1000.0 * 60 * 60 * 24));
                }

                if (elapsedDays >= 0) {

                    elapsedDays = (int) Math.floor((expirationDate.getTime() - now.getTime()) / (1000.0 * 60 * 60 * 24));
                    if (elapsedDays >= 0 && elapsedDays < days) {
                        opportunities.add(opportunity);
                    }
                }

            }

        }

        return opportunities;
    }

    /**
     * Arms or cancels the repeating alarms for one notification type; WELCOME is not handled here.
     * EXPIRING_DEALS gets one alarm per configured weekday, each with its own PendingIntent
     * request code, while NEW_FLYERS gets a single alarm. Cancelling finds the alarms by
     * rebuilding the same request codes from the current weekday configuration.
     */
    public void enableNotifications(final InternalNotificationType type, Context context, boolean enable) {

        if (enable) {
            if (type == InternalNotificationType.EXPIRING_DEALS) {
                // The time property is milliseconds since midnight; e.g. 66600000 splits into hour
                // 18 and minute 30.
                long notificationTimeInMillis = Long.parseLong(SWApplication.getProperty(ConfigValues.EXPIRING_DEALS_NOTIFICATION_TIME.toString()));
                Long hour = TimeUnit.MILLISECONDS.toHours(notificationTimeInMillis);
                notificationTimeInMillis -= TimeUnit.HOURS.toMillis(hour);
                Long minute = TimeUnit.MILLISECONDS.toMinutes(notificationTimeInMillis);
                int[] time = {hour.intValue(), minute.intValue()};

                // Weekdays come as a comma-separated list of Calendar DAY_OF_WEEK numbers; a
                // non-numeric entry throws NumberFormatException here, while the disable branch
                // skips it.
                String[] daysOfWeekStrings = SWApplication.getProperty(ConfigValues.EXPIRING_DEALS_NOTIFICATION_DAYS_OF_WEEK.toString()).toString().split(",");
                int[] daysOfWeek = new int[daysOfWeekStrings.length];
                // Repeat interval in milliseconds; 7 days gives 7 × 86400000 = 604800000.
                long scheduleBackInMillis = Integer.parseInt(SWApplication.getProperty(ConfigValues.EXPIRING_DEALS_NOTIFICATION_REPEAT_AFTER_DAYS.toString()))*24L*60L*60L*1000L;
                int l = daysOfWeek.length;
                for(int i = 0; i < l; i++) {
                    daysOfWeek[i] = Integer.parseInt(daysOfWeekStrings[i]);
                    long nextNotificationTime = getNextNotificationTime(daysOfWeek[i], time,  scheduleBackInMillis);
                    // If one period was not enough to reach the future, a further week is added
                    // before the alarm is armed.
                    if(nextNotificationTime >= System.currentTimeMillis()) {
                        // The weekday is the secondary identifier, so day 2 uses request code 9876
                        // + 2 = 9878 and each weekday alarm stays separate.
                        scheduleNotificationsWithSecondaryIdentifier(context, InternalNotificationType.EXPIRING_DEALS, nextNotificationTime, scheduleBackInMillis, daysOfWeek[i]);
                    } else {
                        long DAY_IN_MS = 1000 * 60 * 60 * 24;
                        long week = 7 * DAY_IN_MS;
                        scheduleNotificationsWithSecondaryIdentifier(context, InternalNotificationType.EXPIRING_DEALS, nextNotificationTime + week, scheduleBackInMillis, daysOfWeek[i]);
                    }
                }
            } else if (type == InternalNotificationType.NEW_FLYERS) {
                long notificationTimeInMillis = Long.parseLong(SWApplication.getProperty(ConfigValues.NEW_FLYERS_NOTIFICATION_TIME.toString()));
                Long hour = TimeUnit.MILLISECONDS.toHours(notificationTimeInMillis);
                notificationTimeInMillis -= TimeUnit.HOURS.toMillis(hour);
                Long minute = TimeUnit.MILLISECONDS.toMinutes(notificationTimeInMillis);
                int[] time = {hour.intValue(), minute.intValue()};
                int dayOfWeek = Integer.parseInt(SWApplication.getProperty(ConfigValues.NEW_FLYERS_NOTIFICATION_DAY_OF_WEEK.toString()));

                long scheduleBackInMillis = Integer.parseInt(SWApplication.getProperty(ConfigValues.NEW_FLYERS_NOTIFICATION_REPEAT_AFTER_DAYS.toString()))*24L*60L*60L*1000L;


                long nextNotificationTime = getNextNotificationTime(dayOfWeek, time,  scheduleBackInMillis);
                scheduleNotifications(context, InternalNotificationType.NEW_FLYERS, nextNotificationTime, scheduleBackInMillis);


            }

        } else {
            // AlarmManager.cancel only matches a PendingIntent with the same request code and an
            // equal intent, which the getPendingIntent helpers recreate.
            AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
            if (type == InternalNotificationType.EXPIRING_DEALS) {
                String[] daysOfWeekStrings = SWApplication.getProperty(ConfigValues.EXPIRING_DEALS_NOTIFICATION_DAYS_OF_WEEK.toString()).toString().split(",");
                int[] daysOfWeek = new int[daysOfWeekStrings.length];
                for (int i = 0; i < daysOfWeek.length; i++) {
                    try {
                        daysOfWeek[i] = Integer.parseInt(daysOfWeekStrings[i]);
                    } catch (NumberFormatException e) {
                        continue;
                    }
                    am.cancel(getPendingIntentBySecondaryIdentifier(InternalNotificationType.EXPIRING_DEALS, context, daysOfWeek[i]));
                }
            } else if (type == InternalNotificationType.NEW_FLYERS) {
                am.cancel(getPendingIntent(InternalNotificationType.NEW_FLYERS, context));
            }
        }
    }

    /**
     * EventBus calls this for each posted NotificationsEnabledEvent. Each kind is active only when
     * the event's flag and that kind's own preference are both true, and each preference defaults
     * to false. The geo-push service is switched the same way, and the three resulting values are
     * sent as string properties through the wrapper's addProperties.
     */
    public void onEvent(NotificationsEnabledEvent event) {
        boolean expiringDealsEnabled = PreferenceManager.getDefaultSharedPreferences(SWApplication.getAppContext())
                .getBoolean(SWApplication.getAppContext().getString(R.string.preference_type_expiring_deals), false);
        enableNotifications(InternalNotificationType.EXPIRING_DEALS, SWApplication.getAppContext(), event.enabled && expiringDealsEnabled);

        boolean newFlyersEnabled = PreferenceManager.getDefaultSharedPreferences(SWApplication.getAppContext())
                .getBoolean(SWApplication.getAppContext().getString(R.string.preference_type_new_flyers), false);
        enableNotifications(InternalNotificationType.NEW_FLYERS, SWApplication.getAppContext(), event.enabled && newFlyersEnabled);

        boolean geoPushEnabled = PreferenceManager.getDefaultSharedPreferences(SWApplication.getAppContext())
                .getBoolean(SWApplication.getAppContext().getString(R.string.preference_type_geo_notifs), false);
        GimbalManager.activateService(event.enabled && geoPushEnabled);

        TreeMap<String, String> properties = new TreeMap<>();
        properties.put(SWApplication.getAppContext().getString(R.string.preference_type_new_flyers), String.valueOf(event.enabled && newFlyersEnabled));
        properties.put(SWApplication.getAppContext().getString(R.string.preference_type_expiring_deals), String.valueOf(event.enabled && expiringDealsEnabled));
        properties.put(SWApplication.getAppContext().getString(R.string.preference_type_geo_notifs), String.valueOf(event.enabled && geoPushEnabled));
        SwrveWrapper.getInstance().addProperties(SWApplication.getAppContext(), properties);
    }

    /**
     * Deletes every row of the flyer-dealers table, both VIEW and NOTIFY rows.
     */
    public void cleanRelevantFlyerDealers() {
         getWritableDatabase().delete(TABLE_FLYERDEALERS, null, null);
    }

    /**
     * Posts one notification for favourite deals expiring within days days, then logs each of them
     * as NOTIFY. When none qualify, nothing is posted or logged. The fixed notification id means a
     * newer post replaces the earlier one.
     */
    public void notifyDealsAboutToExpire(Context context, int days) {

        List<Opportunity> opportunities = getOpportunitiesExpiringIn(days);
        if (opportunities.size() != 0) {
            // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with the same
            // request code, so tapping opens the current deal list.
            PendingIntent showDealsPendingIntent = PendingIntent.getActivity(context, 222, getDealsAboutToExpireIntent(context, opportunities),
                    PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
            mBuilder.setAutoCancel(true);
            mBuilder.setSmallIcon(R.drawable.shopwise_status_notif);
            mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            mBuilder.setContentTitle(context.getResources().getQuantityString(R.plurals.deals_expiring_title, opportunities.size()));
            mBuilder.setContentText(context.getResources().getQuantityString(R.plurals.deals_expiring_message, opportunities.size(), opportunities.size()));
            mBuilder.setContentIntent(showDealsPendingIntent);
            // The disable action broadcasts to DisableNotificationReceiver with the type as an
            // extra.
            mBuilder.addAction(R.drawable.ic_close, context.getString(R.string.notification_disable), getDisableNotificationsPendingIntent(context, InternalNotificationType.EXPIRING_DEALS));
            mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(context.getResources().getQuantityString(R.plurals.deals_expiring_message, opportunities.size(), opportunities.size())));

            // setColor is applied only from Lollipop on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mBuilder.setColor(context.getResources().getColor(R.color.ypYellow));
            }

            NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            mNotifyMgr.notify(InternalNotificationType.EXPIRING_DEALS.notificationId, mBuilder.build());
            for (Opportunity opp : opportunities) {
                log(opp, LogAction.NOTIFY);
            }
        }

    }

    /**
     * Posts the new-flyers notification for the given dealers, then logs every flyer of every
     * dealer as NOTIFY. The title quantity is the summed flyer count. For default dealers the
     * message always uses quantity 3; otherwise a single dealer uses its own flyer count and
     * several dealers use the dealer count. At most three dealer names appear, and an empty list
     * posts nothing.
     */
    public void notifyNewFlyers(Context context, List<DslDealer> flyerDealers, boolean defaultDealers) {
        if (flyerDealers.size() != 0) {
            int size = getFlyersCount(flyerDealers);
            PendingIntent showFlyers = PendingIntent.getActivity(context, InternalNotificationType.NEW_FLYERS.notificationId,
                    getNewFlyersIntent(context, flyerDealers),
                    PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
            mBuilder.setContentTitle(context.getResources().getQuantityString(R.plurals.new_flyers_title, size, size));
            String message;
            if (defaultDealers) {
                message = context.getResources().getQuantityString(R.plurals.new_flyers_message,
                        3, getFlyerDealersNamesString(context, flyerDealers, 3));
            } else {
                message = context.getResources().getQuantityString(R.plurals.new_flyers_message,
                        flyerDealers.size() == 1 ? flyerDealers.get(0).getNumFlyer() : flyerDealers.size(),
                        getFlyerDealersNamesString(context, flyerDealers, 3));
            }
            mBuilder.setContentText(message);
            mBuilder.setAutoCancel(true);
            mBuilder.setSmallIcon(R.drawable.shopwise_status_notif);
            mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            mBuilder.setContentIntent(showFlyers);
            mBuilder.addAction(R.drawable.ic_close, context.getString(R.string.notification_disable), getDisableNotificationsPendingIntent(context, InternalNotificationType.NEW_FLYERS));
            mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mBuilder.setColor(context.getResources().getColor(R.color.ypYellow));
            }

            NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            mNotifyMgr.notify(InternalNotificationType.NEW_FLYERS.notificationId, mBuilder.build());

            // Logging after posting is what lets isFlyerNotified report these flyers later.
            for (DslDealer fd : flyerDealers) {
                for (DslFlyer f : fd.getFlyers()) {
                    log(fd, f.getId(), LogAction.NOTIFY);
                }
            }
        }
    }

    /**
     * Posts the welcome notification, whose tap opens the home section, and then records in
     * preferences that it was shown.
     */
    public void notifyWelcome(Context context) {
        PendingIntent welcomeIntent = PendingIntent.getActivity(context, InternalNotificationType.WELCOME.notificationId,
                getWelcomeIntent(context),
                PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
        mBuilder.setContentTitle(context.getResources().getString(R.string.welcome_notification_title));
        mBuilder.setContentText(context.getResources().getString(R.string.welcome_notification_text));
        mBuilder.setAutoCancel(true);
        mBuilder.setSmallIcon(R.drawable.shopwise_status_notif);
        mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        mBuilder.setVibrate(new long[] {2});
        mBuilder.setContentIntent(welcomeIntent);
        mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(context.getResources().getString(R.string.welcome_notification_text)));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mBuilder.setColor(context.getResources().getColor(R.color.ypYellow));
        }

        NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotifyMgr.notify(InternalNotificationType.WELCOME.notificationId, mBuilder.build());

        Preferences.setBoolean(context, WELCOME, true);
    }

    /**
     * Broadcast intent to DisableNotificationReceiver; the type extra tells it which kind to
     * switch off.
     */
    private Intent getDisableNotificationsIntent(Context context, InternalNotificationType type) {
        Intent intent = new Intent(context, DisableNotificationReceiver.class);
        intent.putExtra("EXTRA_TYPE", type);
        return intent;
    }

    /**
     * The request code is the type's notificationId, so each type keeps its own disable
     * PendingIntent.
     */
    private PendingIntent getDisableNotificationsPendingIntent(Context context, InternalNotificationType type) {
        return PendingIntent.getBroadcast(context, type.notificationId, getDisableNotificationsIntent(context, type), PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Builds the MainActivity intent for a tap on the expiring-deals notification. Several deals
     * open the DEALS action with all their ids; a single one opens DEAL with its id. The list must
     * not be empty, because get(0) is read in that case. The campaign marks the source as an
     * internal push with the type's name.
     */
    private Intent getDealsAboutToExpireIntent(Context context, List<Opportunity> opportunities) {

        Action action = new Action();
        action.setTitle(context.getResources().getQuantityString(R.plurals.deals_expiring_title, opportunities.size()));
        if (opportunities.size() > 1) {
            action.add(ActionTypeInputKey.ACTION, ActionTypeInputValues.ActionId.DEALS.toString());
            ArrayList<String> dealIds = new ArrayList<>();
            for (Opportunity o : opportunities) {
                dealIds.add(o.getDetail().getId());
            }
            action.setDealIdList(dealIds);
        } else {
            action.add(ActionTypeInputKey.ACTION, ActionTypeInputValues.ActionId.DEAL.toString());
            if (opportunities.get(0) != null && opportunities.get(0).getDetail() != null) {
                action.add(ActionTypeInputKey.DEAL_ID, opportunities.get(0).getDetail().getId());
            }
        }
        action.getExtras().putBoolean("TAG_ANIMATE", true);
        action.getExtras().putBoolean("EXTRA_TRACK_PAGE", true);
        action.setCampaign(new Campaign("internal", "pushnotif", InternalNotificationType.EXPIRING_DEALS.toString()));


        // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a non-Activity context such
        // as this notification PendingIntent.
        Intent intent =  new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("ACTION", action);
        return intent;
    }

    /**
     * More than one dealer, or one dealer with several flyers, opens the flyers section with the
     * full dealer list. Exactly one dealer with one flyer opens that flyer directly, with the
     * dealer attached. If the first dealer has no flyers, the action carries only the campaign.
     */
    private Intent getNewFlyersIntent(Context context, List<DslDealer> flyerDealers) {

        Action action = new Action();
        if (flyerDealers.size() > 0 && flyerDealers.get(0) != null && flyerDealers.get(0).getFlyers() != null && flyerDealers.get(0).getFlyers().length > 0) {
            if (flyerDealers.size() > 1 || flyerDealers.get(0).getFlyers().length > 1) {
                action.add(ActionTypeInputKey.ACTION, ActionTypeInputValues.ActionId.SHOW.toString());
                action.add(ActionTypeInputKey.SECTION, ActionTypeInputValues.SectionId.SECTION_FLYERS.toString());
                action.setFlyerDealers(flyerDealers);
            } else {
                action.add(ActionTypeInputKey.ACTION, ActionTypeInputValues.ActionId.FLYER.toString());
                action.add(ActionTypeInputKey.FLYERDEALER_ID, String.valueOf(flyerDealers.get(0).getDealerId()));
                if (flyerDealers.get(0).getFlyers()[0] != null) {
                    action.add(ActionTypeInputKey.FLYER_ID, flyerDealers.get(0).getFlyers()[0].getId());
                }
                action.setExtraDataParcelable(flyerDealers.get(0));
            }
        }
        
        action.setCampaign(new Campaign("internal", "pushnotif", InternalNotificationType.NEW_FLYERS.toString()));


        Intent intent =  new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("ACTION", action);
        return intent;
    }

    /**
     * Opens the home section, tagged with the WELCOME campaign name.
     */
    private Intent getWelcomeIntent(Context context) {

        Action action = new Action();
        action.add(ActionTypeInputKey.ACTION, ActionTypeInputValues.ActionId.SHOW.toString());
        action.add(ActionTypeInputKey.SECTION, ActionTypeInputValues.SectionId.SECTION_HOME.toString());

        action.setCampaign(new Campaign("internal", "pushnotif", InternalNotificationType.WELCOME.toString()));

        Intent intent =  new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("ACTION", action);
        return intent;
    }

    /**
     * Arms, through SWUtils.setRepeatingAlarmSafe, an alarm at atTime that repeats every
     * repeatAfter milliseconds and fires the type's AlarmReceiver broadcast.
     */
    public void scheduleNotifications(Context context, InternalNotificationType type, long atTime, long repeatAfter) {
        PendingIntent alarmIntent = getPendingIntent(type, context);
        SWUtils.setRepeatingAlarmSafe(context, 0, atTime, repeatAfter, alarmIntent);
    }

    public void scheduleNotificationsWithSecondaryIdentifier(Context context, InternalNotificationType type, long atTime, long repeatAfter, int secondaryIdentifier) {
        PendingIntent alarmIntent = getPendingIntentBySecondaryIdentifier(type, context, secondaryIdentifier);
        SWUtils.setRepeatingAlarmSafe(context, 0, atTime, repeatAfter, alarmIntent);
    }

    /**
     * Alarm PendingIntent keyed by the type's notificationId; the type extra tells AlarmReceiver
     * which notification to build.
     */
    private PendingIntent getPendingIntent(InternalNotificationType type, Context context) {

        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra("EXTRA_INTERNAL_NOTIFICATION_TYPE", type);
        return PendingIntent.getBroadcast(context, type.notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

    }

    /**
     * Like getPendingIntent but keyed by notificationId plus the secondary identifier, which gives
     * one distinct PendingIntent per weekday.
     */
    private PendingIntent getPendingIntentBySecondaryIdentifier(InternalNotificationType type, Context context, int secondaryIdentifier) {

        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra("EXTRA_INTERNAL_NOTIFICATION_TYPE", type);
        return PendingIntent.getBroadcast(context, type.getSecondaryIdentifier(secondaryIdentifier), intent, PendingIntent.FLAG_UPDATE_CURRENT);

    }

    /**
     * Deletes all rows whose _id equals each id, one statement per id with a bound argument; in
     * the flyer-dealers table this removes every action and dealer row for that flyer.
     */
    private void delete(String table, List<Integer> itemsToDelete) {
        for (int id : itemsToDelete) {
            getWritableDatabase().delete(table, COLUMN_ID + " = ?", new String[]{String.valueOf(id)});
        }
    }

    public void clear(String table) {

    }

    /**
     * Returns up to five dealers whose flyers the user viewed within the configured lookback. When
     * there are none and the install is at least six days old, it returns the remote default
     * dealers instead. The Boolean is true only when defaults were fetched. The final list is
     * sorted by dealer name, so view counts decide which dealers stay but not their order.
     */
    public Pair<Boolean,List<DslDealer>> getMostViewedFlyerDealers(Context context) {
        boolean defaultFlyers = false;
        final int TOP = 5;
        List<DslDealer> flyerDealers = new ArrayList<>();
        // Converts the lookback in days to milliseconds; e.g. 14 days puts the cutoff 1209600000
        // ms before now.
        long laterThan = System.currentTimeMillis()
                - (Integer.parseInt(SWApplication.getProperty(ConfigValues.NEW_FLYERS_NOTIFICATION_BACK_IN_DAYS.toString())) * 24L * 3600L * 1000);
        // Counts VIEW rows per stored dealer JSON, most viewed first; a dealer whose JSON changed
        // between views is counted as separate groups.
        String query = String.format("select %s, count(%s) AS total from %s where %s = '%s' and %s >= %d group by %s order by total DESC",
                COLUMN_DEALER_JSON, COLUMN_DEALER_JSON, TABLE_FLYERDEALERS, COLUMN_ACTION, LogAction.VIEW.toString(), COLUMN_TIMESTAMP, laterThan, COLUMN_DEALER_JSON);
        Cursor c = getReadableDatabase().rawQuery(query, null);
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(DateTime.class, new DateTimeTypeConverter())
                .create();
        for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
            DslDealer dealer = gson.fromJson(c.getString(c.getColumnIndex(COLUMN_DEALER_JSON)), DslDealer.class);
            flyerDealers.add(dealer);
        }
        c.close();

        // Keeps the first TOP entries in count order, before the name sort.
        if( flyerDealers.size() > TOP ) {
            flyerDealers.subList(TOP,flyerDealers.size()).clear();
        }

        // installs younger than six days get no default flyer dealers
        boolean newInstall = (System.currentTimeMillis() - Preferences.getLong(context, "PREF_INSTALL_TIME")) < 518400000L;
        // getTopFlyerDealersSync blocks on the network; a null result becomes an empty list, but
        // the flag still reports that defaults were used.
        if( flyerDealers.isEmpty() && !newInstall ) {
            flyerDealers = getTopFlyerDealersSync(null);
            if (flyerDealers == null) {
                flyerDealers = new ArrayList<>();
            }
            defaultFlyers = true;
        }

        Collections.sort(flyerDealers, new Comparator<DslDealer>() {
            @Override
            public int compare(DslDealer lhs, DslDealer rhs) {
                // Sorts by name with String.compareTo, so a null dealer name throws
                // NullPointerException.
                return lhs.getDealerName().compareTo(rhs.getDealerName());
            }
        });

        return new Pair<>( defaultFlyers, flyerDealers );
    }

    /**
     * Returns the dealers from every flyer-dealers row younger than 28 days and deletes the flyer
     * ids of older rows. Dealers are collected in a HashSet, so the result order is unspecified
     * and duplicates are merged according to DslDealer's equals and hashCode.
     */
    public List<DslDealer> getRelevantFlyerDealers() {
        HashSet<DslDealer> flyerDealerHashSet = new HashSet<>();
        HashSet<Integer> itemsToDelete = new HashSet<>();
        Cursor c = getReadableDatabase().query(true, TABLE_FLYERDEALERS, null, null, null, null, null,
                null, null);
        for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
            Gson gson = new GsonBuilder()
                    .registerTypeAdapter(DateTime.class, new DateTimeTypeConverter())
                    .create();
            long ts = c.getLong(c.getColumnIndex(COLUMN_TIMESTAMP));
            // 28 days is 28 × 86400000 = 2419200000 milliseconds.
            if (System.currentTimeMillis() - ts > 28 * 24L * 3600L * 1000) {
                itemsToDelete.add(c.getInt(c.getColumnIndex(COLUMN_ID)));
            } else {
                flyerDealerHashSet.add(gson.fromJson(c.getString(c.getColumnIndex(COLUMN_DEALER_JSON)),
                        DslDealer.class));
            }
        }
        c.close();
        // Deletion runs after the cursor is closed. Deleting by flyer id removes every row with
        // that id, newer ones included, but dealers already read stay in the result.
        delete(TABLE_FLYERDEALERS, new ArrayList<>(itemsToDelete));
        ArrayList<DslDealer> flyerDealers = new ArrayList<>(flyerDealerHashSet);
        return flyerDealers;
    }

    /**
     * Posted on EventBus to switch all internal notification kinds on or off; onEvent combines
     * enabled with each kind's own preference.
     */
    public static class NotificationsEnabledEvent {
        public final boolean enabled;
        public NotificationsEnabledEvent(boolean enabled) {
            this.enabled = enabled;
        }
    }

    /**
     * Decides for each flyer whether cleanResponse drops it.
     */
    public interface FlyerFilter {
        public boolean removeIf(DslFlyer flyer);
    }

    /**
     * Each type's notificationId serves as the posted notification id and as the PendingIntent
     * request code for its alarm, content and disable intents; toString gives the name used in
     * campaigns.
     */
    public static enum InternalNotificationType implements Serializable {
        EXPIRING_DEALS(9876) {
            @Override
            public String toString() {
                return "expiring_favourite_deals";
            }
        },
        NEW_FLYERS(8765) {
            @Override
            public String toString() {
                return "new_flyers";
            }
        },WELCOME(7654) {
            @Override
            public String toString() {
                return "welcome";
            }
        };

        public final int notificationId;

        /**
         * Adds val to notificationId to derive a per-weekday request code; e.g. EXPIRING_DEALS
         * with day 5 gives 9881.
         */
        public int getSecondaryIdentifier(int val) {
            return  notificationId + val;
        }

        InternalNotificationType(int notificationId) {
            this.notificationId = notificationId;
        }
    }

    /**
     * Stored via toString in the action column, and the queries compare against these names.
     */
    public static enum LogAction {
        VIEW, NOTIFY
    }
}
