/*
 * Keeps a user's favourite deals and flyer dealers in a local SQLite table, one row per id and
 * type with the item stored as JSON, and mirrors the deal and new-style flyer rows in two static
 * in-memory tables. Callers obtain the shared instance through get(), which opens the helper and
 * fills both static tables before anything else runs. Each add or remove writes the database
 * first, then refreshes the matching static table from it, and then posts a change callback to
 * every registered listener on the main thread. Type ties each favourite kind to the class its
 * JSON is read into and to the string resources shown in toasts.
 */
package com.fenravan.mobile.shopwise.favourites;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.fenravan.android.bo.DslDealer;
import com.fenravan.dam.model.model.Opportunity;
import com.fenravan.mobile.shopwise.R;
import com.fenravan.mobile.shopwise.SWApplication;
import com.fenravan.mobile.shopwise.api.DslApi;
import com.fenravan.mobile.shopwise.flyers.bo.SWFlyerDealer;
import com.fenravan.mobile.shopwise.flyers.migration.OldDealer;
import com.fenravan.mobile.shopwise.swrve.SwrveWrapper;
import com.fenravan.mobile.shopwise.utils.DateTimeTypeConverter;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.joda.time.DateTime;

public class FavouritesManager extends SQLiteOpenHelper {

    /**
     * Listeners are kept in registration order; a listener added twice is notified twice, and
     * remove drops only one of its entries.
     */
    private List<OnFavoriteChangeListener> listeners = new ArrayList<>();

    public void addListener(OnFavoriteChangeListener l) {
        listeners.add(l);
    }

    public void removeListener(OnFavoriteChangeListener l) {
        listeners.remove(l);
    }

    public interface OnFavoriteChangeListener {
        void onFavoriteChanged(String id, Type type);
    }

    public static final String UA_FAV_TAG_PREFIX = "yflyerdealer_pref_";
    private static final int DATABASE_VERSION = 1;

    private static final String DATABASE_NAME = "favourites";

    public static final String TABLE_FAVOURITES = "FAVOURITES";

    public static final String COLUMN_ID = "FAVOURITE_ID";
    public static final String COLUMN_TYPE = "FAVOURITE_TYPE";
    public static final String COLUMN_TIMESTAMP = "TIMESTAMP";
    public static final String COLUMN_ITEM = "TEM";


    /**
     * The primary key spans id and type, so the same id may be saved once as a deal and once as a
     * flyer dealer without the rows replacing each other.
     */
    private static final String CREATE_TABLE_FAVOURITES =
            "CREATE TABLE " + TABLE_FAVOURITES + " (" +
                    COLUMN_ID + ", " +
                    COLUMN_TYPE + ", " +
                    COLUMN_TIMESTAMP + " INTEGER NOT NULL, " +
                    COLUMN_ITEM + "  TEXT NOT NULL, " +
                    " PRIMARY KEY(" + COLUMN_ID + "," + COLUMN_TYPE + ") " +
                    ");";

    /**
     * Each constant's name is what gets stored in the type column, and getTypeFromStringValue maps
     * that text back, so renaming a constant leaves its existing rows unreadable as that type.
     */
    public static enum Type implements ResourceMessages {

        FLYER_DEALER_NEW(SWFlyerDealer.class){
            @Override
            public void addMessages(){
                addMessage(MessageType.TITLE, R.string.flyer_favourite_title);
                addMessage(MessageType.CONFIRMATION_ADD, R.string.flyer_favourite_message_add);

            }
        },
        FLYER_DEALER(OldDealer.class) {
            @Override
            public void addMessages(){
                addMessage(MessageType.TITLE, R.string.flyer_favourite_title);
                addMessage(MessageType.CONFIRMATION_ADD, R.string.flyer_favourite_message_add);


            }
        },
        DEAL(Opportunity.class){
            @Override
            public void addMessages(){
                addMessage(MessageType.TITLE, R.string.deal_favorite_title);
                addMessage(MessageType.CONFIRMATION_ADD, R.string.flyer_favourite_message_add);


            }
        };


        /**
         * Filled only through addMessage, which each constant's addMessages body calls during
         * construction.
         */
        public Hashtable<ResourceMessages.MessageType, Integer> messageTypes;
        public Class typeClass;
        public int title;

