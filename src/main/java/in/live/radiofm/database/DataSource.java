/*
 * Keeps station rows in two tables that share one column set and a single launch-counter row, all
 * in one SQLite file. Favourites are checked before insert, so a station is stored once. Re-adding
 * a recent deletes the old row and inserts it again, and because AUTOINCREMENT ids only grow,
 * ordering by _id gives recency. Every method except getAppCounter works through mDatabase, so
 * callers must call open() first; getAppCounter opens and closes the file itself when nothing is
 * open.
 */
package in.live.radiofm.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import in.live.radiofm.remote.model.StationModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's SQLite store: favourite stations, recently played stations (most recent first) and
 * the launch counter. Callers open() before and close() after the list operations.
 */
public class DataSource {

    private static final String DB_NAME = "radiofm.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE_FAVORITES = "favorites";
    private static final String TABLE_RECENTS = "recents";
    private static final String TABLE_APP_COUNTER = "app_counter";
    private static final String COL_ROW_ID = "_id";
    private static final String COL_ID = "st_id";
    private static final String COL_COUNT = "count";
    /**
     * st_id is UNIQUE NOT NULL, so a second row with the same id makes insert return -1.
     * AUTOINCREMENT never reuses an _id after a delete, so _id order is insertion order.
     */
    private static final String STATION_COLUMNS = COL_ROW_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + COL_ID + " TEXT UNIQUE NOT NULL, name TEXT, image TEXT, genre TEXT, region TEXT, "
            + "st_link TEXT, country_name TEXT, paid_station TEXT, subscribe_type TEXT";

    private final DatabaseHelper mHelper;
    /**
     * Null until open() and again after close(); getAppCounter uses this null to decide whether to
     * open the file itself.
     */
    private SQLiteDatabase mDatabase;

    public DataSource(Context context) {
        // The helper keeps this context for as long as the DataSource lives, so the application
        // context is used rather than a screen's.
        mHelper = new DatabaseHelper(context.getApplicationContext());
    }

    public void open() {
        // The first call creates the file and runs DatabaseHelper.onCreate, which builds all three
        // tables.
        mDatabase = mHelper.getWritableDatabase();
    }

    public void close() {
        // Closing the helper closes the database it handed out, so mDatabase is cleared to stop
        // later calls from reusing a closed handle.
        mHelper.close();
        mDatabase = null;
    }

    /**
     * @return false when the station is already a favourite (or the insert fails)
     */
    public boolean addToFavorite(StationModel model) {
        // A duplicate returns false here without reaching the UNIQUE constraint.
        if (isAlreadyInFavorites(model.getStationId())) {
            return false;
        }
        return mDatabase.insert(TABLE_FAVORITES, null, toValues(model)) != -1;
    }

    public boolean removeFavorite(String stationId) {
        // True only when a row was deleted; an id that is not stored gives false.
        return mDatabase.delete(TABLE_FAVORITES, COL_ID + " = ?", new String[]{stationId}) > 0;
    }

    public boolean isAlreadyInFavorites(String stationId) {
        // String.valueOf turns a null id into the text "null", so the query always gets a non-null
        // argument.
        return DatabaseUtils.queryNumEntries(mDatabase, TABLE_FAVORITES, COL_ID + " = ?",
                new String[]{String.valueOf(stationId)}) > 0;
    }

    /**
     * Favourites in the order they were added.
     */
    public List<StationModel> getFavoriteList() {
        return readStations(TABLE_FAVORITES, COL_ROW_ID + " ASC");
    }

    public int getFavoriteListSize() {
        return (int) DatabaseUtils.queryNumEntries(mDatabase, TABLE_FAVORITES);
    }

    /**
     * Puts the station at the top of the recents (moving it if it is already there).
     *
     * @return the stored station, or null when it could not be stored
     */
    public StationModel addToRecent(StationModel model) {
        // The delete and the insert commit together or not at all. Example: recents A (_id 1) and
        // B (_id 2); adding A deletes row 1 and inserts A as _id 3, so getAllRecent returns A, B.
        mDatabase.beginTransaction();
        try {
            mDatabase.delete(TABLE_RECENTS, COL_ID + " = ?", new String[]{model.getStationId()});
            // Returning before setTransactionSuccessful makes endTransaction roll back the delete,
            // so a failed insert leaves the old entry where it was.
            if (mDatabase.insert(TABLE_RECENTS, null, toValues(model)) == -1) {
                return null;
            }
            mDatabase.setTransactionSuccessful();
            return model;
        } finally {
            mDatabase.endTransaction();
        }
    }

