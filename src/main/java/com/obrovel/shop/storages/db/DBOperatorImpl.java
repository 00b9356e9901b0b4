/*
 * Keeps the search history in a one-table SQLite database, shop.db, behind a lazily created
 * singleton bound to the application context. The keyword column is the primary key, and each row
 * stores when that keyword was last searched. So adding a keyword upserts its row, and reading
 * sorts the rows by that time.
 */
package com.obrovel.shop.storages.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.obrovel.shop.app.JiajiaApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Search history in a SQLite table: one row per keyword, newest first. Every method is
 * synchronized, so it may be called from any worker thread.
 */
public class DBOperatorImpl {

    private static final String DB_NAME = "shop.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE_SEARCH_HISTORY = "search_history";
    private static final String COLUMN_KEYWORD = "keyword";
    private static final String COLUMN_TIME = "search_time";

    private static DBOperatorImpl sInstance;

    private final DBHelper dbHelper;

    private DBOperatorImpl(Context context) {
        dbHelper = new DBHelper(context.getApplicationContext());
    }

    /**
     * The singleton is built from JiajiaApplication.getInstance(), so it must not be first
     * requested before the Application's onCreate has set that instance.
     */
    public static synchronized DBOperatorImpl getInstance() {
        if (sInstance == null) {
            sInstance = new DBOperatorImpl(JiajiaApplication.getInstance());
        }
        return sInstance;
    }

    /**
     * Keywords, most recent first. Each keyword appears once.
     */
    public synchronized List<String> getHistorySearchList() {
        List<String> list = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // rowid DESC breaks ties between keywords stored in the same millisecond and puts the row
        // written last first.
        Cursor cursor = db.query(TABLE_SEARCH_HISTORY, new String[]{COLUMN_KEYWORD}, null, null,
                null, null, COLUMN_TIME + " DESC, rowid DESC");
        try {
            while (cursor.moveToNext()) {
                list.add(cursor.getString(0));
            }
        } finally {
            // The cursor is closed even when reading fails. The database itself stays open in the
            // helper for reuse.
            cursor.close();
        }
        return list;
    }

    /**
     * Stores item as the newest keyword. A keyword already stored only moves to the top. Empty
     * items are ignored.
     */
    public synchronized void addSearchItem(String item) {
        if (TextUtils.isEmpty(item)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(COLUMN_KEYWORD, item);
        values.put(COLUMN_TIME, System.currentTimeMillis());
        // CONFLICT_REPLACE deletes any row with the same keyword and inserts the new one, so a
        // repeat search only refreshes its time. For example, searching "tea" again after "milk"
        // puts "tea" back first.
        dbHelper.getWritableDatabase().insertWithOnConflict(TABLE_SEARCH_HISTORY, null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    public synchronized void clearSearchHistory() {
        dbHelper.getWritableDatabase().delete(TABLE_SEARCH_HISTORY, null, null);
    }

    private static class DBHelper extends SQLiteOpenHelper {

        DBHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE_SEARCH_HISTORY + " ("
                    + COLUMN_KEYWORD + " TEXT PRIMARY KEY, "
                    + COLUMN_TIME + " INTEGER NOT NULL)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
