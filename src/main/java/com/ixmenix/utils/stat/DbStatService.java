/*
 * Stores stat strings as BLOB rows in T_STAT and hands them out in batches for upload. insert adds
 * rows with STATUS 0. get marks the oldest rows STATUS 1 and returns every STATUS 1 row. delete
 * removes those rows once they are sent, so a batch stays in the table until delete runs. Both
 * database handles are opened in the constructor and stay open until close is called.
 */
package com.ixmenix.utils.stat;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class DbStatService {

    public static final String DROP_TABLE_STAT = "DROP TABLE IF EXISTS T_STAT";
    public static final String CREATE_TABLE_STAT = "CREATE TABLE IF NOT EXISTS T_STAT(_ID INTEGER PRIMARY KEY AUTOINCREMENT , CONTENT BLOB, STATUS NUMERIC)";

    private DbStatHelper mDbHelper;
    /**
     * Besides writes, count and the MIN query in get also read through this handle.
     */
    private SQLiteDatabase writeDB = null;
    private SQLiteDatabase readDB = null;

    public DbStatService(Context context) {
        mDbHelper = new DbStatHelper(context);
        readDB = mDbHelper.getReadableDatabase();
        writeDB = mDbHelper.getWritableDatabase();
    }

    /**
     * Closes both handles and then the helper, so the service is finished after this call.
     */
    public void close() {
        this.close(readDB);
        this.close(writeDB);
        mDbHelper.close();
    }

    private void close(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    private void close(SQLiteDatabase db) {
        if (db != null) {
            db.close();
        }
    }

    /**
     * Counts every row in T_STAT regardless of status, and returns 0 if the query throws.
     */
    public long count() {
        long count = 0;
        try {
            String sql = "SELECT COUNT(*) FROM T_STAT";
            Cursor cursor = writeDB.rawQuery(sql, new String[]{});
            if (cursor.moveToFirst()) {
                count = cursor.getLong(0);
            }
            close(cursor);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    public boolean insert(String content) {
        boolean result = false;
        try {
            //大于1000条就放弃写入
            if(this.count() < 1000) {
                // The method returns true even when the row is skipped because the table already
                // holds 1000 rows; only an exception gives false.
                String sql = "INSERT INTO T_STAT (CONTENT, STATUS) VALUES (?, ?)";
                // Content is stored as bytes in the default charset, and get decodes with the same
                // default; a null content throws, is caught and gives false.
                writeDB.execSQL(sql, new Object[]{content.getBytes(), 0});
            }
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public List<String> get(int count) {
        List<String> result = new ArrayList<String>();
        try {
            //将status=0的更新为status=1
            long min_id = 0;
            String sql = "SELECT MIN(_ID) FROM T_STAT";
            Cursor cursor = writeDB.rawQuery(sql, new String[]{});
            if (cursor.moveToFirst()) {
                min_id = cursor.getLong(0);
            }
            close(cursor);

            // A min_id of 0 means no row was found, because AUTOINCREMENT ids start at 1, so
            // nothing is marked or read.
            if(min_id > 0) {
                sql = "UPDATE T_STAT SET STATUS = ? WHERE _ID < ?";
                // Marks rows with _ID below min_id + 5, so at most the five oldest rows join the
                // batch; for example, min_id 12 marks ids 12 to 16 where they exist.
                writeDB.execSQL(sql, new Object[]{1, min_id + 5});

                //获取所有status=1的数据
                sql = "SELECT CONTENT FROM T_STAT WHERE STATUS = ?";
                // Returns all STATUS 1 rows, including any marked by an earlier call that delete
                // has not yet removed.
                cursor = readDB.rawQuery(sql, new String[]{"1"});
                if (cursor.moveToFirst()) {
                    result.add(new String(cursor.getBlob(0)));
                    while (cursor.moveToNext()) {
                        result.add(new String(cursor.getBlob(0)));
                    }
                }
                close(cursor);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Removes every STATUS 1 row, so it belongs after get and a successful upload of that batch;
     * rows inserted since get keep STATUS 0 and survive.
     */
    public boolean delete() {
        boolean result = false;
        try {
            String sql = "DELETE FROM T_STAT WHERE STATUS = 1";
            writeDB.execSQL(sql, new Object[]{});
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}
