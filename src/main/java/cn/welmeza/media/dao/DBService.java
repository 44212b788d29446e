/*
 * Maps AudioBook, AudioChapter and User objects to and from rows of a SQLite database opened
 * through DBHelper. Private helpers split each model's columns into catalogue, download and
 * local-state groups, and each public write touches only its own group. Refreshing a book or
 * chapter list therefore keeps the collect flag, current chapter and listen positions, and
 * download updates change only progress columns. Lookups share queryBooks, queryChapters and
 * count, which run raw SQL and close their cursors in finally blocks. Books are keyed by bookID
 * and chapters by the pair bookID, chapterID.
 */
package cn.welmeza.media.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.download.db.DownloadDbManager;

import cn.welmeza.data.model.AudioBook;
import cn.welmeza.data.model.AudioChapter;
import cn.welmeza.data.model.User;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Access to the welmezaInfo database of DBHelper (tables book, chapter, user). One instance per
 * process; every method holds the instance lock. Methods taking a SQL string run it as given,
 * with their other arguments bound to its ? parameters.
 */
public class DBService {
	/**
	 * Process-wide instance, created lazily under the class lock in getInstance.
	 */
	private static DBService instance = null;
	private DBHelper dbHelper;
	/**
	 * Application context, used to reach the download block store in removeDownload.
	 */
	private Context context;

	private DBService(Context context) {
		this.context = context;
		dbHelper = new DBHelper(context);
	}

	/**
	 * Keeps the application context rather than the caller's, so the long-lived singleton does not
	 * pin a short-lived context; later calls ignore their argument.
	 */
	public static synchronized DBService getInstance(Context context) {
		if (instance == null) {
			instance = new DBService(context.getApplicationContext());
		}
		return instance;
	}

	private SQLiteDatabase db() {
		return dbHelper.getWritableDatabase();
	}

	// ---------------------------------------------------------------- rows <-> models

	private static AudioBook readBook(Cursor c) {
		// Several columns carry other names than the model fields: announcer fills broadcaster,
		// account fills episodenum, vip fills chargtype, and cbprice fills bookprice.
		// getColumnIndex gives -1 for a column the result lacks, so queries read through here must
		// return all of these columns, as select * does.
		AudioBook book = new AudioBook();
		book.setBookid(c.getLong(c.getColumnIndex("bookID")));
		book.setBookname(c.getString(c.getColumnIndex("bookName")));
		book.setTypeid(c.getInt(c.getColumnIndex("categoryID")));
		book.setTypename(c.getString(c.getColumnIndex("categoryName")));
		book.setAuthor(c.getString(c.getColumnIndex("author")));
		book.setBroadcaster(c.getString(c.getColumnIndex("announcer")));
		book.setFinished(c.getInt(c.getColumnIndex("bookFinish")));
		book.setEpisodenum(c.getInt(c.getColumnIndex("account")));
		book.setHits(c.getInt(c.getColumnIndex("clickAccount")));
		book.setPicurl(c.getString(c.getColumnIndex("bookPictureUrl")));
		book.setSummary(c.getString(c.getColumnIndex("bookSummary")));
		book.setCurrentChapterID(c.getLong(c.getColumnIndex("currentChapterID")));
		book.setChargtype(c.getInt(c.getColumnIndex("vip")));
		book.setAddtime(c.getString(c.getColumnIndex("addtime")));
		book.setBookprice(c.getString(c.getColumnIndex("cbprice")));
		book.setVirtualbookprice(c.getInt(c.getColumnIndex("virtualbookprice")));
		book.setVipdisvtualbookprice(c.getInt(c.getColumnIndex("vipvirtualbookprice")));
		book.setCollectFlag(c.getInt(c.getColumnIndex("collectFlag")));
		book.setOpertype(c.getInt(c.getColumnIndex("opertype")));
		book.setVipvirtualchapterprice(c.getInt(c.getColumnIndex("vipvirtualchapterprice")));
		return book;
	}

