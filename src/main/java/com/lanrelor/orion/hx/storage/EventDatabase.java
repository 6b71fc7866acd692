/*
 * Keeps events in event_table and tracks each one's status by data_id. insertEvent adds a row,
 * updateStatus changes the status, hasEvent checks for a data_id, and queryEventsByStatus returns
 * the rows of one status, oldest first, as CachedEvent objects. All four methods synchronize on
 * the single instance returned by getInstance.
 */
package com.lanrelor.orion.hx.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide singleton over event.db. Each method opens and closes the helper's shared database
 * handle under the instance's lock, so no cursor or connection outlives a call and no thread closes
 * the handle while another uses it.
 */
public class EventDatabase {
    /**
     * volatile lets the unlocked first check in getInstance see a fully built instance.
     */
    private static volatile EventDatabase instance;
    private EventDbHelper dbHelper;

    private EventDatabase(Context context) {
        // Uses the application context, so the singleton does not hold the caller's own context.
        // The context passed on later getInstance calls is ignored.
        dbHelper = new EventDbHelper(context.getApplicationContext());
    }

    public static EventDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (EventDatabase.class) {
                if (instance == null) {
                    instance = new EventDatabase(context);
                }
            }
        }
        return instance;
    }

    public synchronized long insertEvent(int mediaId, int dataId, String eventName, String eventData,
                            String createdTime, int status,String callChannel,String requestId) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("media_id", mediaId);
        values.put("data_id", dataId);
        values.put("event_name", eventName);
        values.put("event_data", eventData);
        values.put("created_time", createdTime);
        values.put("status", status);
        values.put("call_channel", callChannel);
        values.put("request_Id", requestId);
        // Returns the new row id, or -1 if SQLite rejects the insert. data_id is not unique in the
        // schema, so duplicates are stored unless callers check hasEvent first.
        long id = db.insert("event_table", null, values);
        db.close();
        return id;
    }

    public synchronized void updateStatus(long dataId, int newStatus) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("status", newStatus);
        // Changes every row that shares this data_id. Zero matching rows is not an error.
        db.update("event_table", values, "data_id = ?", new String[]{String.valueOf(dataId)});
        db.close();
    }

    public synchronized boolean hasEvent(int dataId) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query("event_table", new String[]{"data_id"}, "data_id = ?",
                new String[]{String.valueOf(dataId)}, null, null, null, "1");
        boolean exists = cursor.getCount() > 0;
        cursor.close();
        db.close();
        return exists;
    }


    public synchronized List<CachedEvent> queryEventsByStatus(int status) {
        List<CachedEvent> list = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query("event_table", null, "status = ?",
                new String[]{String.valueOf(status)}, null, null, "created_time ASC");
        while (cursor.moveToNext()) {

            int id = cursor.getInt(cursor.getColumnIndex("id"));
            int mediaId = cursor.getInt(cursor.getColumnIndex("media_id"));
            int dataId = cursor.getInt(cursor.getColumnIndex("data_id"));
            String eventName = cursor.getString(cursor.getColumnIndex("event_name"));
            String eventData = cursor.getString(cursor.getColumnIndex("event_data"));
            String createdTime = cursor.getString(cursor.getColumnIndex("created_time"));
            String callChannel = cursor.getString(cursor.getColumnIndex("call_channel"));
            String requestId = cursor.getString(cursor.getColumnIndex("request_Id"));
            // status comes from the argument, not from the row; the two agree because the query
            // filters on it.
            CachedEvent event = new CachedEvent(id, mediaId, dataId,
                    eventName, eventData, createdTime, status,callChannel,requestId);
            list.add(event);
        }
        cursor.close();
        db.close();
        return list;
    }
}
