/*
 * Keeps the flyer page snapshots a user takes. Each snapshot is a JPEG file in the app's private
 * files folder plus a row in a SQLite table that holds the flyer and dealer as Gson JSON, the page
 * number and sync state. One shared instance is created by init or lazily by get. Saves insert
 * rows keyed by a strictly increasing millisecond value, queries rebuild Snapshot or OldSnapshot
 * objects from rows, and removals either flag rows as deleted or drop rows and image files. Every
 * change calls the registered SnapshotListeners, and saves and soft deletes also start
 * SnapshotsSyncIntentService. Upgrades from older schemas add columns and rewrite the stored JSON
 * in place.
 */
package com.fenravan.mobile.shopwise.flyers.viewer.snapshot;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.support.v4.util.Pair;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.fenravan.android.bo.DslDealer;
import com.fenravan.android.bo.DslFlyer;
import com.fenravan.mobile.shopwise.SWApplication;
import com.fenravan.mobile.shopwise.SWUtils;
import com.fenravan.mobile.shopwise.api.DslApi;
import com.fenravan.mobile.shopwise.flyers.bo.SWFlyer;
import com.fenravan.mobile.shopwise.flyers.bo.SWFlyerDealer;
import com.fenravan.mobile.shopwise.flyers.migration.OldDealer;
import com.fenravan.mobile.shopwise.flyers.migration.OldFlyer;
import com.fenravan.mobile.shopwise.utils.DateTimeTypeConverter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

/**
 * Extends SQLiteOpenHelper, so the table is built by onCreate on first open and brought up to
 * DATABASE_VERSION by onUpgrade when an older database file is opened.
 */