	/** The book's catalogue columns (not its local state: collect flag, current chapter, counts). */
	private static ContentValues bookInfoValues(AudioBook book) {
		ContentValues v = new ContentValues();
		v.put("bookID", book.getBookid());
		v.put("bookName", book.getBookname());
		v.put("categoryID", book.getTypeid());
		v.put("categoryName", book.getTypename());
		v.put("author", book.getAuthor());
		v.put("announcer", book.getBroadcaster());
		v.put("bookFinish", book.getFinished());
		v.put("account", book.getEpisodenum());
		v.put("clickAccount", book.getHits());
		v.put("bookPictureUrl", book.getPicurl());
		v.put("bookSummary", book.getSummary());
		v.put("vip", book.getChargtype());
		v.put("addtime", book.getAddtime());
		v.put("cbprice", book.getBookprice());
		v.put("virtualbookprice", book.getVirtualbookprice());
		v.put("vipvirtualbookprice", book.getVipdisvtualbookprice());
		v.put("opertype", book.getOpertype());
		v.put("vipvirtualchapterprice", book.getVipvirtualchapterprice());
		return v;
	}

	/**
	 * Column names differ from the model: chapterFree fills chargtype, chapterState fills
	 * paystatus, chapterPrice fills the VIP price, and downloadChapterUrl fills the URL.
	 */
	private static AudioChapter readChapter(Cursor c) {
		AudioChapter chapter = new AudioChapter();
		chapter.setBookid(c.getLong(c.getColumnIndex("bookID")));
		chapter.setChapterid(c.getLong(c.getColumnIndex("chapterID")));
		chapter.setChapterindex(c.getLong(c.getColumnIndex("chapterIndex")));
		chapter.setChaptername(c.getString(c.getColumnIndex("chapterName")));
		chapter.setFilesize(c.getLong(c.getColumnIndex("chapterAudioSize")));
		chapter.setAudiolength(c.getLong(c.getColumnIndex("chapterAudioTime")));
		chapter.setChargtype(c.getInt(c.getColumnIndex("chapterFree")));
		chapter.setPaystatus(c.getInt(c.getColumnIndex("chapterState")));
		chapter.setVipvirtualchapPriceInt(c.getInt(c.getColumnIndex("chapterPrice")));
		chapter.setGrade(c.getInt(c.getColumnIndex("grade")));
		chapter.setListenChapterTime(c.getLong(c.getColumnIndex("listenTime")));
		chapter.setDownLoadPercent(c.getInt(c.getColumnIndex("downloadPercent")));
		chapter.setDownloadFlag(c.getInt(c.getColumnIndex("downloadFlag")));
		chapter.setDownloadSize(c.getLong(c.getColumnIndex("downloadSize")));
		chapter.setFilePath(c.getString(c.getColumnIndex("filePath")));
		chapter.setDownloadTime(c.getLong(c.getColumnIndex("downloadTime")));
		chapter.setErr(c.getInt(c.getColumnIndex("err")));
		chapter.setChapterurl(c.getString(c.getColumnIndex("downloadChapterUrl")));
		chapter.setVirtualchapPriceInt(c.getInt(c.getColumnIndex("virtualchapterprice")));
		return chapter;
	}

	/** The chapter's catalogue columns (not its listen time or download state). */
	private static ContentValues chapterInfoValues(AudioChapter chapter) {
		ContentValues v = new ContentValues();
		v.put("bookID", chapter.getBookid());
		v.put("chapterID", chapter.getChapterid());
		v.put("chapterIndex", chapter.getChapterindex());
		v.put("chapterName", chapter.getChaptername());
		v.put("chapterAudioTime", chapter.getAudiolength());
		v.put("chapterFree", chapter.getChargtype());
		v.put("chapterState", chapter.getPaystatus());
		// chapterPrice holds the VIP price and virtualchapterprice holds the plain one, mirroring
		// readChapter.
		v.put("chapterPrice", chapter.getVipvirtualchapPriceInt());
		v.put("grade", chapter.getGrade());
		v.put("downloadChapterUrl", chapter.getChapterurl());
		v.put("virtualchapterprice", chapter.getVirtualchapPriceInt());
		return v;
	}

