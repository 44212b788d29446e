/*
 * Gives one shared entry point for audiobook data: books, categories, chapters, feedback, update
 * checks and arbitrary URL packets go to a DataController, and QQ login goes to a UserController.
 * Each `_async` method starts a new Thread that calls the controller, and the controller reports
 * to the caller's ResultListener. The synchronous lookups pass a private listener, then return
 * whatever that listener holds once the controller call comes back. Paged requests check their
 * arguments first and report code -1 to the listener without starting a thread. User identity
 * lives in static AppConfig fields rather than in this object.
 */
package cn.welmeza.data;

import android.os.Bundle;

import app.config.AppConfig;
import app.request.PageResult;
import app.request.listener.ResultListener;
import app.log.LogUtil;

import cn.welmeza.data.json.DataController;
import cn.welmeza.data.json.UserController;
import cn.welmeza.data.model.AudioBook;
import cn.welmeza.data.model.AudioCategory;
import cn.welmeza.data.model.AudioChapter;
import cn.welmeza.data.model.AudioUserComment;
import cn.welmeza.util.WelmezaDataConst.BookPacketType;
import cn.welmeza.util.WelmezaDataConst.UserCommentType;

import org.json.JSONObject;

public class WelmezaProvider {

	/**
	 * Created on the first getInstance call, then reused for every later call.
	 */
	private static WelmezaProvider instance = null;
	//频道ID
	private int channelId = 1;
	/**
	 * Shared by every request method, whether the call runs on the caller's thread or on a thread
	 * started here.
	 */
	DataController ctrl = new DataController();
	private UserController user = new UserController();

	/**
	 * Instance field written by the listener inside getChapterByChapterIndex and read back after
	 * the controller call returns, so every lookup on the singleton shares it.
	 */
	AudioChapter tmpChapter;
	String tmpurl="";

	protected WelmezaProvider() {
		channelId = 1;
	}

	public static WelmezaProvider getInstance() {
		if (instance == null)
			instance = new WelmezaProvider();
		return instance;
	}

	public Boolean addComment(Long bookId, String content) {
		return false;
	}

	public void addComment_async(Long bookId, String content, final ResultListener<Boolean> listener) {

	}

	public Boolean addFavorite(Long bookId) {
		return false;
	}

	public void addFavorite_async(final Long bookId, final ResultListener<Boolean> listener) {

	}

	public Boolean addListenHistory(Long bookId, Long chapterId) {
		return false;
	}

	public void addListenHistory_async(final Long bookId, final Long chapterId,
			final ResultListener<Boolean> listener) {

	}

	public void addUserFeedback(final String userid, final String info,
			final ResultListener<Boolean> listener) {
		// The controller call runs on a fresh thread, and the outcome goes straight to the given
		// listener.
		new Thread() {
			public void run() {
				super.run();

				ctrl.addUserFeedback(userid,info,listener);
			}
		}.start();
	}

	/**
	 * Runs the controller request on the caller's thread; getAnyInfo_async below makes the same
	 * call on a new thread.
	 */
	public void getAnyInfo(String url , Bundle reqParams, ResultListener<JSONObject> receiver) {
		ctrl.getAnyInfoPacket(url, reqParams,receiver);
	}

	public void getAnyInfo_async(final String url , final Bundle reqParams, final ResultListener<JSONObject> receiver) {
		new Thread() {
			public void run() {
				super.run();

				ctrl.getAnyInfoPacket(url, reqParams,receiver);
			}
		}.start();
	}
	public void getApkUpdate_async(final ResultListener<JSONObject> listener){
		new Thread(){
			public void run() {
				super.run();
				ctrl.getApkUpdate(listener);
			}
		}.start();
	}
	public void getBookInfo_async(final Long bookId,final boolean isSum,final boolean isChapter,
			final Integer pageNo,final
			Integer pageSize, final ResultListener<AudioBook> bookListener, final ResultListener<PageResult<AudioChapter>> chapterListener) throws Exception {

		// A missing bookId is reported only to bookListener; chapterListener gets no callback on
		// either validation failure.
		if (bookId == null) {
			if (bookListener != null) {
				bookListener.onReceiveFailed(-1, "参数错误，bookId不允许为空");
			}
		} else {
			// Paging is optional, but if either value is given, both must be positive. For
			// example, (null, null) passes and starts the thread with nulls, while (1, null) or
			// (0, 20) fails with -1.
			if ((pageNo != null || pageSize != null)
					&& (pageNo == null || pageNo <= 0 || pageSize == null
					|| pageSize <= 0)) {
				if (bookListener != null) {
					bookListener.onReceiveFailed(-1, "参数错误，未指定页面大小或页面大小为0");
				}
			} else {
				new Thread() {
					public void run() {
						super.run();
						ctrl.getBookInfo(bookId,isSum,isChapter,pageNo,pageSize, bookListener, chapterListener);
					}
				}.start();
			}
		}
	}


