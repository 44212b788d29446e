/*
 * Keeps one row per file URL in the mainifest table, holding its length, downloaded flag, local
 * path, manifest text and last-use stamp. Every method is synchronized on the cache. Each one
 * takes a database from the shared FennotiaDbHelper, runs one query or statement keyed by
 * file_url, and closes the database in a finally block. Only insertEntry creates rows, so the
 * update methods change nothing for a URL that was never inserted.
 */
package org.fennotia.music.db.cache;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.fennotia.music.db.FennotiaDbHelper;

public class DownloadCache {

    /**
     * getInstance creates this lazily, but the constructor is also public, so separate instances
     * can exist and they would not share the method locks.
     */
    private static DownloadCache instance = null;

    private FennotiaDbHelper helper;

    public DownloadCache(Context context) {
        helper = FennotiaDbHelper.getInstance(context);
    }

    public static synchronized DownloadCache getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadCache(context);
        }
        return instance;
    }

    /**
     * Returns the length from the last matching row, or 0 when the URL has no row.
     */
    public synchronized int getFileLength(String fileUrl) {
        SQLiteDatabase database = helper.getReadableDatabase();
        Cursor cursor = null;
        int fileLength = 0;
        try {
            cursor = database.rawQuery(
                    "select file_length from mainifest where file_url=?", new String[] { fileUrl });
            while (cursor.moveToNext()) {
                fileLength = cursor.getInt(cursor.getColumnIndex("file_length"));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            database.close();
        }
        return fileLength;
    }

    public synchronized void insertEntry(long length, String fileUrl) {
        SQLiteDatabase database = helper.getWritableDatabase();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(
                    "select file_length from mainifest where file_url=? ", new String[] { fileUrl });
            // The lookup stops a repeat call for the same URL from adding a second row, because
            // ManifestTable puts no unique constraint on file_url. A new row starts with
            // downloaded 0 and no path or manifest.
            if (!cursor.moveToNext()) {
                database.execSQL(
                        "insert into mainifest(file_length,downloaded,file_url) values(?,?,?)",
                        new Object[] { length, 0, fileUrl });
            }
        } finally {
            cursor.close();
            database.close();
        }
    }

    public synchronized void updateLruTime(String fileUrl, long lruTime) {
        SQLiteDatabase database = helper.getWritableDatabase();
        try {
            database.execSQL("update mainifest set lru_time=? where file_url=?", new Object[] {
                    lruTime, fileUrl });
        } finally {
            database.close();
        }
    }

    public synchronized void updateManifest(String fileUrl, String mainifest) {
        SQLiteDatabase database = helper.getWritableDatabase();
        try {
            database.execSQL("update mainifest set mainifest=? where file_url=?", new Object[] {
                    mainifest, fileUrl });
        } finally {
            database.close();
        }
    }

    /**
     * Clearing file_path to an empty string makes getFilePath return null, and downloaded 0 makes
     * isDownloaded false, until updateFilePath and markDownloaded run again.
     */
    public synchronized void resetDownload(String fileUrl, String mainifest) {
        SQLiteDatabase database = helper.getWritableDatabase();
        try {
            database.execSQL("update mainifest set mainifest=?,downloaded=?,file_path=? where file_url=?",
                    new Object[] { mainifest, 0, "", fileUrl });
        } finally {
            database.close();
        }
    }

    public synchronized boolean isDownloaded(String fileUrl) {
        SQLiteDatabase database = helper.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(
                    "select downloaded from mainifest where file_url=?", new String[] { fileUrl });
            int downloaded = 0;
            while (cursor.moveToNext()) {
                downloaded = cursor.getInt(cursor.getColumnIndex("downloaded"));
            }
            // Only the exact value 1 counts, so a missing row gives false.
            return downloaded == 1;
        } finally {
            cursor.close();
            database.close();
        }
    }

    public synchronized File getFilePath(String fileUrl) {
        File file = null;
        SQLiteDatabase database = helper.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(
                    "select file_path from mainifest where file_url=?", new String[] { fileUrl });
            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndex("file_path"));
                // A null path and an empty path both mean no local file and leave the result null;
                // when several rows match, the last non-empty path wins.
                if (path != null && path.length() > 0) {
                    file = new File(path);
                }
            }
            return file;
        } finally {
            cursor.close();
            database.close();
        }
    }

    public synchronized void updateFilePath(String fileUrl, String filePath) {
        SQLiteDatabase database = helper.getWritableDatabase();
        try {
            database.execSQL("update mainifest set file_path=? where file_url=?", new Object[] {
                    filePath, fileUrl });
        } finally {
            database.close();
        }
    }

    public synchronized String getManifest(String fileUrl) {
        // Stays null both when the URL has no row and when its manifest was never set.
        String mainifest = null;
        SQLiteDatabase database = helper.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(
                    "select mainifest from mainifest where file_url=?", new String[] { fileUrl });
            while (cursor.moveToNext()) {
                mainifest = cursor.getString(cursor.getColumnIndex("mainifest"));
            }
            return mainifest;
        } finally {
            cursor.close();
            database.close();
        }
    }

    public synchronized void markDownloaded(String fileUrl) {
        SQLiteDatabase database = helper.getWritableDatabase();
        try {
            database.execSQL("update mainifest set downloaded=? where file_url=?", new Object[] {
                    1, fileUrl });
        } finally {
            database.close();
        }
    }

    public synchronized Map<String, String> getOtherEntries(String current) {
        SQLiteDatabase database = helper.getReadableDatabase();
        Cursor cursor = null;
        Map<String, String> datas = new ConcurrentHashMap<String, String>();
        try {
            // Ascending lru_time puts the oldest stamps first, and SQLite sorts NULL before any
            // value, so rows that updateLruTime never stamped come first. The ten rows are taken
            // before current is filtered out, so when current is among them the map holds nine.
            String sql = "select file_path,file_url from mainifest ORDER BY lru_time limit 10";
            cursor = database.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                String filePath = cursor.getString(cursor.getColumnIndex("file_path"));
                String fileUrl = cursor.getString(cursor.getColumnIndex("file_url"));
                if (!fileUrl.equals(current)) {
                    // ConcurrentHashMap rejects null values, so a row without a path is stored as
                    // an empty string.
                    datas.put(fileUrl, filePath == null ? "" : filePath);
                }
            }
        } finally {
            cursor.close();
            database.close();
        }
        return datas;
    }

    public synchronized void deleteEntry(String fileUrl) {
        SQLiteDatabase database = helper.getWritableDatabase();
        try {
            // Deletes every row for the URL; this method does not touch any file on disk.
            String sql = "DELETE  FROM mainifest where file_url=?";
            database.execSQL(sql, new Object[] { fileUrl });
        } finally {
            database.close();
        }
    }

}
