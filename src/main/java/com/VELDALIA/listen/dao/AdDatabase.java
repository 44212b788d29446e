/*
 * Keeps the ad lists in the ad table of cache.db, with rows grouped by identify and ordered by
 * serialnum. Every method is synchronized and opens and closes its own database handle, so callers
 * need no setup beyond getInstance. saveAds swaps out a whole group in one transaction.
 */
package com.VELDALIA.listen.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.VELDALIA.listen.model.Ad;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地保存的广告(identify: 0 启动页, 1 推荐页横幅)
 */
public class AdDatabase
{
    private static AdDatabase instance;
    private CacheOpenHelper helper;

    private AdDatabase()
    {
    }

    public static synchronized AdDatabase getInstance(Context context)
    {
        if (instance == null) {
            instance = new AdDatabase();
            // The application context is kept, so the singleton does not hold on to the activity
            // that first asked for it.
            instance.helper = new CacheOpenHelper(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * 打开一次数据库, 使表存在
     */
    public synchronized void init()
    {
        // Opening a writable database makes CacheOpenHelper run onCreate on first use, which
        // creates both tables.
        SQLiteDatabase db = this.helper.getWritableDatabase();
        db.close();
    }

    public synchronized List<Ad> getAds(int identify)
    {
        SQLiteDatabase db = this.helper.getReadableDatabase();
        Cursor cursor = null;
        List<Ad> adList = new ArrayList<Ad>();
        try {
            cursor = db.rawQuery("select * from ad where identify=? order by serialnum asc",
                    new String[] { String.valueOf(identify) });
            // With no rows for this identify, the method returns an empty list, not null.
            while (cursor.moveToNext()) {
                adList.add(new Ad(cursor));
            }
            return adList;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null)
                db.close();
        }
    }

    /**
     * 用新的列表替换该 identify 的全部广告
     */
    public synchronized void saveAds(List<Ad> ads, int identify)
    {
        SQLiteDatabase db = this.helper.getWritableDatabase();
        try {
            db.beginTransaction();
            // Old rows are deleted and new ones inserted inside one transaction. If anything
            // throws, endTransaction rolls back and the old rows stay.
            db.delete("ad", "identify=?", new String[] { String.valueOf(identify) });
            for (Ad ad : ads) {
                // Each passed Ad object is changed in place to carry this identify before its
                // values are read. An empty list just clears the group.
                ad.setIdentify(identify);
                db.insert("ad", null, ad.getContentValues());
            }
            // Reached only when no exception was thrown. A failed insert returns -1 without
            // throwing, so it does not cancel the commit.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    public synchronized void deleteAds(int identify)
    {
        SQLiteDatabase db = this.helper.getWritableDatabase();
        try {
            db.delete("ad", "identify=?", new String[] { String.valueOf(identify) });
        } finally {
            db.close();
        }
    }

    public synchronized void updateImagePath(int id, String imgPath)
    {
        SQLiteDatabase db = this.helper.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("imgpath", imgPath);
            // Matches on the id column, the ad's own id, not the table's _id key, so every row
            // with that id gets the new path.
            db.update("ad", values, "id=?", new String[] { String.valueOf(id) });
        } finally {
            db.close();
        }
    }
}
