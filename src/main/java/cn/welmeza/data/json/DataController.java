/*
 * Fetches audiobook data from a server and turns the JSON replies into model objects handed to
 * result listeners. Each public method stores its listener in the inherited listener field, builds
 * a relative request path with query parameters, and fetches a JSONObject through the inherited
 * getJSONByGet helpers or HttpClientUtil. It then calls onReceive with the parsed result and a
 * Bundle of header values, or onReceiveFailed with a code and message. The codes are -2 for
 * missing data, -6 for exceptions, 1 for unchanged categories, or the server's own code. Listeners
 * are called on the calling thread before the method returns.
 */
package cn.welmeza.data.json;

import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import app.request.PageResult;
import app.net.http.HttpClientUtil;
import app.request.JsonRequest;

import app.request.listener.ResultListener;

import cn.welmeza.data.model.AudioBook;
import cn.welmeza.data.model.AudioCategory;
import cn.welmeza.data.model.AudioChapter;
import cn.welmeza.util.WelmezaDataConst.BookPacketType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 数据请求的主要类
 */
public class DataController extends JsonRequest {

	/**
	 * Endpoint names that go before the '?' of each request path; getBooksPacket picks one of five
	 * of them by BookPacketType.
	 */
	private final String URL_TYPELIST = "typelist";// 类别列表

	private final String URL_BOOKINFO = "bookinfo";// 图书信息

	private final String URL_FRESHBOOKLIST = "freshbooklist";// 最新图书列表

	private final String URL_BOUTIQUEBOOKLIST = "boutiquebooklist";// 精品图书列表

	private final String URL_POPULARBOOKLIST = "popularbooklist";// 推荐图书列表

	private final String URL_TYPEBOOKLIST = "typebooklist";// 听书指定类别图书列表

	private final String URL_SEARCHBOOKLIST = "searchbooklist";// 听书搜索图书列表

	private final String URL_BOOKCHAPTERLIST = "bookchapterlist";// 指定图书的章节列表

	private final String URL_BOOKCHAPTERLISTINC = "bookchapterlistinc";// 指定图书的章节列表(增量更新)
	
	private final String URL_USERFEEDBACK = "userfeedback";//用户意见反馈
	
	private final String URL_VERSIONUPDATE = "versionupdate";//应用客户端自动更新
	
	
	public static String jsonResult_update;//json更新数据
	/**
	 * 获取更新的应用信息
	 * 
	 * @param listener
	 */
		public void getApkUpdate(
	    final ResultListener<JSONObject> listener){
	  this.listener = listener;
	  
	  try {
		  // The returned Bundle holds the raw reply body as a string under "data" and the response
		  // headers as a nested Bundle under "header".
		  Bundle header = HttpClientUtil.requestBundle(URL_VERSIONUPDATE, new Bundle(), null, true);
		  Bundle header_info = header.getBundle("header");
		  JSONObject json = new JSONObject(header.getString("data"));
		  // Only a body carrying both code and info is delivered, and it is passed whole, so the
		  // listener must read code itself to tell success from failure; a body lacking either key
		  // produces no callback at all.
		  if (json.has(DataJsonConst.JSON_BASE_CODE) && json.has(DataJsonConst.JSON_BASE_INFO)) {
				listener.onReceive(json, header_info);
			}
	} catch (Exception e) {
		e.printStackTrace();
		// Errors here report code 0, unlike the -6 used by the other methods.
		listener.onReceiveFailed(0, e.getMessage());
	}
}
	

