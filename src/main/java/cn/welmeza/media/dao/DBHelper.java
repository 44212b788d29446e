/*
 * Creates and migrates the local SQLite database that holds the book, chapter and user tables. The
 * constructor gives SQLiteOpenHelper the file name and schema version 8. SQLiteOpenHelper then
 * calls onCreate for a new file, or onUpgrade with the stored and new version numbers for an older
 * one. onCreate builds the tables from the three CREATE strings, while onUpgrade chains setVersion
 * steps that add with ALTER TABLE the columns those strings already contain.
 */
package cn.welmeza.media.dao;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * 数据库
 * 
 * 
 */
public class DBHelper extends SQLiteOpenHelper {
	private Context context;
	/**
	 * Used as the database file name, so changing it opens a new, empty database instead of the
	 * existing one.
	 */
	private static final String DATABASE_NAME = "welmezaInfo";
	public static final String BOOK_TABLE_NAME = "book";
	public static final String CHAPTER_TABLE_NAME = "chapter";
	public static final String USER_TABLE_NAME = "user";
	/**
	 * SQLite does not enforce varchar lengths, so longer text is stored whole; columns typed long
	 * have no INT in the type name and so take NUMERIC affinity, which still stores whole numbers
	 * as integers.
	 */
	private static final String SQL_TABLE_BOOK = "CREATE TABLE book("
			+ "_id integer primary key autoincrement, "
			+ "categoryID integer, " + "bookID long, "
			+ "categoryName varchar(30), " + "bookName varchar(30), "
			+ "author varchar(30), " + "announcer varchar(30), "
			+ "bookFinish integer, " + "account integer, "
			+ "clickAccount integer, " + "bookPictureUrl varchar(30), "
			+ "bookPublisher varchar(30), " + "bookSummary varchar(30), "
			+ "currentChapterID long default(0)," + "downloadFinishCount integer,"
			+ "vip integer," + "addtime varchar(30)," + "date long," + "cbprice varchar(100)," + "vbprice varchar(100),"
			+ "virtualbookprice integer,vipvirtualbookprice integer,collectFlag integer,opertype integer default(0),vipvirtualchapterprice integer"
			+ ")";
	private static final String DROP_TABLE_BOOK = "DROP TABLE IF EXISTS book ;";

	/**
	 * Unlike book and user, the key column here is named id; listenTime defaults to -1 while the
	 * download columns default to 0.
	 */
	private static final String SQL_TABLE_CHAPTER = "CREATE TABLE chapter ("
			+ "id integer primary key autoincrement, " + "bookID long, "
			+ "chapterID long, " + "chapterIndex int, "
			+ "chapterName varchar(100), " + "chapterAudioSize long,"
			+ "chapterAudioTime long default(0)," + "chapterFree integer,"
			+ "chapterState integer," + "chapterPrice integer," + "grade integer,"
			+ "listenTime long default(-1)," + "downloadPercent integer,"
			+ "downloadFlag integer default(0)," + "downloadSize long default(0),"
			+ "filePath varchar(200)," + "downloadTime long default(0),"
			+ "err integer,"
			+ "downloadChapterUrl varchar(200)," + "ccprice varchar(100),"
			+ "vcprice varchar(100),virtualchapterprice integer)";

	private static final String DROP_TABLE_CHAPTER = "DROP TABLE IF EXISTS chapter ;";

	/**
	 * IF NOT EXISTS changes nothing in onCreate, because the table is dropped just before.
	 */
	private static final String SQL_TABLE_USER = "CREATE TABLE IF NOT EXISTS user("
			+ "_id integer primary key autoincrement, "
			+ "userID varchar(128), "

			+ "orderid varchar(128), "
			+ "timeStampID varchar(128), "
			+ "openID varchar(128), "
			+ "userName varchar(30),"
			+ "downloadFlag integer,"
			+ "playOnlineFlag integer,"
			+ "playOfflineFlag integer,"
			+ "playAnyFlag integer," 
			+ "bookID long default(0)," 
			+ "chapterID long default(0)," 
			+ "startIndex integer default(0),"
            + "endIndex integer default(0),"
            + "chapternum varchar(128) default(0)," 
            + "batchtag integer default(0)," 
            + "removechapter varchar(30),"
            + "buyFlag integer default(0)," 
            + "submit integer default(0),"
            + "vipSubmit integer default(0),"
            + "vipBuyFlag integer default(0)," 
            + "virtualOrder integer default(0)," 
            + "virtualSumitOk integer default(0)"+")";