	/** The chapter's download state columns. */
	private static ContentValues chapterDownloadValues(AudioChapter chapter) {
		ContentValues v = new ContentValues();
		// File size belongs to the download group, so a catalogue refresh in insertOneChapter
		// leaves it as the download recorded it.
		v.put("chapterAudioSize", chapter.getFilesize());
		v.put("downloadPercent", chapter.getDownLoadPercent());
		v.put("downloadFlag", chapter.getDownloadFlag());
		v.put("downloadSize", chapter.getDownloadSize());
		v.put("filePath", chapter.getFilePath());
		v.put("downloadTime", chapter.getDownloadTime());
		v.put("err", chapter.getErr());
		return v;
	}

	/**
	 * Full row for a new insert: catalogue columns, download state and listen time. Later updates
	 * write only parts of it.
	 */
	private static ContentValues chapterAllValues(AudioChapter chapter) {
		ContentValues v = chapterInfoValues(chapter);
		v.putAll(chapterDownloadValues(chapter));
		v.put("listenTime", chapter.getListenChapterTime());
		return v;
	}

	/**
	 * Turns bind values into strings for rawQuery. A null value becomes the text "null", not SQL
	 * NULL.
	 */
	private static String[] args(Object... values) {
		String[] a = new String[values.length];
		for (int i = 0; i < values.length; i++) {
			a[i] = String.valueOf(values[i]);
		}
		return a;
	}

	private ArrayList<AudioBook> queryBooks(String sql, String[] selectionArgs) {
		ArrayList<AudioBook> books = new ArrayList<AudioBook>();
		// The try/finally closes the cursor even when reading a row throws.
		Cursor c = db().rawQuery(sql, selectionArgs);
		try {
			while (c.moveToNext()) {
				books.add(readBook(c));
			}
		} finally {
			c.close();
		}
		return books;
	}

	private ArrayList<AudioChapter> queryChapters(String sql, String[] selectionArgs) {
		ArrayList<AudioChapter> chapters = new ArrayList<AudioChapter>();
		Cursor c = db().rawQuery(sql, selectionArgs);
		try {
			while (c.moveToNext()) {
				chapters.add(readChapter(c));
			}
		} finally {
			c.close();
		}
		return chapters;
	}

	private AudioChapter queryChapter(String sql, String[] selectionArgs) {
		ArrayList<AudioChapter> chapters = queryChapters(sql, selectionArgs);
		// When several rows match, only the first is returned.
		return chapters.isEmpty() ? null : chapters.get(0);
	}

	/**
	 * getCount runs the query and counts its rows, which is why the existence checks select only
	 * an id column.
	 */
	private int count(String sql, String[] selectionArgs) {
		Cursor c = db().rawQuery(sql, selectionArgs);
		try {
			return c.getCount();
		} finally {
			c.close();
		}
	}

	private boolean chapterExists(long bookId, long chapterId) {
		// The chapter table's key column is id, while the book table's is _id.
		return count("select id from chapter where bookID=? and chapterID=?", args(bookId, chapterId)) > 0;
	}

	private boolean bookExists(long bookId) {
		return count("select _id from book where bookID=?", args(bookId)) > 0;
	}

	// ---------------------------------------------------------------- book

	/**
	 * Stores a new book, or refreshes the catalogue columns of a stored one; returns the stored
	 * book (with its local collect flag and current chapter).
	 */
	public synchronized AudioBook insertOneBook(AudioBook book) {
		// The check and the write both run under this object's lock, which every public method
		// here takes, so no other call on this instance can insert the same book in between.
		if (bookExists(book.getBookid())) {
			// Only catalogue columns are updated, so the collect flag, current chapter, date and
			// finished-download count all survive a refresh.
			db().update("book", bookInfoValues(book), "bookID=?", args(book.getBookid()));
		} else {
			insertBook(book);
		}
		// Reading the row back returns the stored local state. A server book with collectFlag 0,
		// for example, comes back with the stored 1 if the user had collected it.
		return selectOneBookByBookID("select * from book where bookID=?", book.getBookid());
	}

	private void insertBook(AudioBook book) {
		ContentValues v = bookInfoValues(book);
		// A new row takes its local state from the object itself. The finished-download count
		// starts at 0, and date records the insert time, which orders checkBookCollect.
		v.put("collectFlag", book.getCollectFlag());
		v.put("currentChapterID", book.getCurrentChapterID());
		v.put("downloadFinishCount", 0);
		v.put("date", System.currentTimeMillis());
		db().insert("book", null, v);
	}