	/**
	 * 用户反馈意见接口
	 * 
	 * @param email
	 *            用户提交邮箱
	 * @param backinfo
	 *            用户反馈意见
	 * @param listener
	 *            结果监听器
	 */
	public void addUserFeedback(String email, String backinfo, final ResultListener<Boolean> listener) {
		this.listener = listener;

		// Email and feedback text travel in params, the third argument of requestString, while
		// param, the second, carries only an empty qqopenid.
		Bundle params = new Bundle();
		params.putString("email", email);
		params.putString("backinfo", backinfo);
		try {

				Bundle param = new Bundle();
				param.putString("qqopenid", "");

				JSONObject jsonObject = new JSONObject(HttpClientUtil.requestString(URL_USERFEEDBACK, param, params));
				// Server code 0 yields onReceive(true); any other code is forwarded together with
				// the server's info text. A reply lacking code or info produces no callback.
				if (jsonObject.has(DataJsonConst.JSON_BASE_CODE) && jsonObject.has(DataJsonConst.JSON_BASE_INFO)) {
					if (listener != null)
						if (jsonObject.getInt(DataJsonConst.JSON_BASE_CODE) == 0) {
							listener.onReceive(true, null);
						} else {
							listener.onReceiveFailed(jsonObject.getInt(DataJsonConst.JSON_BASE_CODE),
									jsonObject.getString(DataJsonConst.JSON_BASE_INFO));
							return;
						}

				}
		} catch (Exception e) {
			// -6 covers any exception, including reply text that the JSONObject constructor cannot
			// parse.
			e.printStackTrace();
			if (listener != null)
				listener.onReceiveFailed(-6, e.getMessage());
		}
	}

	
	
	/**
	 * 获取所有的图书类别
	 * 
	 * @param extraJson
	 *            扩展JSON
	 * @param listener
	 *            异步结果监听器
	 */
	public void getCategorys(final String extraJson, final ResultListener<PageResult<AudioCategory>> listener) {
		this.listener = listener;
		try {

			// extraJson is passed unchanged to getJSONByGet along with the typelist path.
			JSONObject jsonObject = getJSONByGet(URL_TYPELIST, extraJson);// 获取图书类别
			if (jsonObject == null && listener != null)
				listener.onReceiveFailed(-2, "获取数据出错");
			else if (!jsonObject.has(DataJsonConst.JSON_TYPELIST_TYPELIST) && listener != null) {
				listener.onReceiveFailed(1, "服务器数据无变化");
			} else {

				JSONArray jsonArray = jsonObject.getJSONArray(DataJsonConst.JSON_TYPELIST_TYPELIST);
				List<AudioCategory> dataList = new ArrayList<AudioCategory>();
				// 防止出现一个请求无返回数据
				if ((jsonArray == null || jsonArray.length() == 0) && listener != null) {
					listener.onReceiveFailed(1, "服务器数据无变化");
					return;
				}
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject json = jsonArray.getJSONObject(i);
					AudioCategory item = new AudioCategory(json);
					dataList.add(item);
				}

				// The version comes from the top-level curversion key. If that key is missing,
				// getString throws, and the catch below reports the failure to the listener.
				PageResult<AudioCategory> dataPageResult = new PageResult<AudioCategory>(null,
						jsonObject.getString(DataJsonConst.JSON_RESP_HEADER_VERSION));

				// All categories arrive as one page, so total count and page size both equal the
				// list length; for example, 12 entries give totalCount 12 and pageSize 12.
				dataPageResult.setTotalCount(dataList.size());
				dataPageResult.setPageSize(dataList.size());
				dataPageResult.setList(dataList);

				// Only the vip value is copied out of an optional response_header object; without
				// that object, or without the vip key, the Bundle passed to the listener stays
				// empty.
				JSONObject http_header = null;
				if (jsonObject.has("response_header"))
					http_header = jsonObject.getJSONObject("response_header");
				Bundle header_info = new Bundle();
				if (http_header != null) {
					if (http_header.has(DataJsonConst.JSON_RESP_HEADER_VIP)) {
						header_info.putString(DataJsonConst.JSON_RESP_HEADER_VIP,
								http_header.getString(DataJsonConst.JSON_RESP_HEADER_VIP));
					}
				}
				if (listener != null)
					listener.onReceive(dataPageResult, header_info);
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (listener != null)
				listener.onReceiveFailed(-6, e.getMessage());
		}
	}

