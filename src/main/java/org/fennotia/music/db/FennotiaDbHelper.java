package org.fennotia.music.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.fennotia.music.util.Logger;

/**
 * Single shared open helper for the "fennotia" database. Every table in tables is created on first
 * open, then dropped and recreated when the version changes.
 */
public class FennotiaDbHelper extends SQLiteOpenHelper {

    public static final String DB_NAME = "fennotia";
    public static final int DB_VERSION = 1;
    private static volatile FennotiaDbHelper instance = null;

    private SQLiteDatabase database;

    public static final TableSchema[] tables = { new ManifestTable() };

    private FennotiaDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Double-checked locking, with the volatile field making the finished helper visible to other
     * threads. Only the context from the first call is used.
     */
    public static FennotiaDbHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (FennotiaDbHelper.class) {
                if (instance == null) {
                    instance = new FennotiaDbHelper(context);
                }
            }
        }
        return instance;
    }

    // With a prefix, runs prefix + table name for each table; otherwise its create statement.
    public void createTables(SQLiteDatabase database, String prefix) {
        for (TableSchema table : tables) {
            // Both null and "" mean create. Any other prefix runs as prefix + table name, so it
            // must be a complete statement head such as "DROP TABLE IF EXISTS ".
            if (!"".equals(prefix) && prefix != null) {
                String sqlString = prefix + table.getTableName();
                database.execSQL(sqlString);
            } else {
                database.execSQL(table.getCreateSql());
            }
        }
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        this.database = database;
        createTables(database, "");
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        Logger.error("DBHelper", oldVersion + " " + newVersion);
        if (oldVersion != newVersion) {
            // Every table is dropped before being recreated, so all stored rows are lost on a
            // version change.
            createTables(database, "DROP TABLE IF EXISTS ");
            onCreate(database);
        }
    }

}
