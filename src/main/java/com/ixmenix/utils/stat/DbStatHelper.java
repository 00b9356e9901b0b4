/*
 * Opens the SQLite database that holds queued stat rows. On first open it creates the T_STAT
 * table. On a version change it drops that table, losing any queued rows, and creates it again.
 */
package com.ixmenix.utils.stat;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbStatHelper extends SQLiteOpenHelper {
    public static final int DB_STAT_VERSION = 1;
    public static final String DB_STAT_NAME = "zhima_user_db_stat";

    protected DbStatHelper(Context context) {
        super(context, DB_STAT_NAME, null, DB_STAT_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(DbStatService.CREATE_TABLE_STAT);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL(DbStatService.DROP_TABLE_STAT);
        onCreate(db);
    }

}