	/**
	 * 获取指定图书信息
	 * 
	 * @param bookid
	 *            图书ID
	 * @param issummary
	 *            是否需要简介
	 * @param isChapters
	 *            是否需要章节信息
	 * @param pageNo
	 *            页次
	 * @param pageSize
	 *            页大小
	 * @param listener_book
	 *            图书异步结果监听器
	 * @param listener_chapter
	 *            章节异步结果监听器
	 */
	public void getBookInfo(Long bookid, boolean issummary, boolean isChapters, Integer pageNo, Integer pageSize,
			final ResultListener<AudioBook> listener_book, final ResultListener<PageResult<AudioChapter>> listener_chapter) {
		this.listener = listener_book;

		StringBuilder url = new StringBuilder();

		// Builds for example bookinfo?bookid=42&issummary=1&ischapters=0&pageNo=&pageSize=20:
		// booleans become 1 or 0, and a null page number or size leaves an empty value instead of
		// dropping the parameter.
		url.append(URL_BOOKINFO + "?").append(DataJsonConst.JSON_BOOK_BOOKID + "=").append(bookid).append("&")
				.append(DataJsonConst.JSON_BOOK_ISSUMMARY + "=").append(issummary ? 1 : 0).append("&")
				.append(DataJsonConst.JSON_BOOK_ISCHAPTERS + "=").append(isChapters ? 1 : 0).append("&")
				.append(DataJsonConst.JSON_PAGE_PAGENO + "=").append(pageNo == null ? "" : pageNo).append("&")
				.append(DataJsonConst.JSON_PAGE_PAGESIZE + "=").append(pageSize == null ? "" : pageSize);

		// Records whether listener_book already got onReceive, so that the catch block does not
		// also send it a failure.
		boolean bookDelivered = false;
		try {
			// The extra JSON argument is empty here, unlike in getCategorys and getBooksPacket.
			JSONObject jsonObject = getJSONByGet(url.toString(), "");
			if (jsonObject == null && listener_book != null)
				listener_book.onReceiveFailed(-2, "获取数据失败");
			else if (!jsonObject.has(DataJsonConst.JSON_BOOK_BOOKINFOJSON) && listener_book != null)
				listener_book.onReceiveFailed(-2, "获取图书信息失败");
			else {

				JSONObject bookJsonObject = jsonObject.getJSONObject(DataJsonConst.JSON_BOOK_BOOKINFOJSON);

				JSONObject http_header = null;
				if (jsonObject.has("response_header"))
					http_header = jsonObject.getJSONObject("response_header");
				Bundle header_info = new Bundle();
				if (http_header != null) {
					if (http_header.has(DataJsonConst.JSON_RESP_HEADER_VIP)) {
						header_info.putString(DataJsonConst.JSON_RESP_HEADER_VIP,
								http_header.getString(DataJsonConst.JSON_RESP_HEADER_VIP));
					}
				}
				// The book is delivered before the chapters. If the chapter array is then missing,
				// the chapter listener receives onReceiveFailed.
				if (listener_book != null) {// 返回图书信息
					AudioBook book = new AudioBook(bookJsonObject);
					// A requested summary must exist in bookInfoJson, because getString throws
					// otherwise and the request ends with -6; an empty summary is replaced by the
					// placeholder text for no summary.
					if (issummary) {
						String summary = bookJsonObject.getString(DataJsonConst.JSON_BOOK_SUMMARY);
						summary = summary == null || summary.equals("") ? "暂无简介" : summary;
						book.setSummary(summary);
					} else {
						book.setSummary("");
					}
					bookDelivered = true;
					listener_book.onReceive(book, header_info);
				}

				// Chapters are read from the top level of the reply, not from bookInfoJson, yet
				// each chapter is given the bookid taken from bookInfoJson.
				if (isChapters) {// 返回章节信息
					if (!jsonObject.has(DataJsonConst.JSON_BOOK_BOOKCHAPTERINFOJSONS)
							&& listener_chapter != null) {
						listener_chapter.onReceiveFailed(-2, "获取章节内容失败");
						return;
					}

					if (listener_chapter != null) {
						JSONArray chapterArray = jsonObject.getJSONArray(DataJsonConst.JSON_BOOK_BOOKCHAPTERINFOJSONS);
						// The version is empty and the whole chapter array forms one page, so
						// totalCount and pageSize both equal its length.
						PageResult<AudioChapter> pageResult = new PageResult<AudioChapter>(null, "");
						List<AudioChapter> chapterList = new ArrayList<AudioChapter>();
						for (int i = 0; i < chapterArray.length(); i++) {
							JSONObject json = chapterArray.getJSONObject(i);
							AudioChapter chapter = new AudioChapter(json);
							chapter.setBookid(bookJsonObject.getLong(DataJsonConst.JSON_BOOK_BOOKID));
							chapterList.add(chapter);
						}
						pageResult.setTotalCount(chapterList.size());
						pageResult.setPageSize(chapterList.size());
						pageResult.setList(chapterList);
						listener_chapter.onReceive(pageResult, header_info);
					}
				}
			}

		} catch (Exception e) {
			// Exceptions are reported with -6 to each listener that has not yet had a result.
			e.printStackTrace();
			if (!bookDelivered && listener_book != null)
				listener_book.onReceiveFailed(-6, e.getMessage());
			// The chapter listener is sent the failure whenever chapters were requested, whichever
			// step threw.
			if (isChapters && listener_chapter != null)
				listener_chapter.onReceiveFailed(-6, e.getMessage());
		}
	}

