/*
 * Creates and upgrades the SQLite database "downloadmgr", schema version 8, whose one table
 * downloadinfo keeps one row per download thread: url, thread index, byte range, total and
 * downloaded length, and file path.
 */
package app.download.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DownloadDbHelper extends SQLiteOpenHelper {

    public DownloadDbHelper(Context context) {
        // the type of parameter 'factory' is SQLiteDatabase.CursorFactory
        // we just pass a null
        super(context, "downloadmgr", null, 8);
    }

    /**
     * Dropping the table first means the method can be reused to rebuild it during an upgrade. SQL
     * errors are printed and ignored, so the table may be left missing.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        try {
            db.execSQL("DROP TABLE IF EXISTS downloadinfo ;");
            db.execSQL("CREATE TABLE downloadinfo (id INTEGER primary key AUTOINCREMENT ,pid INTEGER,url VARCHAR(200) NOT NULL ,"
                    + "inde INTEGER ,threadnum INTEGER ,start INTEGER ,end INTEGER ,alllength INTEGER ,downlength INTEGER,filepath VARCHAR(200));");
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * The rename must come before onCreate, because onCreate drops downloadinfo. The SELECT * copy
     * works only while the old and new tables have the same columns in the same order.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.e("*************数据库更新", "*************数据库更新");
        db.execSQL("ALTER TABLE downloadinfo RENAME TO temp_Subscription");
        onCreate(db);
        db.execSQL("INSERT INTO downloadinfo SELECT * FROM temp_Subscription");
        db.execSQL("DROP TABLE IF EXISTS temp_Subscription");
    }
}