	/** Stores a book read back from the backup file, unless it is stored already. */
	public synchronized void insertFindBook(AudioBook book) {
		if (!bookExists(book.getBookid())) {
			insertBook(book);
		}
	}

	/** Stores a preset book, unless it is stored already. */
	public synchronized void insertPresetBook(AudioBook book) {
		insertFindBook(book);
	}

	/**
	 * sql must have exactly one ? parameter, bound to bookId; the result is null when no row
	 * matches.
	 */
	public synchronized AudioBook selectOneBookByBookID(String sql, Long bookId) {
		ArrayList<AudioBook> books = queryBooks(sql, args(bookId));
		return books.isEmpty() ? null : books.get(0);
	}

	/**
	 * sql runs with no bound arguments, so it must contain no ? parameters; the same holds for the
	 * next two methods.
	 */
	public synchronized ArrayList<AudioBook> selectAllDownFinish(String sql) {
		return queryBooks(sql, null);
	}

	public synchronized int selectAllDownFinishCount(String sql) {
		return count(sql, null);
	}

	public synchronized boolean selectDownFinishSize(String sql) {
		return count(sql, null) > 0;
	}

	/** The book's current chapter id, 0 when the book is not stored. */
	public synchronized Long selectChapterIDFromBook(Long bookId) {
		Cursor c = db().rawQuery("select currentChapterID from book where bookID=?", args(bookId));
		try {
			return c.moveToFirst() ? c.getLong(0) : 0L;
		} finally {
			c.close();
		}
	}

	public synchronized void updateBookChapterID(Long bookId, Long chapterId) {
		// The bind array fills the ? parameters in order: chapterId first, then bookId. Nothing
		// changes when the book is not stored.
		db().execSQL("update book set currentChapterID=? where bookID=?", new Object[]{chapterId, bookId});
	}

	/** The book's collect flag (1 = collected), -1 when the book is not stored. */
	public synchronized int checkBookCollectStatus(Long bookId) {
		Cursor c = db().rawQuery("select collectFlag from book where bookID=?", args(bookId));
		try {
			// -1 distinguishes a missing book from a stored flag of 0.
			return c.moveToFirst() ? c.getInt(0) : -1;
		} finally {
			c.close();
		}
	}

	/** Books with the given collect flag, the latest collected first. */
	public synchronized ArrayList<AudioBook> checkBookCollect(int collectFlag) {
		return queryBooks("select * from book where collectFlag=? order by date desc", args(collectFlag));
	}

	/** Sets the collect flag; clicked (collected again by the user) also renews its date. */
	public synchronized void updateBookCollectStatus(Long bookId, int collectFlag, boolean clicked) {
		ContentValues v = new ContentValues();
		v.put("collectFlag", collectFlag);
		// Without clicked the date stays as it was, so the book keeps its place in
		// checkBookCollect's newest-first order.
		if (clicked) {
			v.put("date", System.currentTimeMillis());
		}
		db().update("book", v, "bookID=?", args(bookId));
	}

	/** Recounts the book's finished chapter downloads. */
	public synchronized void updateDownloadCount(Long bookId) {
		// The subquery counts this book's chapters whose flag is 2. bookId is bound twice: once
		// for the subquery and once for the outer where.
		db().execSQL("update book set downloadFinishCount=(select count(*) from chapter where bookID=? and downloadFlag=2) where bookID=?",
				new Object[]{bookId, bookId});
	}

	/**
	 * Sets the count directly, with no recount from the chapter table.
	 */
	public synchronized void updateDownloadCountWith(int downloadCount, long bookId) {
		db().execSQL("update book set downloadFinishCount=? where bookID=?", new Object[]{downloadCount, bookId});
	}

	public synchronized void updateDownloadCountWith0(Long bookId) {
		updateDownloadCountWith(0, bookId);
	}

	// ---------------------------------------------------------------- chapter