	/**
	 * 获取图书信息列表
	 * 
	 * @param type
	 *            获取列表类型
	 * @param listener
	 *            异步结果监听器
	 */
	public void getBooksPacket(BookPacketType type, Integer pageNo, Integer pageSize, String content,
			String extraJson, final ResultListener<PageResult<AudioBook>> listener) {
		StringBuilder url = new StringBuilder();

		this.listener = listener;

		// Each type picks its endpoint; ByCategory adds typeid=content and BySearch adds
		// searchName, both ending with '&' so the paging parameters appended below join correctly.
		switch (type) {
		case ByAddTime:// 获取最近更新的图书列表
			url.append(URL_FRESHBOOKLIST + "?");
			break;
		case ByBoutique:// 获取精品推荐的图书列表
			url.append(URL_BOUTIQUEBOOKLIST + "?");
			break;
		case ByPrevalent:// 获取大家推荐的图书列表
			url.append(URL_POPULARBOOKLIST + "?");
			break;
		case ByCategory:// 获取指定类别的图书列表
			url.append(URL_TYPEBOOKLIST + "?").append(DataJsonConst.JSON_TYPELIST_TYPEID + "=").append(content)
					.append("&");
			break;
		case BySearch:// 获取指定搜到的图书列表
			// The search text is Base64-encoded from its default-charset bytes, and the line
			// breaks that Base64.DEFAULT inserts, including the trailing one, are stripped so the
			// value stays on one URL line.
			String searchname_temp = Base64.encodeToString(content.getBytes(), Base64.DEFAULT);
			String searchname = searchname_temp.replaceAll("\n", "");

			url.append(URL_SEARCHBOOKLIST + "?").append(DataJsonConst.JSON_SEARCH_SEARCHNAME + "=")
					.append(searchname).append("&");
			break;
		}
		url.append(DataJsonConst.JSON_PAGE_PAGENO + "=").append(pageNo == null ? "" : pageNo).append("&")
				.append(DataJsonConst.JSON_PAGE_PAGESIZE + "=").append(pageSize == null ? "" : pageSize);

		try {

			JSONObject jsonObject = getJSONByGet(url.toString(), extraJson);
			if (jsonObject == null && listener != null) {
				listener.onReceiveFailed(-2, "获取数据失败");
			} else {
				JSONObject http_header = null;
				if (jsonObject.has("response_header"))
					http_header = jsonObject.getJSONObject("response_header");
				Bundle header_info = new Bundle();
				if (http_header != null) {
					if (http_header.has(DataJsonConst.JSON_RESP_HEADER_VIP)) {
						if (http_header.getString(DataJsonConst.JSON_RESP_HEADER_VIP) == null) {
							header_info.putString(DataJsonConst.JSON_RESP_HEADER_VIP, "0");
						} else {
							header_info.putString(DataJsonConst.JSON_RESP_HEADER_VIP,
									http_header.getString(DataJsonConst.JSON_RESP_HEADER_VIP));
						}
					}
				}
				// Without a response_header, vip defaults to "0", so the Bundle lacks vip only
				// when a header is present but has no vip key.
				if (http_header == null) {
					header_info.putString(DataJsonConst.JSON_RESP_HEADER_VIP, "0");
				}
				if (listener != null) {
					// curversion is optional here and defaults to empty, whereas in getCategorys
					// its absence fails the request.
					String curversion = (jsonObject.has("curversion") ? jsonObject.getString("curversion") : "");
					// The raw reply is handed to PageResult along with the version, and the paging
					// counts are not set from the list as they are in the category and chapter
					// methods.
					PageResult<AudioBook> pageResult = new PageResult<AudioBook>(jsonObject, curversion);
					List<AudioBook> bookList = new ArrayList<AudioBook>();

					// A reply with no content array still yields onReceive, with an empty list.
					if (jsonObject.has(DataJsonConst.JSON_CONTENT_CONTENT)) {

						JSONArray jsonArray = jsonObject.getJSONArray(DataJsonConst.JSON_CONTENT_CONTENT);
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject json = jsonArray.getJSONObject(i);
							AudioBook item = new AudioBook(json);
							bookList.add(item);
						}

					}
					pageResult.setList(bookList);
					listener.onReceive(pageResult, header_info);
				}
			}
		} catch (Exception e) {
			// Exceptions are reported with -6 and the exception message.
			e.printStackTrace();
			if (listener != null)
				listener.onReceiveFailed(-6, e.getMessage());
		}
	}

	/**
	 * 获取章节列表
	 * 
	 * @param bookid
	 *            图书ID
	 * @param pageNo
	 *            页次
	 * @param pageSize
	 *            页大小
	 * @param listener
	 *            数据异步结果监听器
	 */
	public void getChaptersPacket(Long bookid, String pageNo, String pageSize,
			final ResultListener<PageResult<AudioChapter>> listener) {
		StringBuilder url = new StringBuilder();

		this.listener = listener;

		// pageNo and pageSize are Strings appended as they are, so a null value becomes the text
		// "null" in the path.
		url.append(URL_BOOKCHAPTERLIST + "?").append(DataJsonConst.JSON_BOOK_BOOKID + "=").append(bookid)
				.append("&").append(DataJsonConst.JSON_PAGE_PAGENO + "=").append(pageNo).append("&")
				.append(DataJsonConst.JSON_PAGE_PAGESIZE + "=").append(pageSize);

		try {
			JSONObject jsonObject = getJSONByGet(url.toString(), "");
			if (jsonObject == null) {
				if (listener != null) {
					listener.onReceiveFailed(-2, "获取数据失败");
				}
			} else if (jsonObject.has(DataJsonConst.JSON_BASE_CODE)
					&& jsonObject.has(DataJsonConst.JSON_BASE_INFO)) {
				if (listener != null) {
					listener.onReceiveFailed(jsonObject.getInt(DataJsonConst.JSON_BASE_CODE),
							jsonObject.getString(DataJsonConst.JSON_BASE_INFO));
				}
			} else {
				PageResult<AudioChapter> pageResult = new PageResult<AudioChapter>(jsonObject, "");
				if (!jsonObject.has(DataJsonConst.JSON_CONTENT_CONTENT) && listener != null)
					listener.onReceiveFailed(-2, "内容为空,需要重定义");
				else {

					JSONArray jsonArray = jsonObject.getJSONArray(DataJsonConst.JSON_CONTENT_CONTENT);
					List<AudioChapter> chapterList = new ArrayList<AudioChapter>();
					// An empty content array fails with -2 and returns before setList, so
					// onReceive never carries an empty chapter list.
					if (jsonArray.length() != 0) {
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject json = jsonArray.getJSONObject(i);
							AudioChapter item = new AudioChapter(json);
							// Each chapter gets the requested bookid argument, not a value read
							// from the reply.
							item.setBookid(bookid);
							chapterList.add(item);
						}
					} else if (listener != null) {
						listener.onReceiveFailed(-2, "内容为空,需要重定义");
						return;
					}

					pageResult.setList(chapterList);

					JSONObject http_header = null;
					if (jsonObject.has("response_header"))
						http_header = jsonObject.getJSONObject("response_header");
					Bundle header_info = new Bundle();
					if (http_header != null) {
						if (http_header.has(DataJsonConst.JSON_RESP_HEADER_VIP)) {
							header_info.putString(DataJsonConst.JSON_RESP_HEADER_VIP,
									http_header.getString(DataJsonConst.JSON_RESP_HEADER_VIP));
						}
					}
					if (listener != null)
						listener.onReceive(pageResult, header_info);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (listener != null)
				listener.onReceiveFailed(-6, e.getMessage());
		}
	}

	/**
	 * 获取指定图书的章节增量更新信息
	 * 
	 * @param bookid
	 *            图书标识
	 * @param firstResult
	 *            第一条记录
	 * @param maxResult
	 *            最大记录
	 * @param listener
	 *            数据异步结果监听器
	 */
	public void getChaptersPacketInc(Long bookid, String firstResult, String maxResult,
			final ResultListener<PageResult<AudioChapter>> listener) {
		StringBuilder url = new StringBuilder();

		this.listener = listener;

		// Same flow as getChaptersPacket, but the request goes to the incremental endpoint and the
		// window is given as firstresult and maxresult, for example firstresult=20&maxresult=10.
		url.append(URL_BOOKCHAPTERLISTINC + "?").append(DataJsonConst.JSON_BOOK_BOOKID + "=").append(bookid)
				.append("&").append(DataJsonConst.JSON_PAGE_FIRSTRESULT + "=").append(firstResult).append("&")
				.append(DataJsonConst.JSON_PAGE_MAXRESULT + "=").append(maxResult);

		try {
			JSONObject jsonObject = getJSONByGet(url.toString(), "");
			if (jsonObject == null) {
				if (listener != null) {
					listener.onReceiveFailed(-2, "获取数据失败");
				}
			} else if (jsonObject.has(DataJsonConst.JSON_BASE_CODE)
					&& jsonObject.has(DataJsonConst.JSON_BASE_INFO)) {
				if (listener != null) {
					listener.onReceiveFailed(jsonObject.getInt(DataJsonConst.JSON_BASE_CODE),
							jsonObject.getString(DataJsonConst.JSON_BASE_INFO));
				}
			} else {
				PageResult<AudioChapter> pageResult = new PageResult<AudioChapter>(jsonObject, "");
				if (!jsonObject.has(DataJsonConst.JSON_CONTENT_CONTENT) && listener != null)
					listener.onReceiveFailed(-2, "内容为空,需要重定义");
				else {
					JSONArray jsonArray = jsonObject.getJSONArray(DataJsonConst.JSON_CONTENT_CONTENT);
					List<AudioChapter> chapterList = new ArrayList<AudioChapter>();
					if (jsonArray.length() != 0) {
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject json = jsonArray.getJSONObject(i);
							AudioChapter item = new AudioChapter(json);
							item.setBookid(bookid);
							chapterList.add(item);
						}
					} else if (listener != null) {
						listener.onReceiveFailed(-2, "内容为空,需要重定义");
						return;
					}

					pageResult.setList(chapterList);

					JSONObject http_header = null;
					if (jsonObject.has("response_header"))
						http_header = jsonObject.getJSONObject("response_header");
					Bundle header_info = new Bundle();
					if (http_header != null) {
						if (http_header.has(DataJsonConst.JSON_RESP_HEADER_VIP)) {
							header_info.putString(DataJsonConst.JSON_RESP_HEADER_VIP,
									http_header.getString(DataJsonConst.JSON_RESP_HEADER_VIP));
						}
					}
					if (listener != null)
						listener.onReceive(pageResult, header_info);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (listener != null)
				listener.onReceiveFailed(-6, e.getMessage());
		}
	}

	/**
	 * 获取任意信息
	 * 
	 * @param url
	 * @param params
	 * @param listener
	 */
	public void getAnyInfoPacket(String url, Bundle params, final ResultListener<JSONObject> listener) {
		StringBuilder urlJudgeLogin = new StringBuilder();

		this.listener = listener;

		// Every Bundle entry becomes key=value& read through getString, so the path keeps a
		// trailing '&'; for example, url "login" with uid=7 gives login?uid=7&. With null params
		// the path is just url followed by '?'.
		urlJudgeLogin.append(url + "?");
		if (params != null) {
			for (String key : params.keySet()) {
				urlJudgeLogin.append(key).append("=").append(params.getString(key)).append("&");
			}
		}

		if (params != null)
			Log.e("HTTP", urlJudgeLogin.toString());

		try {
			// This uses getJSONByGetForAnyInfo, which takes only the path and no extra JSON
			// argument.
			JSONObject jsonObject = getJSONByGetForAnyInfo(urlJudgeLogin.toString());

			if (jsonObject == null && listener != null) {
				listener.onReceiveFailed(-2, "获取数据失败");
			} else {
				JSONObject http_header = null;
				if (jsonObject.has("response_header"))
					http_header = jsonObject.getJSONObject("response_header");
				Bundle header_info = new Bundle();
				if (http_header != null) {
					if (http_header.has(DataJsonConst.JSON_RESP_HEADER_VIP)) {
						if (http_header.getString(DataJsonConst.JSON_RESP_HEADER_VIP) == null) {
							header_info.putString(DataJsonConst.JSON_RESP_HEADER_VIP, "0");
						} else {
							header_info.putString(DataJsonConst.JSON_RESP_HEADER_VIP,
									http_header.getString(DataJsonConst.JSON_RESP_HEADER_VIP));
						}
					}
					// 添加用户当前的虚拟币余额
					boolean flag = http_header.has(DataJsonConst.JSON_USER_LOGIN_RESULT_VIRTUAL);
					boolean flag1 = http_header.has(DataJsonConst.JSON_USER_LOGIN_RESULT_VIRTUAL1);
					if (flag) {
						header_info.putInt(DataJsonConst.JSON_USER_LOGIN_RESULT_VIRTUAL,
								http_header.getInt(DataJsonConst.JSON_USER_LOGIN_RESULT_VIRTUAL));
					} else if (flag1) {
						header_info.putInt(DataJsonConst.JSON_USER_LOGIN_RESULT_VIRTUAL1,
								http_header.getInt(DataJsonConst.JSON_USER_LOGIN_RESULT_VIRTUAL1));
					}
				}
				// As in getBooksPacket, a reply without response_header still reports vip as "0".
				if (http_header == null) {
					header_info.putString(DataJsonConst.JSON_RESP_HEADER_VIP, "0");
				}
				if (listener != null) {
					if (jsonObject.has("curversion")) {
						String curversion = jsonObject.getString("curversion");
					}
					listener.onReceive(jsonObject, header_info);
				}
			}

		} catch (Exception e) {
			// Any exception here reports -2 with a fixed message, not -6 with the exception text
			// as in the other methods.
			listener.onReceiveFailed(-2, "获取数据失败");
			e.printStackTrace();
		}
	}

}
