/*
 * Stores scanned local audio folders (display name, path and count) and per-file listening
 * positions in a SQLite database of its own, opened through LocalAudioOpenHelper. A lazily created
 * singleton holds the helper. Each method opens a database, runs one query or write, and closes it
 * again in a finally block or on every return path, so no connection stays open between calls.
 * Folder rows are matched by Folder_path and history rows by path.
 */
package com.VELDALIA.listen.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.VELDALIA.listen.model.LocalAudioFolder;

import java.util.ArrayList;
import java.util.List;

public class LocalAudioDao
{
    public final static String TAG = LocalAudioDao.class.getName();

    private static LocalAudioDao instance;
    private LocalAudioOpenHelper helper;

    private LocalAudioDao()
    {
    }

    /**
     * The helper is built from the context of the first call only; later calls return the same
     * instance whatever context they pass.
     */
    public static LocalAudioDao getInstance(Context context)
    {
        if (instance == null) {
            instance = new LocalAudioDao();
            instance.helper = new LocalAudioOpenHelper(instance, context);
        }
        return instance;
    }

    /**
     * Builds one LocalAudioFolder per row from the cursor and returns an empty list when the table
     * has no rows.
     */
    public List<LocalAudioFolder> getAllFolders()
    {
        SQLiteDatabase db = this.helper.getReadableDatabase();
        Cursor cursor = null;
        List<LocalAudioFolder> folderlist = new ArrayList<>();
        try
        {
            cursor = db.rawQuery("select * from LocalAudio", null);
            while (cursor.moveToNext()) {
                LocalAudioFolder folder = new LocalAudioFolder(cursor);
                folderlist.add(folder);
            }
            return folderlist; } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null)
                db.close();
        }
    }

    /**
     * Returns true only when insert yields a positive row id; SQLiteDatabase.insert returns -1 on
     * failure. Nothing here prevents two rows with the same Folder_path.
     */
    public boolean insertFolder(LocalAudioFolder localAudioFolder)
    {
        SQLiteDatabase db = null;
        long rownum = 0L;
        try {
            ContentValues values = new ContentValues();
            values.put("display_name", localAudioFolder.getDisplay_name());
            values.put("Folder_path", localAudioFolder.getFolder_path());
            values.put("num", Integer.valueOf(localAudioFolder.getNum()));
            db = this.helper.getWritableDatabase();
            rownum = db.insert("LocalAudio", null, values);
        } finally {
            if (db != null) {
                db.close();
            }
        }
        if (rownum <= 0L)
            return false;
        return true;
    }

    /**
     * Returns true if at least one row has this path. If the query throws, the database and cursor
     * are closed before the error is passed on.
     */
    public boolean isFolderExists(String folderpath)
    {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        boolean flag = false;
        try {
            db = this.helper.getWritableDatabase();
            cursor = db.rawQuery("select * from LocalAudio where Folder_path=?", new String[] { folderpath });
            flag = cursor.moveToNext();
        } catch (Throwable e) {
            if (db != null) {
                db.close();
            }
            if (cursor != null) {
                cursor.close();
            }
            throw e;
        }

        if (flag) {
            if (db != null) {
                db.close();
            }
            if (cursor != null) {
                cursor.close();
            }
            return true;
        }
        if (db != null) {
            db.close();
        }
        if (cursor != null) {
            cursor.close();
        }
        return false;
    }

    /**
     * Returns true when at least one row with this path had its count replaced, and false when no
     * row matched.
     */
    public boolean updateFolderNum(String folderpath, int num)
    {
        SQLiteDatabase db = null;
        try {
            db = this.helper.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put("num", Integer.valueOf(num));
            long rowsNO = db.update("LocalAudio", values, "Folder_path=? ", new String[] { folderpath });

            if (rowsNO <= 0L) {
                return false;
            }
            return true; } finally { if (db != null)
                db.close();
        }
    }

    public boolean deleteFolder(String folderpath)
    {
        SQLiteDatabase db = null;
        try {
            db = this.helper.getWritableDatabase();
            // Returns false when no row has this path, so deleting an unknown folder is reported
            // but does not throw.
            long rowsNO = db.delete("LocalAudio", "Folder_path=?", new String[] { folderpath });
            if (rowsNO <= 0L) {
                return false;
            }
            return true; } finally { if (db != null)
                db.close();
        }
    }

    /**
     * Returns false for a null path. A time of 0 deletes the saved position and reports whether a
     * row existed. Otherwise it updates the existing row or inserts a new one; for example, saving
     * 120000 for a path with no row inserts it, and saving again later updates that same row.
     */
    public boolean saveListenTime(String filepath, long time)
    {
        if (filepath == null) return false;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = this.helper.getWritableDatabase();
            if (time == 0)
                return db.delete("listenhistory", "path=?", new String[] { filepath }) > 0;
            cursor = db.rawQuery("select * from listenhistory where path=?", new String[] { filepath });
            if (cursor.moveToNext()) {
                ContentValues values = new ContentValues();
                values.put("listentime", Long.valueOf(time));
                int rowsNO = db.update("listenhistory", values, "path=?", new String[] { filepath });
                return rowsNO > 0; }
            ContentValues values = new ContentValues();
            values.put("path", filepath);
            values.put("listentime", Long.valueOf(time));
            long rowsNO = db.insert("listenhistory", null, values);
            if ((int)rowsNO <= 0)
                return false;
            return true;
        }
        finally {
            if (db != null) {
                db.close(); }
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * Returns 0 both for a null path and when no position is saved, so callers cannot tell those
     * cases apart from a stored 0, which saveListenTime never keeps.
     */
    public long getListenTime(String filepath)
    {
        if (filepath == null)
            return 0L;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = this.helper.getReadableDatabase();
            cursor = db.query("listenhistory", new String[] { "listentime" }, "path=?", new String[] { filepath }, null, null, null);

            if (cursor.moveToNext()) {
                return cursor.getLong(0);
            }
            return 0L;
        } finally {
            if (db != null) {
                db.close(); }
            if (cursor != null)
                cursor.close();
        }
    }
}