	/**
	 * The result is whatever BooksPacketListener.adp holds when ctrl.getBooksPacket returns; a
	 * failure callback leaves it null.
	 */
	public PageResult<AudioBook> getBooksPacket(BookPacketType type, Integer pageNo, Integer pageSize, String sort, String classtype) {
		BooksPacketListener listener;
		listener = new BooksPacketListener();
		ctrl.getBooksPacket(type, pageNo, pageSize, sort, classtype, listener);
		return listener.adp;
	}
	public void getBooksPacket_async(final BookPacketType type, final Integer pageNo, final Integer pageSize, final String sort, final String classtype, final ResultListener<PageResult<AudioBook>> listener) {
		new Thread() {
			public void run() {
				super.run();
				ctrl.getBooksPacket(type, pageNo, pageSize, sort, classtype, listener);
			}
		}.start();
	}


	public PageResult<AudioCategory> getCategorysPacket(String id) {
		CategoryListener listener;

		listener = new CategoryListener();
		ctrl.getCategorys(id, listener);
		return listener.adp;
	}

	public void getCategorysPacket_async(final String id, final ResultListener<PageResult<AudioCategory>> listener) {
		new Thread() {
			public void run() {
				super.run();
				ctrl.getCategorys(id, listener);
			}
		}.start();
	}

	/**
	 * The chapter index is sent as the page number with page size "1", so a page holds one
	 * chapter; chapter 5 becomes the request ("5", "1").
	 */
	public AudioChapter getChapterByChapterIndex(final long bookId,final long chapter){

		// Cleared first so that a chapter found by an earlier call is not returned for this one.
		tmpChapter = null;
		ctrl.getChaptersPacket(bookId, Long.toString(chapter), "1", new ResultListener<PageResult<AudioChapter>>() {

					@Override
					public void onReceive(PageResult<AudioChapter> data,
										  Bundle params) {
						// tmpChapter is set only when exactly one item comes back. Otherwise it
						// stays null.
						if (data.getItems() != null && data.getItems().size() == 1){
							tmpChapter = data.getItems().get(0);
							LogUtil.error("WelmezaProvider.getChapterByChapterIndex,得到章节",tmpChapter.getChaptername()+"--url:"+tmpChapter.getChapterurl());
						}
					}

					@Override
					public void onReceiveFailed(int code, String info) {
						LogUtil.error("WelmezaProvider.getChapterByChapterIndex", code+info);
					}
				});

		return tmpChapter;

	}
	/**
	 * Same one-chapter request, made on a new thread; the chapter goes to listener1 with null
	 * params. If the page does not hold exactly one item, listener1 gets neither callback.
	 */
	public void getChapterByChapterIndex1(final long bookId,final long chapter, final ResultListener<AudioChapter> listener1){
		new Thread(){
			@Override
			public void run() {
				ctrl.getChaptersPacket(bookId, Long.toString(chapter), "1", new ResultListener<PageResult<AudioChapter>>() {

					@Override
					public void onReceive(PageResult<AudioChapter> data,
										  Bundle params) {
						if (data.getItems() != null && data.getItems().size() == 1){
							if(listener1!=null)
								listener1.onReceive(data.getItems().get(0), null);
						}
					}

					@Override
					public void onReceiveFailed(int code, String info) {
						if(listener1!=null)
							listener1.onReceiveFailed(code, info);
						LogUtil.error("WelmezaProvider.getChapterByChapterIndex", code+info);
					}
				});
				super.run();
			}
		}.start();

	}
	/**
	 * Takes the URL from the chapter returned by the synchronous index lookup above.
	 */
	public String getChapterUrl(final long bookId,final long chapter){
		return getChapterByChapterIndex(bookId,chapter).getChapterurl();
	}

	public PageResult<AudioChapter> getChaptersPacket(Long bookId, Integer pageNo, Integer pageSize) {
		return null;
	}