        /**
         * addMessages is called from the constructor, so the messages exist as soon as the enum
         * class is loaded; the table is created lazily in addMessage because nothing else
         * initialises it before this call.
         */
        Type(Class typeClass) {
            this.typeClass = typeClass;
            addMessages();

        }

        public void addMessage(ResourceMessages.MessageType messageType, int message){
            if(messageTypes == null){
                messageTypes = new Hashtable<>();
            }
            messageTypes.put(messageType, message);
        }

        /**
         * Returns 0 when a message type was never registered; showMessage treats 0 as nothing to
         * show.
         */
        public int getMessage(ResourceMessages.MessageType messageType){
            return messageTypes.containsKey(messageType) ? messageTypes.get(messageType) : 0;
        }

        /**
         * Compares against toString, which for these constants is the constant name; any other
         * text, including a class name, yields null.
         */
        public static Type getTypeFromStringValue(String type) {
            for (Type t : Type.values()) {
                if (t.toString().equals(type)) {
                    return t;
                }
            }
            return null;
        }
  }

    public interface ResourceMessages {

        public static enum MessageType{
            TITLE, CONFIRMATION_ADD, CONFIRMATION_REMOVE, ERROR_ADD, ERROR_REMOVE, GENERAL_ERROR
        }

        public void addMessages();




    }

    private enum Operation {
        ADD, REMOVE;
    }

    /**
     * Static so every instance and caller sees the same cached favourites; they stay null until
     * get() or the getters below load them.
     */
    public static Hashtable<String, Favourite<Opportunity>> favouriteDeals;
    public static Hashtable<String, Favourite<SWFlyerDealer>> favouriteFlyers;

