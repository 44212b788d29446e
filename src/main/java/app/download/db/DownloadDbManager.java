/*
 * Wraps DownloadDbHelper in a process-wide singleton that stores, reads, updates and deletes
 * DownloadInfo rows for the downloadinfo table. Every method locks on the shared helper, so calls
 * from different threads run one at a time. Each call opens the database and closes it before
 * returning. Callers pass whole arrays of per-thread records, and rows are matched by url, and by
 * index as well when updating.
 */
package app.download.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DownloadDbManager {

    /**
     * Built lazily in getInstance; the helper is kept from the first Context that is passed in.
     */
    private static DownloadDbManager instance = null;
    private DownloadDbHelper dbHelper = null;

    private DownloadDbManager() {

    }

    /**
     * The class lock makes sure only one instance and one helper are ever created.
     */
    public static synchronized DownloadDbManager getInstance(Context context) {
        if (null == instance) {
            instance = new DownloadDbManager();
        }
        if (null == instance.dbHelper) {
            instance.dbHelper = new DownloadDbHelper(context);
        }

        return instance;
    }

    /* 插入数据 , 数据表名downloadinfo */
    public boolean insertAll(DownloadInfo[] downinfo) {
        synchronized (dbHelper) {
            // Sums the row ids returned by insert, which are -1 on failure. For example ids 5 and
            // 6 give 11, so the method returns true. An empty array gives 0 and returns false.
            long result = 0;
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            try {
                db.beginTransaction();
                for (DownloadInfo dInfo : downinfo) {
                    ContentValues values = new ContentValues();
                    dInfo.toContentValues(values);
                    result += db.insert("downloadinfo", null, values);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
                db.close();
            }
            return result > 0;
        }
    }

    /* 根据Url查询 */
    public DownloadInfo[] queryByUrl(String urlpath) {
        synchronized (dbHelper) {
            DownloadInfo[] downloadinfos = null;
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            Cursor cursor = null;
            String sqlStatement = "select * from downloadinfo where url=?";
            try {
                cursor = db.rawQuery(sqlStatement, new String[]{String.valueOf(urlpath)});
                if (null == cursor) {
                    System.out.println("cursor is null");
                    return downloadinfos;
                }
                int count = cursor.getCount();

                if (0 == count) {
                    return downloadinfos;
                }
                // The array is sized from getCount, so every slot is filled as the cursor moves
                // through each row.
                downloadinfos = new DownloadInfo[count];
                int idx = 0;
                while (cursor.moveToNext()) {
                    downloadinfos[idx] = new DownloadInfo();
                    downloadinfos[idx].readFromCursor(cursor);
                    idx++;

                }
            } finally {
                cursor.close();
                db.close();
            }
            return downloadinfos;
        }

    }

    /*
     * synchronized方法实现多个调用者只能依次执行方法内逻辑
     */
    public long updateDownloadLength(DownloadInfo[] downinfo) {
        synchronized (dbHelper) {
            long result = 0;
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            try {
                db.beginTransaction();
                for (DownloadInfo dInfo : downinfo) {
                    ContentValues values = new ContentValues();
                    dInfo.toContentValues(values);
                    db.execSQL("update downloadinfo set  downlength=? where inde = ? and url=?",
                            new Object[]{dInfo.getDownLength(), dInfo.getIndex(),
                                    String.valueOf(dInfo.getUrl())});
                    // Counts executed statements rather than changed rows, so a record with no
                    // matching row still adds 1.
                    result++;
                }
                // 标记成功
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
                db.close();
            }
            return result;
        }
    }

    /**
     * Removes every per-thread row for the url. url + "" turns null into "null".
     */
    public boolean deleteByUrl(String url) {
        synchronized (dbHelper) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            long result = db.delete("downloadinfo", "url=?",
                    new String[]{url + ""});
            db.close();
            return result > 0;
        }
    }
}
