/*
 * Caches page JSON in the cachejson table of cache.db, one row per ident. load returns the stored
 * row or null, and save replaces any earlier row for the same ident. Every method is synchronized
 * and closes its database handle before returning.
 */
package com.VELDALIA.listen.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.VELDALIA.listen.model.CacheJson;

/**
 * 页面数据的本地缓存, 每个 ident 一行
 */
public class CacheJsonDao
{
    private static CacheJsonDao instance;
    private CacheOpenHelper helper;

    private CacheJsonDao()
    {
    }

    public static synchronized CacheJsonDao getInstance(Context context)
    {
        if (instance == null) {
            instance = new CacheJsonDao();
            instance.helper = new CacheOpenHelper(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * 没有缓存时返回 null
     */
    public synchronized CacheJson load(String ident)
    {
        SQLiteDatabase db = this.helper.getReadableDatabase();
        Cursor cursor = null;
        try {
            // Because ident is UNIQUE there is at most one row, so only the first is read.
            cursor = db.rawQuery("select * from cachejson where ident=?", new String[] { ident });
            if (cursor.moveToFirst()) {
                CacheJson cacheJson = new CacheJson();
                cacheJson.setDataFromCursor(cursor);
                return cacheJson;
            }
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null)
                db.close();
        }
    }

    /**
     * 同一 ident 的旧缓存被替换
     */
    public synchronized boolean save(CacheJson cacheJson)
    {
        SQLiteDatabase db = null;
        long rownum = 0L;
        try {
            ContentValues values = new ContentValues();
            // The values are built before the database is opened.
            cacheJson.setContentValues(values);
            db = this.helper.getWritableDatabase();
            // replace deletes the row that clashes on the UNIQUE ident and inserts the new one, so
            // the row gets a new _id. On error it returns -1, which makes the method return false.
            rownum = db.replace("cachejson", null, values);
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return rownum > 0L;
    }
}
