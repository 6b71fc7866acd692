package com.lanrelor.orion.hx.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanrelor.sdk.core.utils.LogHelper;

public class EventDbHelper extends SQLiteOpenHelper {

    /**
     * Raising this runs onUpgrade on existing files, not onCreate, so addNewColumnsIfNotExists
     * reaches only newly created databases.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "event.db";

    public EventDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT keeps id values from being reused after deletes. data_id has no unique
        // constraint.
        String createTableSql =
                "CREATE TABLE event_table (" +
                        "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        "media_id INTEGER, " +
                        "data_id INTEGER, " +
                        "event_name TEXT, " +
                        "event_data TEXT, " +
                        "created_time DATETIME," +
                        "call_channel TEXT, " +
                        "request_Id TEXT, " +
                        "status INTEGER " +
                        ")";

        db.execSQL(createTableSql);
        addNewColumnsIfNotExists(db);
    }

    private void addNewColumnsIfNotExists(SQLiteDatabase db) {
        LogHelper.log("addNewColumnsIfNotExists");
        if (!hasColumn(db, "event_table", "call_channel")) {
            db.execSQL("ALTER TABLE event_table ADD COLUMN call_channel TEXT DEFAULT '';");
        }

        if (!hasColumn(db, "event_table", "request_Id")) {
            db.execSQL("ALTER TABLE event_table ADD COLUMN request_Id TEXT DEFAULT '';");
        }
    }

    private boolean hasColumn(SQLiteDatabase db, String table, String column) {
        Cursor cursor = null;
        try {
            // table_info returns one row per column of the table, with the column's name in its
            // name field.
            cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null);
            while (cursor.moveToNext()) {
                String name = cursor.getString(cursor.getColumnIndex("name"));
                if (column.equals(name)) {
                    return true;
                }
            }
        } finally {
            // The finally block closes the cursor even when the loop returns true early.
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogHelper.log("数据库从版本" + oldVersion + "升级到" + newVersion);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogHelper.log("数据库从版本" + oldVersion + "降级到" + newVersion + "，已兼容不闪退");
    }
}
