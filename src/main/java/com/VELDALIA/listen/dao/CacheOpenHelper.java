/*
 * Creates cache.db at version 1 with the two tables that CacheJsonDao and AdDatabase use.
 */
package com.VELDALIA.listen.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 缓存数据库: 页面JSON缓存(cachejson)和广告(ad)
 */
class CacheOpenHelper extends SQLiteOpenHelper
{
    public CacheOpenHelper(Context context)
    {
        super(context, "cache.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // ident is UNIQUE NOT NULL, which is what lets CacheJsonDao.save use replace to overwrite
        // a page's cache.
        db.execSQL("CREATE TABLE IF NOT EXISTS cachejson (_id INTEGER PRIMARY KEY AUTOINCREMENT,ident TEXT UNIQUE NOT NULL,data TEXT)");
        // id and identify are plain columns with no constraint, so duplicate ids are possible; _id
        // is the only key.
        db.execSQL("CREATE TABLE IF NOT EXISTS ad (_id INTEGER PRIMARY KEY AUTOINCREMENT,id INTEGER,type INTEGER,link TEXT,imgurl TEXT,imgpath TEXT,serialnum INTEGER,data TEXT,identify INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
    }
}
