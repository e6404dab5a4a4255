/*
 * Stores and queries timestamped records in one SQLite table named tracking, where each row holds
 * a key, a value and two extra text fields. Every method opens the database with
 * getWritableDatabase and closes it before returning, so no connection is kept between calls. The
 * search methods build a WHERE clause from key prefixes joined by OR, optionally ANDed with a
 * substring search over the three text columns and a DATE_TIME bound, then copy each row into a
 * Tracking_Assign or Statistical_Assign. Date bounds are plain strings, so they work only when
 * stored DATE_TIME text sorts in date order.
 */
package com.velnozo.placeit.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.velnozo.placeit.statistics.Statistical_Assign;
import com.velnozo.placeit.temp.Tracking_Assign;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Passed to SQLiteOpenHelper, which runs onCreate on first open and compares this number with
     * the stored one on later opens.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "THINGS_PLACE";

    /**
     * The null argument selects the default cursor factory.
     */
    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Called by SQLiteOpenHelper only when the database file is first created, so editing this
     * statement does not change a table that already exists on a device.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLite does not enforce the VARCHAR lengths, so longer text is stored whole. ID is the
        // only generated column, and the other methods rely on it for update and delete.
        String CREATE_TRACKS_TABLE = "CREATE TABLE " + "tracking"
                + "(" + "ID" + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "DATE_TIME" + " DATETIME , "
                + "VALUE" + " VARCHAR(100), "
                + "KEY" + " VARCHAR(1000), "
                + "ADDITIONAL_VALUE" + " VARCHAR(10000), "
                + "ADDITIONAL_VALUE2" + " VARCHAR(10000))";
        db.execSQL(CREATE_TRACKS_TABLE);
    }

    /**
     * CRUD operations for the tracking table
     *
     */
    public boolean insert_tracks(String dateTime, String value, String key, String additional_value, String additional_value2)
    {
        // db.insert returns the new row id, or -1 when the insert fails. A null argument is stored
        // as SQL NULL.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("DATE_TIME", dateTime);
        values.put("VALUE", value);
        values.put("KEY", key);
        values.put("ADDITIONAL_VALUE", additional_value);
        values.put("ADDITIONAL_VALUE2", additional_value2);

        // insert row
        long rowInserted = db.insert("tracking", null, values);

        // close db connection
        db.close();
        return (rowInserted != -1 ? true : false);
    }

    public boolean checkIfExistsWithValues(String dateTime, String value, String key, String additional_value, String additional_value2)
    {
        // LIMIT 1 stops the scan at the first match, so the cursor count is 0 or 1. The argument
        // array lists key before value because it must follow the placeholder order in the SQL,
        // not the parameter order of the method. A column that was inserted as null holds SQL
        // NULL, so it never equals the text "null" and such a row is not found.
        String selectQuery = "SELECT 1 FROM tracking WHERE ( DATE_TIME = ?" + " AND KEY = ?" + " AND VALUE = ?"  + " AND ADDITIONAL_VALUE = ?"  + " AND ADDITIONAL_VALUE2 = ?) LIMIT 1";
        // null values are compared as the text "null"
        String[] select_args = {String.valueOf(dateTime), String.valueOf(key), String.valueOf(value), String.valueOf(additional_value), String.valueOf(additional_value2)};
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, select_args);
        boolean exists = cursor.getCount() > 0;
        cursor.close();
        db.close();
        return exists;
    }

    /**
     * The id is a long, so it is joined straight into the WHERE text instead of being bound. An id
     * that matches no row updates nothing and returns false.
     */
    public boolean update_tracks(String dateTime, String value, String key, String additional_value, String additional_value2, long id) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("DATE_TIME", dateTime);
        values.put("VALUE", value);
        values.put("KEY", key);
        values.put("ADDITIONAL_VALUE", additional_value);
        values.put("ADDITIONAL_VALUE2", additional_value2);

        // update row
        long rowUpdated = db.update("tracking", values, "ID" + "=" + id, null);

        // close db connection
        db.close();
        return (rowUpdated > 0);
    }

    /**
     * The id arrives as text and is bound to the placeholder. The method returns false when no row
     * has that ID.
     */
    public boolean deleteTracks(String id) {
        SQLiteDatabase db = this.getWritableDatabase();

        String where_clause = "ID = ?";

        String[] where_args = {id};

        // delete row
        long rowDeleted = db.delete("tracking", where_clause, where_args);

        // close db connection
        db.close();
        return (rowDeleted > 0);
    }

    /**
     * Returns the matching values in the first half of the array and their
     * additional values in the second half.
     */
    public String[] getSuggestions(String[] keys)
    {
        // Each key becomes one "KEY LIKE ?" term bound to key + "%", so it matches stored keys
        // that start with it. For example, keys {"spent", "rec"} give "KEY LIKE ? OR KEY LIKE ?"
        // with the arguments "spent%" and "rec%".
        int count = keys.length;

        String keys_query = "";
        String[] key_args = new String[count];

        for (int i = 0; i < count; i++)
        {
            if (i != 0)
            {
                keys_query += " OR ";
            }
            keys_query += "KEY" + " LIKE ?";
            // SQLite LIKE ignores ASCII case, and a % or _ inside a key also acts as a wildcard.
            key_args[i] = keys[i] + "%";
        }

        // Rows come back with the shortest VALUE first, so shorter suggestions lead the array.
        String selectQuery = "SELECT " + " VALUE" + ", ADDITIONAL_VALUE" + ", ADDITIONAL_VALUE2" + " FROM tracking" + " WHERE " + keys_query + " ORDER BY LENGTH(VALUE) ASC";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, key_args);
        String tracking[];
        int counter = 0;
        if (cursor.moveToFirst()) {
            int i = 0;
            int counter_count = cursor.getCount();
            if (counter_count != 0)
            {
                // The array is sized to two slots per row. i fills the first half and counter
                // starts at the row count, so with 3 rows the values go to indexes 0 to 2 and the
                // matching ADDITIONAL_VALUE entries go to 3 to 5. Entry r and entry r + rowCount
                // therefore belong to the same row.
                tracking = new String[counter_count*2];
                counter = counter_count;
                do {
                    tracking[i] = cursor.getString(cursor.getColumnIndex("VALUE"));
                    tracking[counter] = cursor.getString(cursor.getColumnIndex("ADDITIONAL_VALUE"));
                    i = i+1;
                    counter = counter+1;
                } while (cursor.moveToNext());
            }
            else
            {
                tracking = new String[0];
            }
        }
        else
        {
            tracking = new String[0];
        }
        // The cursor is closed before the database, so no cursor is left open on a closed
        // connection.
        cursor.close();
        db.close();
        return tracking;
    }

    public List<Tracking_Assign> getDataFrom(String search_value, String dateFrom, String[] keys)
    {
        int count = keys.length;

        String keys_query = "";
        List<String> query_args = new ArrayList<String>();

        // A non-empty search adds a group that matches the text anywhere in VALUE,
        // ADDITIONAL_VALUE or ADDITIONAL_VALUE2. Its three arguments are added first because its
        // placeholders come first in the SQL.
        if (!search_value.equals("") && !(search_value.equals(null))) {
            keys_query += "(" + "VALUE" + " LIKE ?    " + "OR ADDITIONAL_VALUE LIKE ? OR ADDITIONAL_VALUE2 LIKE ?) AND ";
            String like_value = "%" + search_value + "%";
            query_args.add(like_value);
            query_args.add(like_value);
            query_args.add(like_value);
        }

        // The key terms are wrapped in parentheses, which open at the first key and close after
        // the loop. AND binds tighter than OR, so without the parentheses the search group and the
        // date bound would apply only to the first or last key.
        for (int i = 0; i < count; i++)
        {
            if (i != 0)
            {
                keys_query += " OR ";
            }
            else
            {
                keys_query += "(";
            }
            keys_query += "KEY" + " LIKE ?";
            query_args.add(keys[i] + "%");
        }
        keys_query += ")";

        List<Tracking_Assign> tracking_list=new ArrayList<Tracking_Assign>();

        // Example: search "tea", keys {"spent"} and day d give "(VALUE LIKE ? OR ADDITIONAL_VALUE
        // LIKE ? OR ADDITIONAL_VALUE2 LIKE ?) AND (KEY LIKE ?) AND DATE_TIME >= ?" with the
        // arguments "%tea%" three times, "spent%" and "d 00:00". The newest rows come first.
        String selectQuery = "SELECT  * FROM " + "tracking" + " WHERE " + keys_query + " AND " + "DATE_TIME" + " >= ?" + " ORDER BY DATE_TIME DESC";
        // The date argument is added last because its placeholder is the last one. Appending "
        // 00:00" makes the bound the start of that day, so every timestamp on the day compares as
        // greater or equal.
        query_args.add(dateFrom + " 00:00");
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, query_args.toArray(new String[0]));

        // Each row is copied into a new Tracking_Assign that includes the ID, so callers can pass
        // that ID to update_tracks or deleteTracks.
        if (cursor.moveToFirst()) {
            do {
                Tracking_Assign tracking = new Tracking_Assign();
                tracking.setId(cursor.getLong(cursor.getColumnIndex("ID")));
                tracking.setDateTime(cursor.getString(cursor.getColumnIndex("DATE_TIME")));
                tracking.setValue(cursor.getString(cursor.getColumnIndex("VALUE")));
                tracking.setKey(cursor.getString(cursor.getColumnIndex("KEY")));
                tracking.setAdditionalValue(cursor.getString(cursor.getColumnIndex("ADDITIONAL_VALUE")));
                tracking.setAdditionalValue2(cursor.getString(cursor.getColumnIndex("ADDITIONAL_VALUE2")));
                tracking_list.add(tracking);
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();
        return tracking_list;
    }

    /**
     * Same query as the one-date version, with an upper bound added.
     */
    public List<Tracking_Assign> getDataFrom(String search_value, String dateFrom, String dateTo, String[] keys)
    {
        int count = keys.length;

        String keys_query = "";
        List<String> query_args = new ArrayList<String>();

        if (!search_value.equals("") && !(search_value.equals(null))) {
            keys_query += "(" + "VALUE" + " LIKE ?    " + "OR ADDITIONAL_VALUE LIKE ? OR ADDITIONAL_VALUE2 LIKE ?) AND ";
            String like_value = "%" + search_value + "%";
            query_args.add(like_value);
            query_args.add(like_value);
            query_args.add(like_value);
        }

        for (int i = 0; i < count; i++)
        {
            if (i != 0)
            {
                keys_query += " OR ";
            }
            else
            {
                keys_query += "(";
            }
            keys_query += "KEY" + " LIKE ?";
            query_args.add(keys[i] + "%");
        }
        keys_query += ")";

        List<Tracking_Assign> tracking_list=new ArrayList<Tracking_Assign>();

        String selectQuery = "SELECT  * FROM " + "tracking" + " WHERE " + keys_query + " AND " + "DATE_TIME" + " >= ?" + " AND " + "DATE_TIME" + " <= ?" + " ORDER BY DATE_TIME DESC";
        // The two bounds are bound in the order of their placeholders. " 23:59" makes the range
        // inclusive of the end day. A stored time with seconds past 23:59 would still sort after
        // that bound and fall outside the range.
        query_args.add(dateFrom + " 00:00");
        query_args.add(dateTo + " 23:59");
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, query_args.toArray(new String[0]));

        if (cursor.moveToFirst()) {
            do {
                Tracking_Assign tracking = new Tracking_Assign();
                tracking.setId(cursor.getLong(cursor.getColumnIndex("ID")));
                tracking.setDateTime(cursor.getString(cursor.getColumnIndex("DATE_TIME")));
                tracking.setValue(cursor.getString(cursor.getColumnIndex("VALUE")));
                tracking.setKey(cursor.getString(cursor.getColumnIndex("KEY")));
                tracking.setAdditionalValue(cursor.getString(cursor.getColumnIndex("ADDITIONAL_VALUE")));
                tracking.setAdditionalValue2(cursor.getString(cursor.getColumnIndex("ADDITIONAL_VALUE2")));
                tracking_list.add(tracking);
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();
        return tracking_list;
    }

    /**
     * Limits the result to a single day without a range.
     */
    public List<Tracking_Assign> getDataOn(String search_value, String dateOn, String[] keys)
    {
        int count = keys.length;

        String keys_query = "";
        List<String> query_args = new ArrayList<String>();

        if (!search_value.equals("") && !(search_value.equals(null))) {
            keys_query += "(" + "VALUE" + " LIKE ?    " + "OR ADDITIONAL_VALUE LIKE ? OR ADDITIONAL_VALUE2 LIKE ?) AND ";
            String like_value = "%" + search_value + "%";
            query_args.add(like_value);
            query_args.add(like_value);
            query_args.add(like_value);
        }

        for (int i = 0; i < count; i++)
        {
            if (i != 0)
            {
                keys_query += " OR ";
            }
            else
            {
                keys_query += "(";
            }
            keys_query += "KEY" + " LIKE ?";
            query_args.add(keys[i] + "%");
        }
        keys_query += ")";

        List<Tracking_Assign> tracking_list=new ArrayList<Tracking_Assign>();

        // DATE_TIME LIKE "d%" matches every timestamp whose text starts with the day string d,
        // whatever time follows.
        String selectQuery = "SELECT  * FROM " + "tracking" + " WHERE " + keys_query + " AND " + "DATE_TIME" + " LIKE ?" + " ORDER BY DATE_TIME DESC";
        query_args.add(dateOn + "%");
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, query_args.toArray(new String[0]));

        if (cursor.moveToFirst()) {
            do {
                Tracking_Assign tracking = new Tracking_Assign();
                tracking.setId(cursor.getLong(cursor.getColumnIndex("ID")));
                tracking.setDateTime(cursor.getString(cursor.getColumnIndex("DATE_TIME")));
                tracking.setValue(cursor.getString(cursor.getColumnIndex("VALUE")));
                tracking.setKey(cursor.getString(cursor.getColumnIndex("KEY")));
                tracking.setAdditionalValue(cursor.getString(cursor.getColumnIndex("ADDITIONAL_VALUE")));
                tracking.setAdditionalValue2(cursor.getString(cursor.getColumnIndex("ADDITIONAL_VALUE2")));
                tracking_list.add(tracking);
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();
        return tracking_list;
    }

    /**
     * Same search and key filter as getDataFrom but with no date bound, so it returns every
     * matching row, newest first.
     */
    public List<Tracking_Assign> getFullData(String search_value, String[] keys)
    {
        int count = keys.length;

        String keys_query = "";
        List<String> query_args = new ArrayList<String>();

        if (!search_value.equals("") && !(search_value.equals(null))) {
            keys_query += "(" + "VALUE" + " LIKE ?    " + "OR ADDITIONAL_VALUE LIKE ? OR ADDITIONAL_VALUE2 LIKE ?) AND ";
            String like_value = "%" + search_value + "%";
            query_args.add(like_value);
            query_args.add(like_value);
            query_args.add(like_value);
        }

        for (int i = 0; i < count; i++)
        {
            if (i != 0)
            {
                keys_query += " OR ";
            }
            else
            {
                keys_query += "(";
            }
            keys_query += "KEY" + " LIKE ?";
            query_args.add(keys[i] + "%");
        }
        keys_query += ")";

        List<Tracking_Assign> tracking_list=new ArrayList<Tracking_Assign>();

        // Only the search and key arguments are bound here, matching the placeholders in this
        // query.
        String selectQuery = "SELECT  * FROM " + "tracking" + " WHERE " + keys_query + " ORDER BY DATE_TIME DESC";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, query_args.toArray(new String[0]));

        if (cursor.moveToFirst()) {
            do {
                Tracking_Assign tracking = new Tracking_Assign();
                tracking.setId(cursor.getLong(cursor.getColumnIndex("ID")));
                tracking.setDateTime(cursor.getString(cursor.getColumnIndex("DATE_TIME")));
                tracking.setValue(cursor.getString(cursor.getColumnIndex("VALUE")));
                tracking.setKey(cursor.getString(cursor.getColumnIndex("KEY")));
                tracking.setAdditionalValue(cursor.getString(cursor.getColumnIndex("ADDITIONAL_VALUE")));
                tracking.setAdditionalValue2(cursor.getString(cursor.getColumnIndex("ADDITIONAL_VALUE2")));
                tracking_list.add(tracking);
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();
        return tracking_list;
    }

    /**
     * Returns received and spent rows from a start day onward, oldest first, for a time series.
     */
    public List<Statistical_Assign> getMoneyStatisticsFrom(String dateFrom)
    {
        // These LIKE patterns have no wildcard, so they match the keys received and spent exactly,
        // ignoring ASCII case. This differs from the prefix matching used by the search methods.
        String keys_query = "(" + "KEY" + " LIKE 'received'" + " OR " + "KEY" + " LIKE 'spent'" + ")";

        List<Statistical_Assign> tracking_list = new ArrayList<>();

        String selectQuery = "SELECT  * FROM " + "tracking" + " WHERE " + keys_query + " AND " + "DATE_TIME" + " >= ?" + " ORDER BY DATE_TIME ASC";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{dateFrom + " 00:00"});

        if (cursor.moveToFirst()) {
            do {
                // Only DATE_TIME, VALUE and KEY are copied, so the ID and the extra fields stay
                // unset.
                Statistical_Assign tracking = new Statistical_Assign();
                tracking.setDateTime(cursor.getString(cursor.getColumnIndex("DATE_TIME")));
                tracking.setValue(cursor.getString(cursor.getColumnIndex("VALUE")));
                tracking.setKey(cursor.getString(cursor.getColumnIndex("KEY")));
                tracking_list.add(tracking);
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();
        return tracking_list;
    }

    /**
     * Same as the one-date version, bounded by the inclusive day range from " 00:00" on dateFrom
     * to " 23:59" on dateTo.
     */
    public List<Statistical_Assign> getMoneyStatisticsFrom(String dateFrom, String dateTo)
    {
        String keys_query = "(" + "KEY" + " LIKE 'received'" + " OR " + "KEY" + " LIKE 'spent'" + ")";

        List<Statistical_Assign> tracking_list = new ArrayList<>();

        String selectQuery = "SELECT  * FROM " + "tracking" + " WHERE " + keys_query + " AND " + "DATE_TIME" + " >= ?" + " AND " + "DATE_TIME" + " <= ?" + " ORDER BY DATE_TIME ASC";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{dateFrom + " 00:00", dateTo + " 23:59"});

        if (cursor.moveToFirst()) {
            do {
                Statistical_Assign tracking = new Statistical_Assign();
                tracking.setDateTime(cursor.getString(cursor.getColumnIndex("DATE_TIME")));
                tracking.setValue(cursor.getString(cursor.getColumnIndex("VALUE")));
                tracking.setKey(cursor.getString(cursor.getColumnIndex("KEY")));
                tracking_list.add(tracking);
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();
        return tracking_list;
    }

    /**
     * Orders the received and spent rows by ADDITIONAL_VALUE, so rows with equal extra values sit
     * next to each other, and copies VALUE, KEY and ADDITIONAL_VALUE but not the date.
     */
    public List<Statistical_Assign> getPieStatisticsFrom(String dateFrom)
    {
        String keys_query = "(" + "KEY" + " LIKE 'received'" + " OR " + "KEY" + " LIKE 'spent'" + ")";

        List<Statistical_Assign> tracking_list = new ArrayList<>();

        String selectQuery = "SELECT  * FROM " + "tracking" + " WHERE " + keys_query + " AND " + "DATE_TIME" + " >= ?" + " ORDER BY ADDITIONAL_VALUE ASC";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{dateFrom + " 00:00"});

        if (cursor.moveToFirst()) {
            do {
                Statistical_Assign tracking = new Statistical_Assign();
                tracking.setValue(cursor.getString(cursor.getColumnIndex("VALUE")));
                tracking.setKey(cursor.getString(cursor.getColumnIndex("KEY")));
                tracking.setAdditionalValue(cursor.getString(cursor.getColumnIndex("ADDITIONAL_VALUE")));
                tracking_list.add(tracking);
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();
        return tracking_list;
    }

    /**
     * Range form of the ADDITIONAL_VALUE-ordered query, with both day bounds bound in placeholder
     * order.
     */
    public List<Statistical_Assign> getPieStatisticsFrom(String dateFrom, String dateTo)
    {
        String keys_query = "(" + "KEY" + " LIKE 'received'" + " OR " + "KEY" + " LIKE 'spent'" + ")";

        List<Statistical_Assign> tracking_list = new ArrayList<>();

        String selectQuery = "SELECT  * FROM " + "tracking" + " WHERE " + keys_query + " AND " + "DATE_TIME" + " >= ?" + " AND " + "DATE_TIME" + " <= ?" + " ORDER BY ADDITIONAL_VALUE ASC";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{dateFrom + " 00:00", dateTo + " 23:59"});

        if (cursor.moveToFirst()) {
            do {
                Statistical_Assign tracking = new Statistical_Assign();
                tracking.setValue(cursor.getString(cursor.getColumnIndex("VALUE")));
                tracking.setKey(cursor.getString(cursor.getColumnIndex("KEY")));
                tracking.setAdditionalValue(cursor.getString(cursor.getColumnIndex("ADDITIONAL_VALUE")));
                tracking_list.add(tracking);
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();
        return tracking_list;
    }

    @Override
    public void onUpgrade (SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
