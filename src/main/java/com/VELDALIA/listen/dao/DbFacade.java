/*
 * Static facade that hands each call to the DBService singleton for the given Context, or to
 * CacheJsonDao for cached JSON, so callers never hold a database object. It also holds SQL text
 * for a user table that records per-account flags, book and chapter purchase submissions, and VIP
 * and virtual orders, keyed by openID and orderid. Callers must bind arguments in the same order
 * as each string's placeholders. The synchronized methods share the class lock, so book, chapter,
 * collection and cache writes made through them run one at a time; the others take no lock.
 * removeBookChapters is the one method with logic of its own: it deletes audio files and resets
 * download state.
 */
package com.VELDALIA.listen.dao;

import android.content.Context;

import app.log.LogUtil;

import cn.welmeza.data.model.AudioBook;
import cn.welmeza.data.model.AudioChapter;
import cn.welmeza.data.model.User;
import cn.welmeza.media.dao.DBService;
import cn.welmeza.util.WelmezaDataConst;

import com.VELDALIA.listen.account.AppSettings;
import com.VELDALIA.listen.model.CacheJson;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DbFacade {

    //table user
    public static String updateDownloadFlag = "update user set downloadFlag=? where openID=?";
    /**
     * Each update statement takes the new flag value first and openID second; each select takes
     * only openID and returns one flag column.
     */
    public static String updatePlayOnlineFlag = "update user set playOnlineFlag=? where openID=?";
    public static String updatePlayOfflineFlag = "update user set playOfflineFlag=? where openID=?";
    public static String updatePlayAnyFlag = "update user set playAnyFlag=? where openID=?";
    public static String selectDownloadFlag = "select downloadFlag from user where openID=?";
    public static String selectPlayOnlineFlag = "select playOnlineFlag from user where openID=?";
    public static String selectPlayOfflineFlag = "select playOfflineFlag from user where openID=?";
    public static String selectPlayAnyFlag = "select playAnyFlag from user where openID=?";

    public static String updateBookID = "update user set bookID=? where openID=?";
    /**
     * Binding order here is bookID, chapterID, then openID.
     */
    public static String updateBookAndChapterID = "update user set bookID=?,chapterID=? where openID=?";

    /**
     * A row changes only when every key in the where clause matches, so a stale orderid or
     * timeStampID leaves the row as it is and the update reports no rows changed.
     */
    public static String updateSubmitAndBuyFlag = "update user set submit=?,buyFlag=? where openID=? and bookID=? and orderid=? and timeStampID=?";
    public static String updateVipSubmitAndBuyFlag = "update user set vipSubmit=?,vipBuyFlag=? where openID=? and orderid=? and timeStampID=?";
    public static String updateVirtualSubmitAndOrder = "update user set virtualSumitOk=?,virtualOrder=? where openID=? and orderid=? and timeStampID=?";
    public static String updateSubmitByChapterZero = "update user set submit=?,buyFlag=? where openID=? and bookID=? and chapterID=0 and orderid=?";
    public static String updateSubmitBuyFlagByChapter = "update user set submit=?,buyFlag=? where openID=? and bookID=? and chapterID=? and buyFlag=?";
    /**
     * These clear statements also reset timeStampID and orderid to 0, so once one has run, the
     * same orderid no longer matches any of the order-keyed statements above.
     */
    public static String clearSubmitByOrder = "update user set submit=?,buyFlag=?,timeStampID=0,orderid=0 where openID=? and orderid=?";
    public static String clearVipSubmitByOrder = "update user set vipSubmit=?,vipBuyFlag=?,timeStampID=0,orderid=0 where openID=? and orderid=?";
    public static String clearVirtualSubmitByOrder = "update user set virtualSumitOk=?,virtualOrder=?,timeStampID=0,orderid=0 where openID=? and orderid=?";

    /**
     * The book-level queries read rows with chapterID=0, the batch query reads rows with
     * batchtag=1, and the purchase queries match buyFlag=2 while selectBuyFlag1 matches buyFlag=1.
     */
    public static String selectSubmittedBookUser = "select * from user where chapterID=0 and bookID=? and openID=? and submit=1";
    public static String selectSubmittedBookUsers = "select * from user where submit=1 and chapterID=0";
    public static String selectSubmittedOtherChapter = "select * from user where submit=1 and chapterID!=? and batchtag=0";
    public static String selectSubmittedBatch = "select * from user where submit=1 and batchtag=1";
    public static String selectPurchasedBookUser = "select * from user where chapterID=0 and bookID=? and openID=? and buyFlag=2";
    /**
     * A chapter counts as bought if its own row matches or if some row's startIndex..endIndex
     * range covers its index, so the index is bound twice: chapterID, index, index, bookID,
     * openID. For example, a row with range 5..10 matches index 7, because 5<=7 and 10>=7.
     */
    public static String selectPurchasedChapterRange = "select * from user where (chapterID=? or (startIndex<=? and endIndex>=?)) and bookID=? and openID=? and buyFlag=2";
    public static String selectBookUser = "select * from user where chapterID=0 and bookID=? and openID=?";
    public static String selectBuyFlag1 = "select * from user where chapterID=0 and bookID=? and openID=? and buyFlag=1";
    public static String selectVipSubmitted = "select * from user where vipSubmit=1";
    public static String selectVirtualSubmitted = "select * from user where virtualSumitOk=1";

    public static String selectByOpenIDAndOrder = "select * from user where openID=? and orderid=?";
    public static String selectByOrderID = "select * from user where orderid=?";
    public static String selectByBookChapterOpenID = "select * from user where bookID=? and chapterID=? and openID=?";

    /**
     * Each insert names its columns explicitly, so the argument array must have exactly as many
     * values as placeholders: eight, seven, seven, nine and ten for these five statements, in the
     * listed column order.
     */
    public static String insertSubmitUser = "insert into user(userID,orderid,timeStampID,openID,userName,bookID,submit,buyFlag) values(?,?,?,?,?,?,?,?)";
    public static String insertVipUser = "insert into user(userID,orderid,timeStampID,openID,userName,vipSubmit,vipBuyFlag) values(?,?,?,?,?,?,?)";
    public static String insertVirtualUser = "insert into user(userID,orderid,timeStampID,openID,userName,virtualSumitOk,virtualOrder) values(?,?,?,?,?,?,?)";
    public static String insertChapterUser = "insert into user(userID,orderid,timeStampID,openID,userName,bookID,chapterID,startIndex,endIndex) values(?,?,?,?,?,?,?,?,?)";
    public static String insertBatchUser = "insert into user(userID,orderid,timeStampID,openID,userName,bookID,startIndex,endIndex,batchtag,removechapter) values(?,?,?,?,?,?,?,?,?,?)";

    /**
     * Returns -1 without touching the database when AppSettings.isLoggedIn() is true; otherwise
     * returns DBService's result for this query and openID.
     */
    public static  int checkUserExist2(Context context,String sql,String openID) {
        if(AppSettings.isLoggedIn())
            return -1;
        return DBService.getInstance(context).checkUserExist(sql,openID);
    }
    /**
     * Uses the same login short-circuit: -1 when logged in, otherwise the value that DBService
     * reads from the named column.
     */
    public static int checkPlayOnlineOrOffline2(Context context, String sql,String openID ,String column) {
        if(AppSettings.isLoggedIn())
            return -1;
        return DBService.getInstance(context).checkPlayOnlineOrOffline(sql,openID,column);
    }

    public static synchronized AudioBook insertOneBook2(Context context, AudioBook book) {
        return DBService.getInstance(context).insertOneBook(book);
    }

    /**
     * Looks a chapter up by its chapter id within the book; findChapterByIndex below looks it up
     * by its position in the book instead.
     */
    public static synchronized AudioChapter findChapterByBookID(Context context, Long bookId, Long chapterId) {
        return DBService.getInstance(context).checkChapterByBookID(bookId, chapterId);
    }
    public static synchronized AudioChapter findChapterByIndex(Context context, Long bookId, Long chapterIndex) {
        return DBService.getInstance(context).checkChapterByChapterIndex(bookId, chapterIndex);
    }

    public static synchronized Long getChapterIdOfBook(Context context,Long bookId) {
        return DBService.getInstance(context).selectChapterIDFromBook(bookId);
    }

    //table user

    public static void updateUserDownloadFlag(Context context,String openID, Object[] objArray) {
        // objArray is passed through unchanged, so its layout must match what DBService expects
        // for this openID.
        DBService.getInstance(context).updateUserDownLoadFlag(openID,objArray);
    }
    
    public static boolean isUserSubmitted(Context context,String userID, String[] bookchapter) {
    	return DBService.getInstance(context).checkUserSubmitBy(userID,bookchapter);
    }

    public static ArrayList<User> getSubmittedUsers(Context context, String openID) {
        return DBService.getInstance(context).checkUserSubmit(openID);
    }

    public static String checkUserPayChapter(Context context, String[] argarray) {
        return DBService.getInstance(context).checkUserPayChapterBy(argarray);
    }
    public static boolean isBatchChapterSubmitted(Context context,String userID,String username,String batchid,String flag) {
        return DBService.getInstance(context).checkBatchapterSubmitBy(userID,username,batchid,flag);
    }

    public static void insertUserData(Context context,String openID, Object[] objArray) {
        DBService.getInstance(context).insertUserDataBy(openID,objArray);
    }

    /**
     * Shares the class lock with saveCache, so a load never runs at the same time as a save made
     * through this facade.
     */
    public static synchronized CacheJson loadCache(Context context ,String systemName){
        return CacheJsonDao.getInstance(context).load(systemName);
    }

    /**
     * A book is treated as having finished downloads when downloadFinishCount>0;
     * hasFinishedDownloadBooks uses the same filter but only reports whether any such book exists.
     */
    public static ArrayList<AudioBook> getFinishedDownloadBooks(Context context) {
        return DBService.getInstance(context).selectAllDownFinish("select * from book where downloadFinishCount>0");
    }

    public static synchronized void updateDownloadCount2(Context context, Long bookId){
        DBService.getInstance(context).updateDownloadCount(bookId);
    }

    public static synchronized void updateBookChapter(Context context,Long bookID,Long bookchapterID){
        DBService.getInstance(context).updateBookChapterID(bookID,bookchapterID);
    }

    public static boolean hasFinishedDownloadBooks(Context context) {
        return DBService.getInstance(context).selectDownFinishSize("select * from book where downloadFinishCount>0");
    }

    /**
     * downloadFlag=2 is the value that every "finished" chapter query in this class matches.
     */
    public static ArrayList<AudioChapter> getFinishedChapters(Context context) {
        return DBService.getInstance(context).selectAllChapter("SELECT * FROM chapter where  downloadFlag=2");
    }

    public static List<AudioChapter> getChaptersOfBook(Context context, Long bookId) {
        return DBService.getInstance(context).selectChapter("select * from chapter where bookID=? order by chapterIndex asc", bookId);
    }

    /**
     * Counts books with currentChapterID>0; the ordering in the query has no effect on the count.
     */
    public static int countDownloadingBooks(Context context) {
        return DBService.getInstance(context).selectAllDownFinishCount("select * from book where currentChapterID>0 order by _id desc");
    }

    public static boolean hasChapterOfBook(Context context,Long bookID){
        // The limit of 1 is enough because the caller only needs to know whether at least one
        // chapter exists.
        return DBService.getInstance(context).selectChapterExist("select * from chapter where bookID=? order by chapterIndex limit 1", bookID);
    }

    public static int countFinishedChapters(Context context) {
        return DBService.getInstance(context).selectAllDownFinishCount("select * from chapter where downloadFlag=2");
    }

    public static List<AudioChapter> getFinishedChaptersOfBook(Context context, Long bookId){
        return DBService.getInstance(context).selectChapter("select * from chapter where bookID=? and downloadFlag=2 order by chapterIndex asc", bookId);
    }

    public static int countFinishedChaptersOfBook(Context context, Long bookId) {
        // The book id is placed directly into the SQL text rather than bound, unlike
        // getFinishedChaptersOfBook.
        return DBService.getInstance(context).selectAllDownFinishCount("select * from chapter where downloadFlag=2 and bookID=" + bookId);
    }

    public static AudioBook getBookByID(Context context, Long bookId) {
        return DBService.getInstance(context).selectOneBookByBookID("select * from book where bookID=?", bookId);
    }

    public static void deleteAllUsers(Context context) {
        DBService.getInstance(context).deleteUser();
    }

    /**
     * The collection methods share the class lock, so a status read cannot run during a status
     * update made through this facade.
     */
    public static synchronized int getBookCollectStatus(Context context, Long bookID) {
        return DBService.getInstance(context).checkBookCollectStatus(bookID);
    }
    public static synchronized ArrayList<AudioBook> getCollectedBooks(Context context, int turnpage)
    {
        return DBService.getInstance(context).checkBookCollect(turnpage);
    }
    public static synchronized void setBookCollectStatus(Context context, Long bookId, int collectstatus,boolean cliced) {
        DBService.getInstance(context).updateBookCollectStatus(bookId, collectstatus,cliced);
    }

    public static ArrayList<AudioBook> getRecentDownloadedBooks(Context context, int limit, int turnpage) {
        // The query returns the newest books by _id among those with currentChapterID>0, capped at
        // limit rows; for example, limit 5 returns at most five books.
        return DBService.getInstance(context).selectAllDownFinish("select * from book where currentChapterID>0 order by _id desc limit "+limit);
    }

    public static synchronized void addChapter(Context context,Long bookid,AudioChapter chapter) {
        DBService.getInstance(context).insertOneChapter(bookid, chapter);
    }

    public static synchronized void updateChapterTime(Context context,Long bookid,Long chapterid,Long chaptertime) {
        DBService.getInstance(context).updateOneChapterTime(bookid, chapterid, chaptertime);
    }

    public static synchronized void addChapters(Context context,Long bookid,List<AudioChapter> chapterlist) {
        DBService.getInstance(context).insertChapter(bookid, chapterlist);
    }

    public static ArrayList<AudioChapter> getDownloadingChapters(Context context) {
        // Matches chapters still in progress: any positive downloadFlag except 2, plus -1. For
        // example, flags 1 and -1 are included, while 0 and 2 are not.
        return DBService.getInstance(context).selectAllChapter("select * from chapter where (downloadFlag > 0 and downloadFlag <> 2) or downloadFlag=-1");
    }

    public static List<AudioChapter> getChaptersLimit(Context context, Long bookId, int limit) {
        // Unlike getRecentDownloadedBooks, the limit here is bound as a query parameter.
        return DBService.getInstance(context).selectLimitChapter("select * from chapter where bookID=? order by chapterIndex asc limit ?", bookId, limit);
    }

    /**
     * Runs only if the book still has at least one chapter with downloadFlag>0 and the given list
     * is not empty; otherwise it returns without doing anything. It then works through the given
     * list, not the queried rows. For each chapter it deletes the audio file at the standard path
     * and the one at the recorded filePath, removes the finished-download record by chapter URL,
     * and sets the download state to 0. list must not be null, because its size is read before
     * anything else.
     */
    public static synchronized void removeBookChapters(Context context, AudioBook book, List<AudioChapter> list) {
        DBService dbo = DBService.getInstance(context);
        ArrayList<AudioChapter> chapterArrayList = dbo.selectAllChapter("SELECT * FROM chapter where  downloadFlag>0 and bookid="+book.getBookid());
        if(chapterArrayList != null && chapterArrayList.size()>0 && list.size()>0) {
            for (int i = 0; i < list.size(); i++) {
                AudioChapter chapter = list.get(i);
                LogUtil.error("removeBook","chapterArrayList"+chapter.getChapterid());
                // Each chapter's own bookid builds the path; for example, bookid 12 and chapterid
                // 34 give MUSIC_AUDIO_PATH + "12/12_34.mp3".
                String delflie = WelmezaDataConst.MUSIC_AUDIO_PATH + chapter.getBookid() + "/" + chapter.getBookid() + "_" + chapter.getChapterid() + ".mp3";
                LogUtil.debug("removeBook","delflie:"+delflie);
                File f = new File(delflie);
                // The isFile check skips directories and missing paths; a file that fails to
                // delete does not stop the database updates further down.
                if(f.isFile() && f.exists()){
                    f.delete();
                }
                // The recorded filePath can differ from the standard path, so it is deleted
                // separately when it is present.
                if(chapter.getFilePath()!=null){
                    File f2 = new File(chapter.getFilePath());
                    if(f2.isFile() && f2.exists()){
                        f2.delete();
                    }
                }
                LogUtil.error("removeBook","del:"+chapter.getBookid()+chapter.getChaptername());
                dbo.removeDownloadFinishedClear(list.get(i).getChapterurl());
                // Resetting the state to 0 takes the chapter out of the downloadFlag>0 queries,
                // such as the check at the top of this method.
                dbo.updateDownloadState(chapter.getBookid(), chapter.getChapterid(), chapter.getFilePath(), 0);
            }
        }else{
            return;
        }
    }

    public static synchronized void saveChapter(Context _context, AudioChapter chapter) {
        DBService.getInstance(_context).insertFindOneChapter(chapter);
    }

    /**
     * Returns CacheJsonDao's success flag and takes the same lock as loadCache.
     */
    public static synchronized boolean saveCache(Context context, CacheJson returnjson){
        return CacheJsonDao.getInstance(context).save(returnjson);
    }
}
