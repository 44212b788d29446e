/*
 * Holds the JSON key names and query parameter names used by DataController, grouped by part of
 * the reply: base status, paging, content array, response header, categories, search, books,
 * chapters, login and feedback. Several values repeat under different names, such as typeid and
 * vip.
 */
package cn.welmeza.data.json;

/**
 * 数据操作的基类Json常量
 */
public class DataJsonConst {

	// JSON基类常量
	public static final String JSON_BASE_CODE = "code";

	/**
	 * When code and info both appear, DataController treats the reply as a status reply: the
	 * feedback result, the update result, or a chapter-list error.
	 */
	public static final String JSON_BASE_INFO = "info";

	// 分页基类常量
	public static final String JSON_PAGE_CURPAGENO = "curPageNo";

	public static final String JSON_PAGE_CURPAGESIZE = "curPageSize";

	/**
	 * pageNo and pageSize are sent as query parameters, and DataController leaves their values
	 * empty when an Integer argument is null.
	 */
	public static final String JSON_PAGE_PAGENO = "pageNo";

	public static final String JSON_PAGE_PAGESIZE = "pageSize";

	public static final String JSON_PAGE_PRIORPAGENO = "priorPageNo";

	public static final String JSON_PAGE_NEXTPAGENO = "nextPageNo";

	public static final String JSON_PAGE_HASPRIORPAGE = "hasPriorPage";

	public static final String JSON_PAGE_HASNEXTPAGE = "hasNextPage";

	public static final String JSON_PAGE_TOTALCOUNT = "totalCount";

	public static final String JSON_PAGE_TOTALPAGE = "totalPage";

	/**
	 * firstresult and maxresult are the window parameters of the incremental chapter request, used
	 * there in place of pageNo and pageSize.
	 */
	public static final String JSON_PAGE_FIRSTRESULT = "firstresult";

	public static final String JSON_PAGE_MAXRESULT = "maxresult";

	// 返回类型被包括的json_array
	public static final String JSON_CONTENT_CONTENT = "content";

	// 头部常量

	public static final String JSON_RESP_HEADER_VERSION = "curversion";

	/**
	 * vip is read from the nested response_header object, while curversion above is read from the
	 * top level of the reply.
	 */
	public static final String JSON_RESP_HEADER_VIP = "vip";

	// typelist常量(图书类型)

	public static final String JSON_TYPELIST_TYPELIST = "typelist";

	/**
	 * typeid is the query parameter of the category book list and has the same value as
	 * JSON_BOOK_TYPEID.
	 */
	public static final String JSON_TYPELIST_TYPEID = "typeid";

	public static final String JSON_TYPELIST_TYPENAME = "typename";

	public static final String JSON_TYPELIST_AMOUNT = "amount";

	public static final String JSON_TYPELIST_INDEX = "index";

	// 搜索常量

	public static final String JSON_SEARCH_SEARCHNAME = "searchName";

	// 图书信息常量

	public static final String JSON_BOOK_BOOKID = "bookid";

	public static final String JSON_BOOK_BOOKNAME = "bookname";

	public static final String JSON_BOOK_TYPEID = "typeid";

	public static final String JSON_BOOK_TYPENAME = "typename";

	public static final String JSON_BOOK_PICURL = "picurl";

	public static final String JSON_BOOK_AUTHOR = "author";

	public static final String JSON_BOOK_BROADCASTER = "broadcaster";

	public static final String JSON_BOOK_ISSUMMARY = "issummary";

	public static final String JSON_BOOK_SUMMARY = "summary";

	public static final String JSON_BOOK_ISCHAPTERS = "ischapters";

	public static final String JSON_BOOK_ADDTIME = "addtime";

	public static final String JSON_BOOK_PRICETYPE = "pricetype";

	public static final String JSON_BOOK_FINISHED = "finished";

	public static final String JSON_BOOK_EXCELENT = "excelent";

	public static final String JSON_BOOK_HITS = "hits";

	public static final String JSON_BOOK_EPISODENUM = "episodenum";

	/**
	 * bookInfoJson holds the book object and bookchapterInfoJsons the chapter array, both at the
	 * top level of a bookinfo reply.
	 */
	public static final String JSON_BOOK_BOOKINFOJSON = "bookInfoJson";

	public static final String JSON_BOOK_BOOKCHAPTERINFOJSONS = "bookchapterInfoJsons";

	// 章节信息常量
	public static final String JSON_CHAPTER_CHAPTERID = "chapterid";

	public static final String JSON_CHAPTER_CHAPTERNAME = "chaptername";

	public static final String JSON_CHAPTER_CHAPTERINDEX = "chapterindex";

	public static final String JSON_CHAPTER_CHAPTERURL = "chapterurl";

	public static final String JSON_CHAPTER_AUDIOLENGTH = "audiolength";

	public static final String JSON_CHAPTER_FILESIZE = "filesize";

	public static final String JSON_CHAPTER_GRADE = "grade";

	// 用户登录信息常量
	public static final String JSON_USER_LOGIN_RESULT_SID = "sid";

	public static final String JSON_USER_LOGIN_RESULT_USERID = "userid";

	/**
	 * Same string as JSON_RESP_HEADER_VIP.
	 */
	public static final String JSON_USER_LOGIN_RESULT_VIP = "vip";

	public static final String JSON_USER_LOGIN_RESULT_VIP_STARTTIME = "vipstarttime";

	public static final String JSON_USER_LOGIN_RESULT_VIP_ENDTIME = "vipendtime";

	public static final String JSON_USER_LOGIN_RESULT_VIRTUAL = "virtualbalance"; //虚拟币余额
	/**
	 * A second spelling of the balance key; getAnyInfoPacket checks virtualbalance first and falls
	 * back to this one.
	 */
	public static final String JSON_USER_LOGIN_RESULT_VIRTUAL1 = "virtualbanlance"; 
	//用户意见反馈
	public static final String JSON_USER_FEEDBACK_EMAIL = "email"; //用户反馈邮箱
	public static final String JSON_USER_FEEDBACK_BACKINFO = "backinfo"; //产品反馈意见
}