	public void getChaptersPacket_async(final Long bookId, final Integer pageNo, final Integer pageSize, final ResultListener<PageResult<AudioChapter>> listener) {
		if (bookId == null) {
			if (listener != null) {
				listener.onReceiveFailed(-1, "参数错误，bookId不允许为空");
			}
		} else {
			// Same paging rule as getBookInfo_async: both null is allowed, otherwise both must be
			// positive.
			if ((pageNo != null || pageSize != null) && (pageNo == null || pageNo <= 0 || pageSize == null || pageSize <= 0)) {
				if (listener != null) {
					listener.onReceiveFailed(-1, "参数错误，未指定页面大小或页面大小为0");
				}
			} else {
				// With a null listener, nothing is requested at all.
				if (listener != null) {
					// String.valueOf on a null Integer yields the text "null", which is what the
					// controller receives when paging is omitted.
					final String pageNo_str = String.valueOf(pageNo);
					final String pageSize_str = String.valueOf(pageSize);
					new Thread() {
						public void run() {
							super.run();
							ctrl.getChaptersPacket(bookId, pageNo_str, pageSize_str, listener);
						}
					}.start();
				}
			}
		}
	}

	/**
	 * 获取批量留言
	 *
	 * @param typeId
	 *            留言类型
	 * @param articleId
	 *            留言对象ID
	 */
	public PageResult<AudioUserComment> getCommentsPacket(
			UserCommentType typeId, int articleId) {
		return null;
	}

	/**
	 * 获取批量留言
	 *
	 * @param typeId
	 *            留言类型
	 * @param articleId
	 *            留言对象ID
	 */
	public void getCommentsPacket_async(UserCommentType typeId,
										final Integer articleId,
										final ResultListener<PageResult<AudioUserComment>> listener) {

	}

	/**
	 * Collects the outcome of a synchronous book request: success stores the page, and failure
	 * sets it to null.
	 */
	class BooksPacketListener implements ResultListener<PageResult<AudioBook>> {
		public PageResult<AudioBook> adp;

		@Override
		public void onReceive(PageResult<AudioBook> d, Bundle p) {
			adp = d;
		}

		@Override
		public void onReceiveFailed(int errorCode, String errorReason) {
			adp = null;
		}

	}

	/**
	 * Same collecting pattern as BooksPacketListener, for category pages.
	 */
	class CategoryListener implements ResultListener<PageResult<AudioCategory>> {
		public PageResult<AudioCategory> adp;

		@Override
		public void onReceive(PageResult<AudioCategory> d, Bundle p) {
			adp = d;
		}

		@Override
		public void onReceiveFailed(int errorCode, String errorReason) {
			adp = null;
		}
	}

	public Boolean removeFavorite(Long bookId) {
		return false;
	}

	public void removeFavorite_async(Long bookId,
			final ResultListener<Boolean> listener) {

	}

	/**
	 * Runs on the caller's thread, and exceptions from the UserController pass straight to the
	 * caller.
	 */
	public JSONObject qqLogin(Bundle mBundle,String access_token) throws Exception {
		return user.qqLogin(mBundle,access_token);
	}

	/**
	 * Only bookId is checked here; firstResult and maxResult are converted to strings on the new
	 * thread and passed to the incremental chapter query.
	 */
	public void getIncrementChaptersPacket_async(final Long bookId, final Integer firstResult,
						  final Integer maxResult, final ResultListener<PageResult<AudioChapter>> listener) {
		if (bookId == null) {
			if (listener != null) {
				listener.onReceiveFailed(-1, "参数错误，bookId不允许为空");
			}
		} else {



				// As in getChaptersPacket_async, a null listener means no request is started.
				if (listener != null) {
					new Thread() {
						public void run() {
							super.run();
							ctrl.getChaptersPacketInc(bookId, firstResult.toString(), maxResult.toString(), listener);
						}
					}.start();
				}

		}
	}


	/**
	 * These setters and getUserid read and write static AppConfig fields, so the values are seen
	 * process-wide by any code reading AppConfig.
	 */
	public void setUserid(String userId) {
		AppConfig.userId = userId;
	}
	public void setSid(String sid) {
		AppConfig.sid = sid;
	}
	public void setQQOpenId(String openId) {
		AppConfig.qqOpenId = openId;
	}
	public String getUserid() {
		return AppConfig.userId;
	}
}