public class FlyersSnapshotsManager extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "snpashots";

    /**
     * Raising this value makes SQLiteOpenHelper call onUpgrade with the old number, so each new
     * migration step must be added there with a matching version check.
     */
    private static final int DATABASE_VERSION = 4;
    private static final String TABLE_SNAPSHOTS = "TABLE_SNAPSHOTS";
    private static final String COLUMN_ID = "_id";
    private static final String COLUMN_FLYER_IMAGE_PATH = "path";
    private static final String COLUMN_TIMESTAMP = "timestamp";
    private static final String COLUMN_FLYER_EXPIRATION = "expiration";
    private static final String COLUMN_FLYER_ID = "flyer_id";
    private static final String COLUMN_FLYER_JSON = "flyer_json";
    private static final String COLUMN_FLYER_DEALER_JSON = "dealer_json";
    private static final String COLUMN_FLYER_PAGE = "page";
    private static final String COLUMN_FLYER_NAME = "flyer_name";
    private static final String COLUMN_DEALER_NAME = "dealer_name";
    private static final String COLUMN_DELETED = "deleted";
    private static final String COLUMN_YID_ID = "yid_id";

    /**
     * Shared by init and get; whichever runs first creates it, and later init calls keep the
     * existing instance.
     */
    private static FlyersSnapshotsManager instance;

    /**
     * Listeners are called in registration order on the thread that made the change; a listener
     * added twice is called twice, and removeListener drops only one occurrence.
     */
    private List<SnapshotListener> listeners = new ArrayList<>();

    public void addListener(SnapshotListener list) {
        listeners.add(list);
    }

    public void removeListener(SnapshotListener list) {
        listeners.remove(list);
    }

    /**
     * Fresh installs get the deleted and yid_id columns directly, so the column-adding upgrade
     * step only matters for databases created at version 3 or lower. dealer_json and yid_id may be
     * NULL, and deleted starts at 0.
     */
    private static final String CREATE_TABLE_FLYERS_SNAPSHOTS = "CREATE TABLE " +
            TABLE_SNAPSHOTS + " (" +
            COLUMN_ID + " INTEGER PRIMARY KEY, " +
            COLUMN_FLYER_IMAGE_PATH + " TEXT NOT NULL, " +
            COLUMN_TIMESTAMP + " INTEGER NOT NULL, " +
            COLUMN_FLYER_EXPIRATION + " INTEGER NOT NULL, " +
            COLUMN_FLYER_ID + " INTEGER NOT NULL, " +
            COLUMN_FLYER_PAGE + " INTEGER NOT NULL, " +
            COLUMN_FLYER_JSON + " TEXT NOT NULL, " +
            COLUMN_DEALER_NAME + " TEXT NOT NULL, " +
            COLUMN_FLYER_DEALER_JSON + " TEXT" +
            "," + COLUMN_DELETED + " INTEGER DEFAULT 0" +
            "," + COLUMN_YID_ID + " INTEGER" +
            "," + COLUMN_FLYER_NAME + " TEXT NOT NULL" +
            "); ";

    /**
     * The singleton lives for the whole process, so an Activity context is rejected; only the
     * first accepted call creates the instance.
     */
    public static void init(Context context) {
        if (context instanceof Activity) {
            throw new IllegalStateException("Use an Application context instead of an activity");
        } else if (instance == null) {
            instance = new FlyersSnapshotsManager(context);
        }
    }

    private FlyersSnapshotsManager(Context context) {

        // A null cursor factory makes the database use the default cursor type.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Falls back to the application context when init was never called, so callers can use get
     * without an earlier init.
     */
    public static FlyersSnapshotsManager get() {
        if (instance == null) {
            instance = new FlyersSnapshotsManager(SWApplication.getAppContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file does not exist yet; the folder call makes sure later
        // image writes have a directory.
        db.execSQL(CREATE_TABLE_FLYERS_SNAPSHOTS);

        //Creates the snapshots folder if it doesn't exist
        getSnapshotsFolder();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Checks use <= so an older database runs every later step, for example version 1 runs all
        // three and version 3 runs only the column step. SQLiteOpenHelper runs this inside one
        // transaction, so a thrown exception leaves the old schema in place.
        if (oldVersion <= 3) {
            addDeletedAndYidFields(db);
        }

        if (oldVersion <= 2) {
            removeFlyersFromDealers(db);
        }


        if (oldVersion == 1) {
            upgradeFlyersDateFormat(db);
        }
    }

    private void addDeletedAndYidFields(SQLiteDatabase db) {
        //Check if the column deleted exists
        //If it exists then we don't need to upgrade the database

        boolean upgradeRequired = true;

        Cursor cur = db.rawQuery("PRAGMA table_info(" + TABLE_SNAPSHOTS + ")", null);

        while (cur.moveToNext()) {
            if (COLUMN_DELETED.equalsIgnoreCase(cur.getString(cur.getColumnIndex("name")))) {
                upgradeRequired = false;
                break;
            }
        }

        cur.close();

        if (upgradeRequired) {
            //New column deleted that tells if the snapshot was deleted
            db.execSQL("ALTER TABLE " + TABLE_SNAPSHOTS + " ADD COLUMN " + COLUMN_DELETED + " INTEGER DEFAULT 0");

            //New column that holds the id of the remote clipping if the snapshot was synchronized
            db.execSQL("ALTER TABLE " + TABLE_SNAPSHOTS + " ADD COLUMN " + COLUMN_YID_ID + " INTEGER");
        }
    }

    /**
     * Passing clippingId 0 leaves yid_id NULL, so the new row counts as LOCAL until
     * setSnapshotYidId stores a remote id.
     */
    public synchronized long save(SWFlyer flyer, SWFlyerDealer dealer, Bitmap bitmap, int page) {
        return save(flyer, dealer, bitmap, page, 0); //clippingId = 0
    }

    /**
     * Rewrites every row's dealer JSON. It reads with the older "yyyy-MM-dd HH:mm:ss" date
     * pattern, clears the dealer's flyer list and writes it back with DslApi.DATE_FORMAT. A NULL
     * or empty dealer_json parses to null in Gson, so those rows are skipped.
     */
    private void removeFlyersFromDealers(SQLiteDatabase db) {

        String query = String.format("select * from %s ", TABLE_SNAPSHOTS);

        // Updates are collected first and applied after the cursor is closed, so no row is changed
        // while the query over the same table is still being read.
        List<Pair<Long, String>> updates = new ArrayList<>();

        Cursor c = db.rawQuery(query, null);

        final Gson gsonRead = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        final Gson gsonWrite = new GsonBuilder().setDateFormat(DslApi.DATE_FORMAT).create();

        // On an empty table moveToFirst leaves the cursor after the last row, so the loop body
        // never runs.
        c.moveToFirst();
        while (!c.isAfterLast()) {

            long id = c.getLong(c.getColumnIndex(COLUMN_ID));
            SWFlyerDealer flyerDealerWrapper = gsonRead.fromJson(c.getString(c.getColumnIndex(COLUMN_FLYER_DEALER_JSON)), SWFlyerDealer.class);
            if (flyerDealerWrapper != null && flyerDealerWrapper.getDealer() != null) {


                Log.d("TUIPT", c.getString(c.getColumnIndex(COLUMN_FLYER_DEALER_JSON)));

                //Removes the flyers from the dealer object
                flyerDealerWrapper.getDealer().setFlyers(null);

                String dealerJsonString = gsonWrite.toJson(flyerDealerWrapper, SWFlyerDealer.class);

                Pair<Long, String> update = new Pair<>(id, dealerJsonString);

                updates.add(update);
            }

            c.moveToNext();
        }

        c.close();


        for (Pair<Long, String> update : updates) {


            ContentValues cv = new ContentValues();

            cv.put(COLUMN_FLYER_DEALER_JSON, update.second);


            // The id in each update came from this same table, so the WHERE clause matches exactly
            // one row.
            db.update(TABLE_SNAPSHOTS, cv, COLUMN_ID + " = " + update.first, null);
        }
    }

    /**
     * Re-serialises every row's flyer JSON from the older date pattern into DslApi.DATE_FORMAT
     * using the same collect-then-update pattern as removeFlyersFromDealers. It is reached only
     * for databases at version 1.
     */
    private void upgradeFlyersDateFormat(SQLiteDatabase db) {
        //Parse all the flyers on flyers table
        //Save the json strings on a list of upgrades
        //then rewrite them with the new date format


        String query = String.format("select * from %s ", TABLE_SNAPSHOTS);

        List<Pair<Long, String>> updates = new ArrayList<>();

        Cursor c = db.rawQuery(query, null);

        final Gson gsonRead = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        final Gson gsonWrite = new GsonBuilder().setDateFormat(DslApi.DATE_FORMAT).create();

        c.moveToFirst();
        while (!c.isAfterLast()) {

            long id = c.getLong(c.getColumnIndex(COLUMN_ID));
            SWFlyer flyer = gsonRead.fromJson(c.getString(c.getColumnIndex(COLUMN_FLYER_JSON)), SWFlyer.class);
            String flyerJsonString = gsonWrite.toJson(flyer, SWFlyer.class);

            Pair<Long, String> update = new Pair<>(id, flyerJsonString);

            updates.add(update);
            c.moveToNext();
        }

        c.close();


        for (Pair<Long, String> update : updates) {


            ContentValues cv = new ContentValues();

            cv.put(COLUMN_FLYER_JSON, update.second);


            db.update(TABLE_SNAPSHOTS, cv, COLUMN_ID + " = " + update.first, null);

        }


    }

    //Save the snapshot with the information given by parameters
    public synchronized long save(SWFlyer flyerWrapper, SWFlyerDealer flyerDealerWrapper, Bitmap bmp, int page, int clippingId) {
        // Writes the image file first and then the row. One value from nextTimestamp is used as
        // the row id, the timestamp column and part of the file name. For flyer 42 saved at
        // millisecond 1000, the file is "42-1000.jpeg" and both the id and the timestamp are 1000.
        ContentValues cv = new ContentValues();
        long timestamp = nextTimestamp();

        //Format filename with flyerId-timestamp.jpeg
        String filename = flyerWrapper.getFlyer().getId() + "-" + timestamp + ".jpeg";

        // saveBitmapToFile logs write errors rather than throwing and returns the path either way,
        // so the row is inserted even when the image could not be written.
        String path = saveBitmapToFile(bmp, filename);

        Gson gson = new GsonBuilder().setDateFormat(DslApi.DATE_FORMAT).create();

        // The primary key is the save time in milliseconds, moved on by one when a save comes in
        // the same millisecond as the last, so no save overwrites another.
        cv.put(COLUMN_ID, timestamp);

        cv.put(COLUMN_FLYER_ID, flyerWrapper.getFlyer().getId());

        cv.put(COLUMN_TIMESTAMP, timestamp);
        // Expiration is stored as epoch milliseconds so the query methods can sort on it as a
        // number.
        cv.put(COLUMN_FLYER_EXPIRATION, flyerWrapper.getFlyer().getExpiredAt().getTime());

        cv.put(COLUMN_FLYER_JSON, gson.toJson(flyerWrapper).toString());

        // An absent dealer is stored as an empty string, which both query methods read back as a
        // null dealer. The empty dealer name then sorts ahead of every named dealer.
        cv.put(COLUMN_FLYER_DEALER_JSON, flyerDealerWrapper != null ? gson.toJson(flyerDealerWrapper).toString() : "");
        cv.put(COLUMN_FLYER_IMAGE_PATH, path);
        cv.put(COLUMN_FLYER_PAGE, page);
        cv.put(COLUMN_DEALER_NAME, flyerDealerWrapper != null ? flyerDealerWrapper.getDealer().getDealerName() : "");
        // Uses the first localized name, or an empty string when the array is empty; the column is
        // NOT NULL, so some value is always written.
        cv.put(COLUMN_FLYER_NAME, flyerWrapper.getFlyer().getNameLocalized().length > 0 ? flyerWrapper.getFlyer().getNameLocalized()[0].getText() : "");

        // A positive clipping id marks the snapshot as already synced, so it is listed under
        // IN_SYNC and not under LOCAL.
        if (clippingId > 0) {
            cv.put(COLUMN_YID_ID, clippingId);
        }

        SQLiteDatabase db = getWritableDatabase();

        // Returns the new row id, or -1 when the insert fails. With ids from nextTimestamp, a
        // replace happens only if a row with that millisecond id already exists, for example one
        // saved in an earlier run of the process.
        long r = db.insertWithOnConflict(TABLE_SNAPSHOTS, null, cv, SQLiteDatabase.CONFLICT_REPLACE);

        // Listeners are told about the new row before the PUSH_ONLY sync is started to upload it.
        notifyListeners();

        //Start the synchronization service to upload the new snapshots
        SnapshotsSyncIntentService.start(SWApplication.getAppContext(), SnapshotsSyncIntentService.Option.PUSH_ONLY);

        return r;

    }

    //Save the snapshot with the information given by parameters
    public synchronized long save(SWFlyer flyerWrapper, SWFlyerDealer flyerDealerWrapper, String logoFlyerPath, int page) {
        // Variant that stores a path to an existing image instead of writing a bitmap, so no file
        // is created here. yid_id is never set, so the row is always LOCAL.
        ContentValues cv = new ContentValues();
        long timestamp = nextTimestamp();

        String path = logoFlyerPath;

        // DateTime values are written through DateTimeTypeConverter here, and Date values use
        // DslApi.DATE_FORMAT as in the bitmap save.
        Gson gson = new GsonBuilder().setDateFormat(DslApi.DATE_FORMAT).registerTypeAdapter(DateTime.class, new DateTimeTypeConverter()).create();

        cv.put(COLUMN_ID, timestamp);

        cv.put(COLUMN_FLYER_ID, flyerWrapper.getFlyer().getId());

        cv.put(COLUMN_TIMESTAMP, timestamp);

        cv.put(COLUMN_FLYER_EXPIRATION, flyerWrapper.getFlyer().getExpiredAt().getTime());

        //Old JSON Adapter
        cv.put(COLUMN_FLYER_JSON, gson.toJson(flyerWrapper).toString());

        cv.put(COLUMN_FLYER_DEALER_JSON, flyerDealerWrapper != null ? gson.toJson(flyerDealerWrapper).toString() : "");

        cv.put(COLUMN_FLYER_IMAGE_PATH, path);


        cv.put(COLUMN_FLYER_PAGE, page);
        cv.put(COLUMN_DEALER_NAME, flyerDealerWrapper != null ? flyerDealerWrapper.getDealer().getDealerName() : "");
        cv.put(COLUMN_FLYER_NAME, flyerWrapper.getFlyer().getNameLocalized().length > 0 ? flyerWrapper.getFlyer().getNameLocalized()[0].getText() : "");

        SQLiteDatabase db = getWritableDatabase();
        long r = db.insertWithOnConflict(TABLE_SNAPSHOTS, null, cv, SQLiteDatabase.CONFLICT_REPLACE);

        notifyListeners();

        //Start the synchronization service to upload the new snapshots
        SnapshotsSyncIntentService.start(SWApplication.getAppContext(), SnapshotsSyncIntentService.Option.PUSH_ONLY);

        return r;

    }

    /**
     * Read and written only by nextTimestamp, which is called only from the synchronized save
     * methods. It starts at 0 in every process.
     */
    private long lastTimestamp;

    private long nextTimestamp() {
        // Keeps ids strictly increasing even within one millisecond or when the clock goes back.
        // With lastTimestamp 1000 and the clock at 1000 the result is 1001; with the clock at 1005
        // it is 1005.
        lastTimestamp = Math.max(System.currentTimeMillis(), lastTimestamp + 1);
        return lastTimestamp;
    }

    /**
     * Compresses to JPEG at quality 80 and replaces any file with the same name. Exceptions are
     * printed and logged, never thrown, and the absolute path is returned whether or not the write
     * succeeded.
     */
    public String saveBitmapToFile(Bitmap bmp, String filename) {
        File imageFile = new File(getSnapshotsFolder(), filename);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(imageFile);
            bmp.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            Log.d("Snapshots", "written:" + filename);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("Snapshots", "failed write:" + filename);
        } finally {
            // The stream is closed in finally so the file handle is released even when compress
            // throws; a failure on close is only logged.
            try {
                if (fos != null) {
                    fos.close();
                    Log.d("Snapshots", "finished:" + filename);
                }
            } catch (IOException e) {
                Log.d("Snapshots", "failed closing:" + filename);
                e.printStackTrace();
            }
        }

        return imageFile.getAbsolutePath();
    }

    /**
     * Uses the app's internal files directory, which already exists, so a single mkdir is enough.
     * The result of mkdir is not checked.
     */
    public File getSnapshotsFolder() {
        File externalDir = SWApplication.getAppContext().getFilesDir();
        File snapshotFolder = new File(externalDir, "flyers_snapshots");
        if (!snapshotFolder.exists())
            snapshotFolder.mkdir();
        return snapshotFolder;
    }

    /**
     * Reads every row, deleted ones included, into the older OldFlyer and OldDealer models. The
     * parser registers only the DateTime adapter and no Date pattern, and the rows are ordered by
     * dealer name, expiration and flyer name.
     */
    public List<OldSnapshot> getOldFlyersSnapshots() {
        List<OldSnapshot> result = new ArrayList<>();

        String query = String.format("select * from %s ORDER BY %s, %s, %s", TABLE_SNAPSHOTS, COLUMN_DEALER_NAME, COLUMN_FLYER_EXPIRATION, COLUMN_FLYER_NAME);

        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.rawQuery(query, null);

        //Old JSON Adapter
        Gson gson = new GsonBuilder().registerTypeAdapter(DateTime.class, new DateTimeTypeConverter()).create();

        c.moveToFirst();
        while (!c.isAfterLast()) {

            long id = c.getLong(c.getColumnIndex(COLUMN_ID));
            OldFlyer flyer = gson.fromJson(c.getString(c.getColumnIndex(COLUMN_FLYER_JSON)), OldFlyer.class);

            String dJsonStr = c.getString(c.getColumnIndex(COLUMN_FLYER_DEALER_JSON));
            OldDealer dealer = null;
            if (dJsonStr != null && !dJsonStr.isEmpty())
                dealer = gson.fromJson(dJsonStr, OldDealer.class); //Dealer may not exist

            String image = c.getString(c.getColumnIndex(COLUMN_FLYER_IMAGE_PATH));
            int page = c.getInt(c.getColumnIndex(COLUMN_FLYER_PAGE));
            OldSnapshot snapshot = new OldSnapshot(flyer, dealer, image, page, id);

            result.add(snapshot);

            c.moveToNext();
        }

        c.close();

        return result;
    }

    /**
     * Returns the user snapshots of the given type, ordered by deleted flag, dealer name, expiration and flyer name
     */
    public List<Snapshot> getFlyersSnapshots(SnapshotRequestType type) {
        // LOCAL keeps rows that are not deleted and have no remote id. DELETED keeps flagged rows,
        // and IN_SYNC keeps rows with a remote id whether or not they are flagged. ALL, or any
        // other value, keeps every row that is not deleted.
        List<Snapshot> result = new ArrayList<>();

        String deletedWhereClause;

        if (type == SnapshotRequestType.LOCAL) {
            deletedWhereClause = String.format("where %s = 0 and %s IS NULL", COLUMN_DELETED, COLUMN_YID_ID);
        } else if (type == SnapshotRequestType.DELETED) {
            deletedWhereClause = String.format("where %s = 1", COLUMN_DELETED);
        } else if (type == SnapshotRequestType.IN_SYNC) {
            deletedWhereClause = String.format("where %s IS NOT NULL", COLUMN_YID_ID);
        } else {
            deletedWhereClause = String.format("where %s = 0", COLUMN_DELETED);
        }


        // The deleted column leads the sort; it only changes the order for IN_SYNC, where rows
        // that are not deleted come first, because the other filters fix its value.
        String query = String.format("select * from %s " + deletedWhereClause + " ORDER BY %s, %s, %s, %s", TABLE_SNAPSHOTS, COLUMN_DELETED, COLUMN_DEALER_NAME, COLUMN_FLYER_EXPIRATION, COLUMN_FLYER_NAME);

        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.rawQuery(query, null);

        String jsonDateFormat = DslApi.DATE_FORMAT;
        Gson gson = new GsonBuilder().setDateFormat(jsonDateFormat).create();

        c.moveToFirst();
        while (!c.isAfterLast()) {

            long id = c.getLong(c.getColumnIndex(COLUMN_ID));
            SWFlyer flyer = gson.fromJson(c.getString(c.getColumnIndex(COLUMN_FLYER_JSON)), SWFlyer.class);

            String dJsonStr = c.getString(c.getColumnIndex(COLUMN_FLYER_DEALER_JSON));
            SWFlyerDealer dealer = null;
            if (dJsonStr != null && !dJsonStr.isEmpty())
                dealer = gson.fromJson(dJsonStr, SWFlyerDealer.class); //Dealer may not exist

            String image = c.getString(c.getColumnIndex(COLUMN_FLYER_IMAGE_PATH));
            int page = c.getInt(c.getColumnIndex(COLUMN_FLYER_PAGE));
            // getInt returns 0 for a NULL yid_id, so a clipping id of 0 means the snapshot has not
            // been synced, matching the clippingId > 0 check in save.
            int clippingId = c.getInt(c.getColumnIndex(COLUMN_YID_ID));
            Snapshot snapshot = new Snapshot(flyer, dealer, image, page, id, clippingId);

            result.add(snapshot);
            c.moveToNext();
        }


        c.close();

        Log.d("SNAPSHOTS", "count = " + result.size());

        return result;
    }

    /**
     * Hard-deletes the single row with the highest timestamp, whether or not it is flagged
     * deleted. Its image file is left on disk and no sync is started; on an empty table nothing
     * happens.
     */
    public void removeLastSnapshot() {
        String query = String.format("DELETE FROM %s WHERE %s IN (SELECT %s FROM %s ORDER BY %s DESC LIMIT 1)", TABLE_SNAPSHOTS,
                COLUMN_ID, COLUMN_ID, TABLE_SNAPSHOTS, COLUMN_TIMESTAMP);

        SQLiteDatabase db = getReadableDatabase();
        db.execSQL(query);
        notifyListeners();
    }

    /**
     * Soft delete: rows keep their image and data with deleted set to 1, so they move from the
     * other lists into DELETED, and a DELETE_ONLY sync is started to push the removal.
     */
    public void remove(long[] ids) {
        String query = String.format("UPDATE %s SET %s = 1 WHERE %s IN (%s)",
                TABLE_SNAPSHOTS, COLUMN_DELETED, COLUMN_ID, SWUtils.longArrayToCommaSeparatedString(ids));


        SQLiteDatabase db = getWritableDatabase();
        db.execSQL(query);

        notifyListeners();

        SnapshotsSyncIntentService.start(SWApplication.getAppContext(), SnapshotsSyncIntentService.Option.DELETE_ONLY);
    }


    /**
     * Stores the remote clipping id after an upload, which moves the row from LOCAL to IN_SYNC.
     * The quoted value is stored as an integer because of the column's INTEGER affinity, and
     * listeners are not notified.
     */
    public void setSnapshotYidId(long snapshotId, int yidId) {
        String query = "UPDATE " + TABLE_SNAPSHOTS + " SET " + COLUMN_YID_ID + " = '" + yidId + "' WHERE " + COLUMN_ID + " = " + snapshotId;

        SQLiteDatabase db = getWritableDatabase();
        db.execSQL(query);
    }

    //Marks all the snapshots of the flyer as deleted
    public void remove(DslFlyer flyer) {
        // Flags every snapshot with this flyer id, across all pages and saves, as deleted; image
        // files and rows stay in place.
        String query = String.format("UPDATE %s SET %s = 1 WHERE %s = '%s'",
                TABLE_SNAPSHOTS, COLUMN_DELETED, COLUMN_FLYER_ID, flyer.getId());


        SQLiteDatabase db = getWritableDatabase();
        db.execSQL(query);

        notifyListeners();

        //Starts the synchronization service to push the deletion
        SnapshotsSyncIntentService.start(SWApplication.getAppContext(), SnapshotsSyncIntentService.Option.DELETE_ONLY);
    }



    //Removes the images and the rows of all the snapshots of the flyer

    /**
     * @return true if the last image was deleted and at least one row was removed
     */
    public boolean removePermanently(DslFlyer flyer) {
        // Returns false without touching anything when the flyer has no rows. Otherwise it deletes
        // each row's image file and then all matching rows, whatever the file deletes returned.
        String query = String.format("select * from %s where %s = '%d'", TABLE_SNAPSHOTS, COLUMN_FLYER_ID, flyer.getId());

        boolean result = false;

        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.rawQuery(query, null);

        if (c.getCount() == 0) {
            c.close();
            return false;
        }


        c.moveToFirst();
        while (!c.isAfterLast()) {

            String path = c.getString(c.getColumnIndex(COLUMN_FLYER_IMAGE_PATH));
            File f = new File(path);
            // result is overwritten on each pass, so only the outcome for the last row's file
            // reaches the return value.
            result = f.delete();


            c.moveToNext();
        }

        c.close();

        String whereClause = String.format("%s = '%d'", COLUMN_FLYER_ID, flyer.getId());

        int deleted = getWritableDatabase().delete(TABLE_SNAPSHOTS, whereClause, null);

        notifyListeners();


        return result && deleted > 0;
    }

    /**
     * Handles ids one at a time. The first id with no row ends the call with false, leaving
     * earlier ids already removed and listeners not notified. Each file delete's result is
     * ignored.
     */
    public boolean removePermanently(long[] snapshotIds) {


        SQLiteDatabase db = getReadableDatabase();

        for (int i = 0; i < snapshotIds.length; i++) {


            String query = String.format("select * from %s where %s = '%d'", TABLE_SNAPSHOTS, COLUMN_ID, snapshotIds[i]);


            Cursor c = db.rawQuery(query, null);

            if (c.getCount() == 0) {
                c.close();
                return false;
            }

            c.moveToFirst();

            String path = c.getString(c.getColumnIndex(COLUMN_FLYER_IMAGE_PATH));

            c.close();


            File f = new File(path);
            f.delete();


            String whereClause = String.format("%s = '%d'", COLUMN_ID, snapshotIds[i]);

            getWritableDatabase().delete(TABLE_SNAPSHOTS, whereClause, null);
        }


        notifyListeners();


        return true;
    }


    /**
     * Same flow as removing by snapshot id, but matched on yid_id. Only the first matching row's
     * image is deleted, while the delete removes every row with that remote id.
     */
    public boolean removePermanentlyByRemoteClippingId(int[] yidIds) {

        SQLiteDatabase db = getReadableDatabase();

        for (int i = 0; i < yidIds.length; i++) {

            String query = String.format("select * from %s where %s = '%d'", TABLE_SNAPSHOTS, COLUMN_YID_ID, yidIds[i]);


            Cursor c = db.rawQuery(query, null);


            if (c.getCount() == 0) {
                c.close();
                return false;
            }

            c.moveToFirst();

            String path = c.getString(c.getColumnIndex(COLUMN_FLYER_IMAGE_PATH));

            c.close();


            File f = new File(path);
            f.delete();


            String whereClause = String.format("%s = '%d'", COLUMN_YID_ID, yidIds[i]);

            getWritableDatabase().delete(TABLE_SNAPSHOTS, whereClause, null);
        }


        notifyListeners();


        return true;
    }

    /**
     * Deletes only the row and leaves the image file on disk. It returns false when no row has
     * that id, and otherwise reports whether the delete removed a row.
     */
    public boolean removeWithoutImageLoss(long snapshotId) {

        String query = String.format("select * from %s where %s = '%d'", TABLE_SNAPSHOTS, COLUMN_ID, snapshotId);

        SQLiteDatabase db = getReadableDatabase();

        Cursor c = db.rawQuery(query, null);

        if (c.getCount() == 0) {
            c.close();
            return false;
        }

        c.moveToFirst();

        c.close();


        //do not remove the image of the snapshot
        String whereClause = String.format("%s = '%d'", COLUMN_ID, snapshotId);

        int deleted = getWritableDatabase().delete(TABLE_SNAPSHOTS, whereClause, null);

        notifyListeners();


        return deleted > 0;
    }

    /**
     * Iterates the live list, so a listener that adds or removes a listener from inside
     * onSnapshotAction makes the ArrayList iterator throw ConcurrentModificationException.
     */
    private void notifyListeners() {
        for (SnapshotListener l : listeners) {
            l.onSnapshotAction();
        }
    }

    /**
     * How each value filters rows is set by the where clauses in getFlyersSnapshots.
     */
    public enum SnapshotRequestType {
        ALL, LOCAL, IN_SYNC, DELETED
    }

    /**
     * Called with no details after any save or removal, so implementations have to re-query to see
     * what changed.
     */
    public interface SnapshotListener {
        void onSnapshotAction();
    }

    /**
     * Row data read in the older model format. Equality and hashing use only the row id, so two
     * instances for the same row are equal even if their contents differ.
     */
    public static class OldSnapshot {

        final OldFlyer flyer;
        final OldDealer dealer;
        final int page;
        final String imagePath;
        final long id;


        public OldSnapshot(OldFlyer flyer, OldDealer dealer, String imagePath, int page, long id) {
            this.flyer = flyer;
            this.dealer = dealer;
            this.page = page;
            this.imagePath = imagePath;
            this.id = id;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            OldSnapshot other = (OldSnapshot) o;

            return id == other.id;
        }

        public long getId() {
            return id;
        }


        public OldFlyer getFlyer() {
            return flyer;
        }


        public OldDealer getDealer() {
            return dealer;
        }


        public String getImagePath() {
            return imagePath;
        }


        public int getPage() {
            return page;
        }

        /**
         * Converts the old flyer and dealer by wrapping each one's own output in braces, parsing
         * it as DslFlyer and DslDealer and wrapping those in the SW types. It then hand-builds a
         * JSON object with keys id, flyer, dealer, imagePath and page, for example {"id" :
         * 7,"flyer" : {...},"dealer" : {...},"imagePath" : "/a.jpeg","page" : 2}. The dealer must
         * be non-null, or the call throws NullPointerException.
         */
        public String outputWithNewStructure() {

            String startCurly = "{";
            String endCurly = "}";


            // The old flyer's dates come as DateTimeTypeConverter writes them, so they are read
            // and written back in that pattern.
            final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").registerTypeAdapter(DateTime.class, new DateTimeTypeConverter()).create();


            DslFlyer newFlyer = gson.fromJson(startCurly + flyer.outputWithNewStructure() + endCurly, DslFlyer.class);


            DslDealer newDealer = gson.fromJson(startCurly + dealer.outputWithNewStructure() + endCurly, DslDealer.class);


            SWFlyer flyerWrapped = new SWFlyer(newFlyer);
            SWFlyerDealer flyerDealerWrapped = new SWFlyerDealer(newDealer);

            // From here the local strings flyer, dealer, imagePath and page shadow the fields, so
            // the fields are read through this. or before these declarations.
            String id = "\"id\" : " + this.id + ",";
            String flyer = "\"flyer\" : " + gson.toJson(flyerWrapped, SWFlyer.class) + ",";
            String dealer = "\"dealer\" : " + gson.toJson(flyerDealerWrapped, SWFlyerDealer.class) + ",";
            String imagePath = "\"imagePath\" : \"" + this.imagePath + "\",";
            String page = "\"page\" : " + this.page;


            return startCurly + id + flyer + dealer + imagePath + page + endCurly;


        }

        @Override
        public int hashCode() {
            // Same folding as Long.hashCode of id, which keeps it consistent with equals.
            return (int) (id ^ (id >>> 32));
        }
    }

    /**
     * Snapshot in the current model, built by getFlyersSnapshots. Equality and hashing use only
     * the row id.
     */
    public static class Snapshot {

        final SWFlyer flyer;
        final SWFlyerDealer dealer;
        final int page;
        final String imagePath;
        final long id;
        /**
         * Remote clipping id, or 0 when yid_id is NULL and the snapshot has not been synced.
         */
        int clippingId;


        public Snapshot(SWFlyer flyer, SWFlyerDealer dealer, String imagePath, int page, long id, int clippingId) {
            this.flyer = flyer;
            this.dealer = dealer;
            this.page = page;
            this.imagePath = imagePath;
            this.id = id;
            this.clippingId = clippingId;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            Snapshot other = (Snapshot) o;

            return id == other.id;
        }

        public long getId() {
            return id;
        }


        public SWFlyer getFlyer() {
            return flyer;
        }


        public SWFlyerDealer getDealer() {
            return dealer;
        }


        public String getImagePath() {
            return imagePath;
        }


        public int getPage() {
            return page;
        }


        @Override
        public int hashCode() {
            return (int) (id ^ (id >>> 32));
        }


        public int getClippingId() {
            return clippingId;
        }

    }
}