	private static final String DROP_TABLE_USER = "DROP TABLE IF EXISTS user ;";

	public DBHelper(Context context) {
		// Raising this number makes SQLiteOpenHelper call onUpgrade on an existing database with
		// its stored version as i and this value as j.
		super(context, DATABASE_NAME, null, 8);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.e("*************数据库更新2:", "onCreate");
		// Each table is dropped before it is created, so a leftover table cannot make CREATE fail;
		// a failing statement skips all later ones and the error is only printed, leaving the
		// database partly built.
		try {
			db.execSQL(DROP_TABLE_CHAPTER);
			db.execSQL(SQL_TABLE_CHAPTER);

			db.execSQL(DROP_TABLE_BOOK);
			db.execSQL(SQL_TABLE_BOOK);
			db.execSQL(DROP_TABLE_USER);
			db.execSQL(SQL_TABLE_USER);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase sqlitedatabase, int i, int j) {
		Log.e((new StringBuilder(
				"*************数据库更新2:")).append(i).toString(), (new StringBuilder(
				"*************数据库更新2:")).append(j).toString());
		// Old versions 3 to 6 run every step from their own up to setVersion7, in order. Version 7
		// only rebuilds book, and any other old version gets no change. ALTER ADD on an existing
		// column throws, so the steps must match the real old schema.
		if (i <= j) {
			if (i == 3) {
				setVersion3(sqlitedatabase);
				setVersion4(sqlitedatabase);
				setVersion5(sqlitedatabase);
				setVersion6(sqlitedatabase);
				setVersion7(sqlitedatabase);
			} else if (i == 4) {
				setVersion4(sqlitedatabase);
				setVersion5(sqlitedatabase);
				setVersion6(sqlitedatabase);
				setVersion7(sqlitedatabase);
			} else if (i == 5) {
				setVersion5(sqlitedatabase);
				setVersion6(sqlitedatabase);
				setVersion7(sqlitedatabase);
			} else if (i == 6) {
				setVersion6(sqlitedatabase);
				setVersion7(sqlitedatabase);
			} else if (i == 7) {
				setVersion7(sqlitedatabase);
			}
		}
	}

	/**
	 * The new user columns default to 0, so existing orders read 0 there; the two book columns
	 * start as NULL and are later replaced when setVersion7 rebuilds the table.
	 */
	private void setVersion3(SQLiteDatabase sqlitedatabase) {
		sqlitedatabase.execSQL("ALTER TABLE book add virtualbookprice integer");
		sqlitedatabase.execSQL("ALTER TABLE book add vipvirtualbookprice integer");
		sqlitedatabase.execSQL("ALTER TABLE user add virtualOrder integer default(0)");
		sqlitedatabase.execSQL("ALTER TABLE user add virtualSumitOk integer default(0)");
	}

	private void setVersion4(SQLiteDatabase sqlitedatabase) {
		sqlitedatabase.execSQL("ALTER TABLE book add opertype integer default(0)"); 
	}

	private void setVersion5(SQLiteDatabase sqlitedatabase) {
		sqlitedatabase.execSQL("ALTER TABLE user add startIndex integer default(0)");
		sqlitedatabase.execSQL("ALTER TABLE user add endIndex integer default(0)");
		sqlitedatabase.execSQL("ALTER TABLE user add batchtag integer default(0)");
		sqlitedatabase.execSQL("ALTER TABLE user add removechapter varchar(30)");
		// setVersion5 is the only step that changes chapter; existing chapter rows get NULL in
		// virtualchapterprice.
		sqlitedatabase.execSQL("ALTER TABLE chapter add virtualchapterprice integer");
	}
	
	private void setVersion6(SQLiteDatabase sqlitedatabase) {
		// This ALTER declares no default, so existing rows get NULL in chapternum.
		sqlitedatabase.execSQL("ALTER TABLE user add chapternum varchar(128)");
	}
	
	/**
	 * Drops book and recreates it from SQL_TABLE_BOOK, so every stored book row is lost and the
	 * columns from setVersion3 and setVersion4 come back through the CREATE string; chapter and
	 * user keep their data.
	 */
	private void setVersion7(SQLiteDatabase sqlitedatabase) {
		//book
		sqlitedatabase.execSQL(DROP_TABLE_BOOK);
		sqlitedatabase.execSQL(SQL_TABLE_BOOK);
		
	}
}
