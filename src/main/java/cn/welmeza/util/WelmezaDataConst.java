/*
 * Builds the storage directory paths under the external storage root and creates them when the
 * class loads. setSdPath moves them to another root and creates them again. Also holds the
 * database version, shared flags and enums that pick how book lists and comments are queried.
 */
package cn.welmeza.util;

import android.os.Environment;
import android.os.Handler;

import java.io.File;

public class WelmezaDataConst {
	/**
	 * 数据库版本
	 */
	public static final int DATABASE_VERSION = 8;
	/**
	 * sd卡根目录
	 */
	public static String sdPath = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/";

	/**
	 * setSdPath has a parameter with the same name, so that method neither reads nor changes this
	 * field.
	 */
	public static String sdPath1 = Environment.getRootDirectory() + "/";
	/**
	 * 音频存放目录
	 */
	public static String AUDIO_PATH_VALUE = "welmeza/audio/";
	/**
	 * 图片存放目录
	 */
	public static String PICTURE_PATH_VALUE = "welmeza/picture/";
	/**
	 * apk下载目录
	 */
	public static String DOWNLOAD_APK_VALUE = "welmeza/apkdownload/";
	/**
	 * A bare file name, not joined to any directory in this class.
	 */
	public static String AUDIO_DATA_FILE_NAME = "bookAudioData.txt";
	/**
	 * 音频存放目录
	 */
	public static String MUSIC_AUDIO_PATH = sdPath + AUDIO_PATH_VALUE;

	/**
	 * For sdPath "/x/" this gives "/x/welmeza/picture/".
	 */
	public static String PICTURE_PATH = sdPath + PICTURE_PATH_VALUE;
	/**
	 * apk下载目录
	 */
	public static String DOWNLOAD_APK = sdPath + DOWNLOAD_APK_VALUE;

	static {
		// Runs on the first use of any member, so the three directories exist before any path is
		// read.
		makeFileDir();
	}

	/**
	 * mkdirs also creates missing parent directories, and existing directories are skipped.
	 */
	private static void makeFileDir() {
		// 初始化文件存放路径
		File picFile = new File(PICTURE_PATH);
		if (!picFile.exists()) {
			picFile.mkdirs();
		}
		File musicfile = new File(MUSIC_AUDIO_PATH);
		if (!musicfile.exists()) {
			musicfile.mkdirs();
		}
		File apkFile = new File(DOWNLOAD_APK);
		if (!apkFile.exists()) {
			apkFile.mkdirs();
		}
	}

	/**
	 * Adds the slash itself, so pass the root without one: "/mnt/x" gives MUSIC_AUDIO_PATH
	 * "/mnt/x/welmeza/audio/". All three derived paths must be rebuilt here because they were
	 * joined once from the old sdPath.
	 */
	public static void setSdPath(String sdPath1) {
		sdPath = sdPath1 + "/";
		MUSIC_AUDIO_PATH = sdPath + AUDIO_PATH_VALUE;
		PICTURE_PATH = sdPath + PICTURE_PATH_VALUE;
		DOWNLOAD_APK = sdPath + DOWNLOAD_APK_VALUE;
		makeFileDir();
	}

	public static boolean needUserconfirm = false;

	/**
	 * A shared static Handler that stays null until some code assigns it.
	 */
	public static Handler tipHandler;

	public static enum UserCommentType {
		/**
		 * 根据书籍id获取评论，分页查询
		 */
		ByBookId,
		/**
		 * 获取所有根据id获取评论，分页查询
		 */
		ByUserId
	}

	public static enum BookPacketType {
		/**
		 * 网络获取，按时间降序排序,热门推荐,点击“更多”获取的数据列表,数据往期阅读字段name用“beforebooklist”
		 */
		ByAddTime,
		/**
		 * 精品公告 ,从本地查询,数据往期阅读字段serials用“booklist”
		 */
		ByBoutique,
		/**
		 * 网络获取，下载数降序排序,精品公告,点击“更多”获取的数据列表,数据往期阅读字段name用“beforebooklist”
		 */
		ByPrevalent,
		/**
		 * 根据字符获取
		 */
		BySearch,
		/**
		 * 根据类别获取
		 */
		ByCategory
	}
}