    /**
     * Recents, most recently played first.
     */
    public List<StationModel> getAllRecent() {
        return readStations(TABLE_RECENTS, COL_ROW_ID + " DESC");
    }

    public int getRecentListSize() {
        return (int) DatabaseUtils.queryNumEntries(mDatabase, TABLE_RECENTS);
    }

    /**
     * The number of app launches. With increment, this launch is counted first (the first launch
     * returns 1). Opens and closes the database itself when the caller has not opened it.
     */
    public int getAppCounter(boolean increment) {
        // Whether this call opened the database decides whether the finally block closes it. An
        // open() caller's connection is left open.
        boolean openedHere = mDatabase == null;
        SQLiteDatabase db = openedHere ? mHelper.getWritableDatabase() : mDatabase;
        try {
            int count = 0;
            // The counter lives in the single row with _id 1. On the first launch there is no row
            // and count stays 0.
            try (Cursor cursor = db.query(TABLE_APP_COUNTER, new String[]{COL_COUNT},
                    COL_ROW_ID + " = ?", new String[]{"1"}, null, null, null)) {
                if (cursor.moveToFirst()) {
                    count = cursor.getInt(0);
                }
            }
            if (increment) {
                count++;
                ContentValues values = new ContentValues();
                values.put(COL_ROW_ID, 1);
                values.put(COL_COUNT, count);
                // REPLACE inserts row 1 the first time and overwrites it afterwards. Trace: no
                // row, count 0 becomes 1, stored and returned; on the next launch 1 becomes 2.
                db.insertWithOnConflict(TABLE_APP_COUNTER, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            return count;
        } finally {
            if (openedHere) {
                mHelper.close();
            }
        }
    }

    private List<StationModel> readStations(String table, String orderBy) {
        List<StationModel> stations = new ArrayList<>();
        // Null columns selects every column. The try-with-resources closes the cursor even if a
        // column lookup throws.
        try (Cursor cursor = mDatabase.query(table, null, null, null, null, null, orderBy)) {
            while (cursor.moveToNext()) {
                StationModel model = new StationModel();
                // getColumnIndexOrThrow throws IllegalArgumentException when a column is missing
                // from the table.
                model.setStationId(cursor.getString(cursor.getColumnIndexOrThrow(COL_ID)));
                model.setStationName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
                model.setStationImage(cursor.getString(cursor.getColumnIndexOrThrow("image")));
                model.setStationGenre(cursor.getString(cursor.getColumnIndexOrThrow("genre")));
                model.setStationRegion(cursor.getString(cursor.getColumnIndexOrThrow("region")));
                model.setStationStreamLink(cursor.getString(cursor.getColumnIndexOrThrow("st_link")));
                model.setStationCountryName(cursor.getString(cursor.getColumnIndexOrThrow("country_name")));
                model.setPaidStation(cursor.getString(cursor.getColumnIndexOrThrow("paid_station")));
                model.setSubscriptionType(cursor.getString(cursor.getColumnIndexOrThrow("subscribe_type")));
                stations.add(model);
            }
        }
        return stations;
    }

    /**
     * _id is not put, so SQLite assigns the next AUTOINCREMENT value on each insert.
     */
    private static ContentValues toValues(StationModel model) {
        ContentValues values = new ContentValues();
        values.put(COL_ID, model.getStationId());
        values.put("name", model.getStationName());
        values.put("image", model.getStationImage());
        values.put("genre", model.getStationGenre());
        values.put("region", model.getStationRegion());
        values.put("st_link", model.getStationStreamLink());
        values.put("country_name", model.getStationCountryName());
        values.put("paid_station", model.getPaidStation());
        values.put("subscribe_type", model.getSubscriptionType());
        return values;
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE_FAVORITES + " (" + STATION_COLUMNS + ")");
            db.execSQL("CREATE TABLE " + TABLE_RECENTS + " (" + STATION_COLUMNS + ")");
            // The counter table has no AUTOINCREMENT; the code always writes _id 1 explicitly.
            db.execSQL("CREATE TABLE " + TABLE_APP_COUNTER + " (" + COL_ROW_ID + " INTEGER PRIMARY KEY, "
                    + COL_COUNT + " INTEGER NOT NULL)");
        }

        /**
         * With an empty body, raising DB_VERSION leaves the existing tables as they are.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Only version 1 exists.
        }
    }
}