    public FavouritesManager(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    static FavouritesManager favouritesManager;

    /**
     * Lazily creates the single shared helper and loads both caches, so updateFavsList and
     * isFavourite can rely on the tables being non-null when reached through this instance.
     */
    public static FavouritesManager get() {
        if (favouritesManager == null) {
            favouritesManager = new FavouritesManager(SWApplication.getAppContext());
            favouritesManager.loadStaticFavs();
        }
        return favouritesManager;
    }

    private void loadStaticFavs() {
        getFavouriteDeals();
        getFavouriteFlyerDealers();

    }

    /**
     * Reads the database only on the first call; later calls return the cached table that add and
     * remove keep up to date.
     */
    public Hashtable<String, Favourite<Opportunity>> getFavouriteDeals() {
        if (favouriteDeals == null) {
            favouriteDeals = getFavouritesList(Type.DEAL, Opportunity.class);
        }
        return favouriteDeals;
    }


   public Hashtable<String, Favourite<SWFlyerDealer>> getFavouriteFlyerDealers() {
        if (favouriteFlyers == null) {
            favouriteFlyers = getFavouritesList(Type.FLYER_DEALER_NEW, SWFlyerDealer.class);
        }
        return favouriteFlyers;
    }

    /**
     * Not cached: every call queries the old flyer-dealer rows afresh, since they exist only to be
     * migrated.
     */
    public Hashtable<String, Favourite<OldDealer>> getFavouriteOldFlyerDealersForMigration() {

        return  getFavouritesList(Type.FLYER_DEALER, OldDealer.class);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL(CREATE_TABLE_FAVOURITES);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Clears every stored favourite before running the create statement again.
        db.delete(TABLE_FAVOURITES, null, null);
        db.execSQL(CREATE_TABLE_FAVOURITES);
    }

    /**
     * Returns false only when the insert reports -1; an existing row with the same id and type is
     * replaced, which also refreshes its timestamp.
     */
    public synchronized boolean addFavourite(String favouriteId, Type type, Object object) {

        boolean result = true;

        long timeStamp = System.currentTimeMillis();
        String dateFormat;

        // The JSON date format chosen here must match the one getFavouritesList picks when
        // reading, otherwise dates in the stored item would not parse back.
        if (type.typeClass.getName().equals(SWFlyerDealer.class.getName())) {
            dateFormat = DslApi.DATE_FORMAT;
        } else {

            dateFormat = "yyyy-MM-dd HH:mm:ss";
        }

        Gson gson = new GsonBuilder().setDateFormat(dateFormat).create();

        String serilizedItem = gson.toJson(object, type.typeClass);

        ContentValues values = new ContentValues();
        values.put(FavouritesManager.COLUMN_ID, favouriteId);
        values.put(FavouritesManager.COLUMN_TYPE, type.toString());
        values.put(FavouritesManager.COLUMN_TIMESTAMP, timeStamp);
        values.put(FavouritesManager.COLUMN_ITEM, serilizedItem);

        long rowId = getWritableDatabase().insertWithOnConflict(FavouritesManager.TABLE_FAVOURITES, null, values,
                SQLiteDatabase.CONFLICT_REPLACE);

        if (rowId <= -1) {
            result = false;
        }



        // The cache and listeners are updated only after the row is committed, because
        // updateFavsList re-reads the new row from the database.
        if(result) {
            updateFavsList(new String[]{favouriteId}, type, Operation.ADD);
            notifyListeners(favouriteId, type);
        }

        // These analytics events are sent whether or not the insert succeeded.
        if(type == Type.FLYER_DEALER_NEW) {
            SwrveWrapper.getInstance().setEvent("ypsw.hasfavedflyer");
        }else if( type == Type.DEAL) {
            SwrveWrapper.getInstance().setEvent("ypsw.hasfaveddeal");
        }

        return result;
    }

    /**
     * On ADD the item is read back from the database rather than taken from the caller, so the
     * cached copy is exactly what was stored; only DEAL and FLYER_DEALER_NEW have caches, so other
     * types change nothing here.
     */
    private void updateFavsList(String[]ids, Type type, Operation operation1){
        switch (operation1){
            case ADD:
                Hashtable<String, Favourite> newFavs = findFavourites(ids, type, type.typeClass);
                if(newFavs.size()>0) {
                    // Only the first id is used, which matches addFavourite passing a single id.
                    Favourite newItem = newFavs.get(ids[0]);
                    if(newItem.getType().equals(Type.DEAL))
                        favouriteDeals.put(ids[0], newItem);
                    if(newItem.getType().equals(Type.FLYER_DEALER_NEW))
                        favouriteFlyers.put(ids[0], newItem);
                }
                break;
            case REMOVE:
                for(String id : ids){
                    if(type.equals(Type.DEAL))
                        favouriteDeals.remove(id);
                    if(type.equals(Type.FLYER_DEALER_NEW))
                        favouriteFlyers.remove(id);
                }
        }
    }

    /**
     * Builds one placeholder per id; for ids {"7","9"} and DEAL the clause becomes "( FAVOURITE_ID
     * = ?  OR FAVOURITE_ID = ? ) AND FAVOURITE_TYPE = ? " with arguments {"7","9","DEAL"}, the
     * type always taking the last slot.
     */
    private <T> Hashtable<String, Favourite<T>> findFavourites(String[] ids, Type type, Class<T> clazz) {
        String whereIds = "( ";
        String[] whereArgs = new String[ids.length + 1];
        for (int i=0; i<ids.length; i++) {
            whereIds += String.format("%s = ? ", COLUMN_ID);
            whereArgs[i] = String.valueOf(ids[i]);
            if (i < ids.length-1) {
                whereIds += " OR ";
            }
        }
        whereIds += ")";
        whereArgs[ids.length] = type.toString();

        String whereClause = String.format("%s AND %s = ? ", whereIds, FavouritesManager.COLUMN_TYPE);
        return getFavouritesList(whereClause, whereArgs, clazz);
    }

    /**
     * When message is null or empty no toast is shown at all, on success or failure; otherwise the
     * caller's text is shown on success and the type's ERROR_ADD resource on failure.
     */
    public synchronized boolean addFavouriteWithMessage(String favouriteId, Type type, Object object, String message) {
        boolean result = false;
        result = addFavourite(favouriteId, type, object);
        if (!TextUtils.isEmpty(message)) {
            if (result) {
                showMessage(message);
            } else {
                showMessage(type, ResourceMessages.MessageType.ERROR_ADD);
            }
        }
        return result;
    }

    /**
     * Deletes all given ids of one type in a single statement, using the same clause layout as
     * findFavourites.
     */
    public synchronized boolean removeFavourites(String[] favouriteIds, Type type) {
        boolean result = true;
        String whereIds = "( ";
        String[] whereArgs = new String[favouriteIds.length + 1];
        for (int i=0; i<favouriteIds.length; i++) {
            whereIds += String.format("%s = ? ", COLUMN_ID);
            whereArgs[i] = String.valueOf(favouriteIds[i]);
            if (i < favouriteIds.length-1) {
                whereIds += " OR ";
            }
        }
        whereIds += ")";
        whereArgs[favouriteIds.length] = type.toString();
        String whereClause = String.format("%s AND %s = ? ", whereIds, FavouritesManager.COLUMN_TYPE);
        long count = getReadableDatabase().delete(FavouritesManager.TABLE_FAVOURITES, whereClause, whereArgs);
        if (count <= -1) {
            result = false;

        }

        if(result) {
            updateFavsList(favouriteIds, type, Operation.REMOVE);
            // A null id tells listeners that several favourites of this type may have changed at
            // once.
            notifyListeners(null, type);
        }

        return result;
    }

    public synchronized boolean removeFavourite(Favourite favourite) {
        return removeFavourite(favourite.getId(), favourite.getType());
    }

    /**
     * A delete matching no row still counts as success, so the cache removal and listener call
     * happen for ids that were not stored.
     */
    public synchronized boolean removeFavourite(String favouriteId, Type type) {
        boolean result = true;
        String whereCLause = String.format("%s = ? AND %s = ? ", COLUMN_ID, COLUMN_TYPE);
        long count = getReadableDatabase().delete(FavouritesManager.TABLE_FAVOURITES, whereCLause, new String[]{String.valueOf(favouriteId), type.toString()});
        if (count <= -1) {
            result = false;
        }

        if (result) {
            updateFavsList(new String[]{favouriteId}, type, Operation.REMOVE);
            notifyListeners(favouriteId, type);
            if (type == Type.FLYER_DEALER_NEW) {
            }
        }
        return result;
    }

    /**
     * Answers from the static caches without touching the database; any type other than DEAL or
     * FLYER_DEALER_NEW always gives false.
     */
    public boolean isFavourite(String favouriteId, Type type) {
        boolean isFav = false;
        switch (type) {
            case DEAL:
                isFav = favouriteDeals.get(favouriteId) != null;
                break;
            case FLYER_DEALER_NEW:
                isFav = favouriteFlyers.get(favouriteId) != null;
                break;
        }
        return isFav;
    }

    /**
     * Rows are keyed by id alone, which is unique only within one type, so callers pass a clause
     * that filters on a single type.
     */
    private <T> Hashtable<String, Favourite<T>> getFavouritesList(String whereClause, String[] whereArgs, Class<T> clazz) {
        Hashtable<String, Favourite<T>> favouritesList = new Hashtable<String, Favourite<T>>();
        Cursor cursor = getReadableDatabase().query(TABLE_FAVOURITES, null, whereClause, whereArgs, null, null, COLUMN_TYPE);
        cursor.moveToFirst();
        while(!cursor.isAfterLast()){
            Favourite<T> favourite= new Favourite<T>();
            favourite.setId(cursor.getString(cursor.getColumnIndex(COLUMN_ID)));
            // The type text may not match any constant, in which case type is null and the default
            // date format is used below.
            Type type = Type.getTypeFromStringValue(cursor.getString(cursor.getColumnIndex(COLUMN_TYPE)));
            favourite.setType(type);
            favourite.setTimestamp(cursor.getLong(cursor.getColumnIndex(COLUMN_TIMESTAMP)));
            String dateFormat;

            if (type != null && type.typeClass.getName().equals(SWFlyerDealer.class.getName())) {
                dateFormat = DslApi.DATE_FORMAT;
            } else {
                dateFormat = "yyyy-MM-dd HH:mm:ss";
            }

            Gson gson = new GsonBuilder().setDateFormat(dateFormat).create();
            // If Gson throws an AssertionError for a stored item, the item is replaced by the
            // result of parsing an empty string so the favourite is still returned.
            try {
                favourite.setItem(

                        gson.fromJson(cursor.getString(cursor.getColumnIndex(COLUMN_ITEM)), clazz)
                );
            } catch (AssertionError e) {
                favourite.setItem(gson.fromJson("", clazz));
            }

            favouritesList.put(favourite.getId(), favourite);
            cursor.moveToNext();
        }
        cursor.close();
        return favouritesList;
    }

    /**
     * Convenience form that selects every row of one type.
     */
    private <T> Hashtable<String, Favourite<T>> getFavouritesList(Type type, Class<T> clazz) {
        return getFavouritesList(FavouritesManager.COLUMN_TYPE + " = ? ", new String[]{type.toString()}, clazz);
    }

    private void showMessage(Type type, ResourceMessages.MessageType messageType) {

        // Does nothing when the type has no resource registered for this message type.
        int stringId = type.getMessage(messageType);
        if(stringId>0)
            showMessage(SWApplication.getAppContext().getResources().getString(stringId));
        }

    private void showMessage(String message) {
        Toast.makeText(SWApplication.getAppContext(), message, Toast.LENGTH_SHORT).show();
    }

    /*** *********** Flyer Dealers ********************/
    public synchronized boolean addFavouriteFlyerDealer(DslDealer dealer) {
        // The dealer id becomes the favourite id, and the dealer is wrapped in SWFlyerDealer
        // before being serialized.
        boolean result = addFavourite(String.valueOf(dealer.getDealerId()), Type.FLYER_DEALER_NEW, new SWFlyerDealer(dealer));
        if (result) {
            // The CONFIRMATION_ADD resource is used as a format string with the dealer name as its
            // argument.
            showMessage(String.format(SWApplication.getAppContext().getResources().
                    getString(Type.FLYER_DEALER_NEW.getMessage(ResourceMessages.MessageType.CONFIRMATION_ADD)), dealer.getDealerName()));
        } else {
            showMessage(Type.FLYER_DEALER_NEW, ResourceMessages.MessageType.ERROR_ADD);
        }
        return result;
    }

    public synchronized boolean removeFavouriteFlyer(DslDealer dealer) {
        return removeFavourite(String.valueOf(dealer.getDealerId()), Type.FLYER_DEALER_NEW);
    }

    public boolean isFavouriteFlyer(DslDealer dealer) {
        return isFavourite(String.valueOf(dealer.getDealerId()), Type.FLYER_DEALER_NEW);
    }

    /**
     * Builds a new list from the cached flyer favourites each time, skipping any whose wrapped
     * dealer is null.
     */
    public List<DslDealer> getFavouriteDealers(){
        List<DslDealer> flyerDealers = new ArrayList<>();
        for(Favourite<SWFlyerDealer> favourite : getFavouriteFlyerDealers().values()){
            if(favourite.getItem().getDealer()!=null){
                flyerDealers.add(favourite.getItem().getDealer());
            }
        }
        return flyerDealers;
    }

    /**
     * Selects rows whose type column holds the DslDealer class's toString text, i.e. "class "
     * followed by its full name, reads them as DslDealer, and rewrites each item as SWFlyerDealer
     * JSON with DateTime handled by DateTimeTypeConverter; the type column itself is left
     * unchanged.
     */
    public void updateFlyerDealersFavourites() {
        Hashtable<String, Favourite<DslDealer>> dealerFavourites = getFavouritesList(COLUMN_TYPE + " = ? ", new String[]{DslDealer.class.toString()}, DslDealer.class);
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(DateTime.class, new DateTimeTypeConverter())
                .create();
        for(Favourite<DslDealer> oldfav : dealerFavourites.values()){
            SWFlyerDealer dealer = new SWFlyerDealer(oldfav.getItem());
            updateFavItem(oldfav.getId(), gson.toJson(dealer));
        }
    }

    private void updateFavItem(String id, String newVal){
        ContentValues values = new ContentValues();
        values.put(COLUMN_ITEM, newVal);
        // Matches on id alone, so rows of every type sharing that id receive the new item text.
        getWritableDatabase().update(TABLE_FAVOURITES, values, COLUMN_ID +" = ?", new String[]{id});
    }

    // Listeners are always called on the main thread.
    private void notifyListeners(String id, Type type) {
        // Each listener gets its own posted task, so callbacks run after the calling method has
        // returned and after the database and caches are already updated.
        Handler handler = new Handler(Looper.getMainLooper());


        for(final OnFavoriteChangeListener l : listeners){

            handler.post(new Runnable() {

                @Override
                public void run() {

                    // Logs which listener class is being notified with the id and type it
                    // receives.
                    Log.d("FAV_UPDATE", "notifyListeners : " + l.getClass().getSimpleName() + " - (" + id + "," + type + ") ");
                    l.onFavoriteChanged(id, type);
                }
            });

        }
    }
}