	/** Stores a chapter with its download state, or updates the stored one. */
	public synchronized void insertChapter(AudioChapter chapter) {
		// The single-chapter form updates catalogue and download columns but not listenTime, so a
		// saved listening position survives.
		if (chapterExists(chapter.getBookid(), chapter.getChapterid())) {
			ContentValues v = chapterInfoValues(chapter);
			v.putAll(chapterDownloadValues(chapter));
			db().update("chapter", v, "bookID=? and chapterID=?", args(chapter.getBookid(), chapter.getChapterid()));
		} else {
			db().insert("chapter", null, chapterAllValues(chapter));
		}
	}

	/**
	 * Stores a book's chapter list: new chapters are inserted, stored ones get their catalogue
	 * columns refreshed and keep their listen time and download state.
	 */
	public synchronized void insertChapter(Long bookId, List<AudioChapter> chapters) {
		// A null list does nothing, while an empty list opens and commits an empty transaction.
		if (chapters == null) {
			return;
		}
		SQLiteDatabase db = db();
		// One transaction covers the whole list, so the rows commit together. If any row throws,
		// setTransactionSuccessful is never reached and endTransaction rolls back every row.
		db.beginTransaction();
		try {
			for (AudioChapter chapter : chapters) {
				// insertOneChapter is synchronized too; this thread already holds the lock, and
				// Java locks are re-entrant.
				insertOneChapter(bookId, chapter);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public synchronized void insertOneChapter(Long bookId, AudioChapter chapter) {
		// The existence check uses the bookId argument, not the chapter's own bookid, and bookID
		// is overwritten before writing. A chapter carrying book id 0 in a list for book 7 is
		// stored under book 7.
		if (chapterExists(bookId, chapter.getChapterid())) {
			ContentValues v = chapterInfoValues(chapter);
			v.put("bookID", bookId);
			db().update("chapter", v, "bookID=? and chapterID=?", args(bookId, chapter.getChapterid()));
		} else {
			ContentValues v = chapterAllValues(chapter);
			v.put("bookID", bookId);
			db().insert("chapter", null, v);
		}
	}

	/** Stores a chapter read back from the backup file, unless it is stored already. */
	public synchronized void insertFindOneChapter(AudioChapter chapter) {
		// Unlike insertChapter, an existing row is left untouched, so backup data never overrides
		// the current state.
		if (!chapterExists(chapter.getBookid(), chapter.getChapterid())) {
			db().insert("chapter", null, chapterAllValues(chapter));
		}
	}

	/** Writes the chapter's download state (flag, size, percent, path...). */
	public synchronized void updateChapter(AudioChapter chapter) {
		// Only download columns change; a chapter that is not stored yet updates no row.
		db().update("chapter", chapterDownloadValues(chapter), "bookID=? and chapterID=?",
				args(chapter.getBookid(), chapter.getChapterid()));
	}

	public synchronized void SetChapterDownloadState(String url, int state) {
		// Matches by URL, so every chapter row with this URL gets the new state.
		db().execSQL("update chapter set downloadFlag=? where downloadChapterUrl=?", new Object[]{state, url});
	}

	public synchronized void updateDownloadState(long bookId, long chapterId, String filePath, int state) {
		db().execSQL("update chapter set filePath=?,downloadFlag=? where bookID=? and chapterID=?",
				new Object[]{filePath, state, bookId, chapterId});
	}

	/** Drops the chapter's download: state back to 0 and its saved blocks deleted. */
	public synchronized void removeDownload(String url) {
		// Clears the progress here first, then deletes the download store's saved blocks for the
		// same URL.
		db().execSQL("update chapter set downloadFlag=0,downloadSize=0,downloadPercent=0 where downloadChapterUrl=?",
				new Object[]{url});
		DownloadDbManager.getInstance(context).deleteByUrl(url);
	}

	/** Clears a finished download's progress and saved blocks; the flag is left to the caller. */
	public synchronized void removeDownloadFinishedClear(String url) {
		db().execSQL("update chapter set downloadSize=0,downloadPercent=0 where downloadChapterUrl=?", new Object[]{url});
		DownloadDbManager.getInstance(context).deleteByUrl(url);
	}

	/** The download flag of the chapter with this URL, 0 when not stored. */
	public synchronized int getDownloadState(String url) {
		Cursor c = db().rawQuery("select downloadFlag from chapter where downloadChapterUrl=?", args(url));
		try {
			// With several rows for one URL, the first row's flag wins.
			return c.moveToFirst() ? c.getInt(0) : 0;
		} finally {
			c.close();
		}
	}

	/** Chapters waiting, downloading, paused or failed. */
	public synchronized AudioChapter[] getDownloadingChapterList() {
		ArrayList<AudioChapter> list = queryChapters(
				"select * from chapter where (downloadFlag > 0 and downloadFlag <> 2) or downloadFlag=-1", null);
		return list.toArray(new AudioChapter[list.size()]);
	}

	/** The file of a finished download, null when the chapter is not downloaded. */
	public synchronized String getLocalFilePath(AudioChapter chapter) {
		// Only rows with flag 2 match, so an unfinished download gives null even when a path is
		// stored.
		Cursor c = db().rawQuery("select filePath from chapter where bookID=? and chapterID=? and downloadFlag=2",
				args(chapter.getBookid(), chapter.getChapterid()));
		try {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}

	public synchronized AudioChapter getChapterByUrl(String url) {
		return queryChapter("select * from chapter where downloadChapterUrl=?", args(url));
	}

	public synchronized AudioChapter getChapterByChapterIndex(long bookId, long chapterIndex) {
		return queryChapter("select * from chapter where bookID=? and chapterIndex=?", args(bookId, chapterIndex));
	}

	/**
	 * Same lookup as getChapterByChapterIndex, taking boxed ids.
	 */
	public synchronized AudioChapter checkChapterByChapterIndex(Long bookId, Long chapterIndex) {
		return getChapterByChapterIndex(bookId, chapterIndex);
	}

	public synchronized AudioChapter checkChapterByBookID(Long bookId, Long chapterId) {
		return queryChapter("select * from chapter where bookID=? and chapterID=?", args(bookId, chapterId));
	}

	/** The chapter if its download is finished, else null. */
	public synchronized AudioChapter selectDownFinishChapter(Long bookId, Long chapterId) {
		return queryChapter("select * from chapter where bookID=? and chapterID=? and downloadFlag=2", args(bookId, chapterId));
	}

	/** The saved listen position (ms), -1 when none. */
	public synchronized int checkChapterListenTimeByBookID(long bookId, long chapterId) {
		Cursor c = db().rawQuery("select listenTime from chapter where bookID=? and chapterID=?", args(bookId, chapterId));
		try {
			// -1 distinguishes a missing row from a stored position of 0.
			return c.moveToFirst() ? (int) c.getLong(0) : -1;
		} finally {
			c.close();
		}
	}

	public synchronized void updateOneChapterTime(long bookId, long chapterId, long listenTime) {
		// Bind order is listenTime, then bookId, then chapterId; no row changes when the chapter
		// is not stored.
		db().execSQL("update chapter set listenTime=? where bookID=? and chapterID=?", new Object[]{listenTime, bookId, chapterId});
	}

	/**
	 * Used for the highest stored chapter index of a book; an empty cursor gives 0.
	 */
	public synchronized int getMaxChapterIndex(long bookId) {
		Cursor c = db().rawQuery("select max(chapterIndex) from chapter where bookID=?", args(bookId));
		try {
			return c.moveToFirst() ? c.getInt(0) : 0;
		} finally {
			c.close();
		}
	}

	public synchronized ArrayList<AudioChapter> selectAllChapter(String sql) {
		return queryChapters(sql, null);
	}

	/**
	 * sql has one ? parameter, bound to bookId.
	 */
	public synchronized List<AudioChapter> selectChapter(String sql, Long bookId) {
		return queryChapters(sql, args(bookId));
	}

	public synchronized boolean selectChapterExist(String sql, Long bookId) {
		return count(sql, args(bookId)) > 0;
	}

	/**
	 * sql takes two parameters, bookId then limit, both bound as strings.
	 */
	public synchronized List<AudioChapter> selectLimitChapter(String sql, Long bookId, int limit) {
		return queryChapters(sql, args(bookId, limit));
	}

	// ---------------------------------------------------------------- user

	/** The first column of the first row sql finds for openID, 0 when none. */
	public synchronized int checkUserExist(String sql, String openID) {
		// sql binds openID to its only ? parameter.
		Cursor c = db().rawQuery(sql, args(openID));
		try {
			return c.moveToFirst() ? c.getInt(0) : 0;
		} finally {
			c.close();
		}
	}

	/** The named column of the first row sql finds for openID, 0 when none. */
	public synchronized int checkPlayOnlineOrOffline(String sql, String openID, String column) {
		Cursor c = db().rawQuery(sql, args(openID));
		try {
			// column must be in the result, since getColumnIndex gives -1 for an unknown name.
			return c.moveToFirst() ? c.getInt(c.getColumnIndex(column)) : 0;
		} finally {
			c.close();
		}
	}

	/**
	 * Runs the statement as given, with bindArgs filling its ? parameters in order; the next
	 * method does the same.
	 */
	public synchronized void updateUserDownLoadFlag(String sql, Object[] bindArgs) {
		db().execSQL(sql, bindArgs);
	}

	public synchronized void insertUserDataBy(String sql, Object[] bindArgs) {
		db().execSQL(sql, bindArgs);
	}

	public synchronized boolean checkUserSubmitBy(String sql, String[] selectionArgs) {
		return count(sql, selectionArgs) > 0;
	}

	/** A "?" in sql (chapterID!=?) stands for chapter id 0, the whole-book rows. */
	public synchronized ArrayList<User> checkUserSubmit(String sql) {
		ArrayList<User> users = new ArrayList<User>();
		Cursor c = db().rawQuery(sql, sql.contains("?") ? new String[] { "0" } : null);
		try {
			while (c.moveToNext()) {
				User user = new User();
				// User fills itself from the current cursor row.
				user.setDataFromCursor(c);
				users.add(user);
			}
		} finally {
			c.close();
		}
		return users;
	}

	/**
	 * sql has four parameters: book id, the chapter number twice (for startIndex and endIndex)
	 * and the open id.
	 */
	public synchronized boolean checkBatchapterSubmitBy(String sql, String bookId, String chapternum, String openID) {
		return count(sql, new String[]{bookId, chapternum, chapternum, openID}) > 0;
	}

	/**
	 * The chapter indexes bought for a book ({bookId, openID}), comma separated, e.g. "1,2,5".
	 */
	public synchronized String checkUserPayChapterBy(String[] bookAndOpenId) {
		LinkedHashSet<Long> indexes = new LinkedHashSet<Long>();
		// Only rows with buyFlag 2 and a start index above 0 count.
		Cursor c = db().rawQuery("select startIndex,endIndex from user where bookID=? and openID=? and buyFlag=2 and startIndex>0",
				bookAndOpenId);
		try {
			while (c.moveToNext()) {
				// Expands each range with both ends included. The set drops overlaps and keeps
				// first-seen order, so ranges 1-2 and 2-3 give "1,2,3". A row whose endIndex is
				// below its startIndex adds nothing.
				for (long i = c.getLong(0); i <= c.getLong(1); i++) {
					indexes.add(i);
				}
			}
		} finally {
			c.close();
		}
		StringBuilder sb = new StringBuilder();
		for (Long i : indexes) {
			// A comma goes before every entry except the first; no matching ranges gives an empty
			// string.
			if (sb.length() > 0) {
				sb.append(',');
			}
			sb.append(i);
		}
		return sb.toString();
	}

	/** True when the chapter's index lies in a range the user bought for its book. */
	public synchronized boolean checkUserPayChapterCanPlay(AudioChapter chapter, String openID) {
		// The chapter index is bound twice, once for each end of the range, testing startIndex <=
		// index <= endIndex.
		return count("select * from user where bookID=? and openID=? and startIndex<=? and endIndex>=? and buyFlag=2",
				args(chapter.getBookid(), openID, chapter.getChapterindex(), chapter.getChapterindex())) > 0;
	}

	public synchronized void deleteUser() {
		// Empties the whole user table, including every user's purchase rows.
		db().execSQL("delete from user");
	}
}
