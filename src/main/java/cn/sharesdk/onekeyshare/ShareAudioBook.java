/*
 * Builds and launches a share of one audio book chapter. The singleton first writes a bundled
 * drawable to a fallback image file whose path is kept in TEST_IMAGE. showShare then fills a
 * OnekeyShare with a link carrying the book id and chapter index, localized text, and an image
 * path. initImagePath must run before showShare, or the fallback path is null.
 */
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import cn.welmeza.data.model.AudioBook;
import cn.welmeza.util.WelmezaDataConst;

import com.VELDALIA.listen.R;
import com.VELDALIA.listen.share.ShareCustomizer;

import java.io.File;
import java.io.FileOutputStream;

public class ShareAudioBook {
	private static ShareAudioBook shareAudioBook;

	/**
	 * Ends with the query separator so showShare can append its parameters directly.
	 */
	private static String serverUrl ="http://share.example/wap/share.jsp?";
	private ShareAudioBook() {

	}

	public static ShareAudioBook getShareAudioBook() {
		if (shareAudioBook == null) {
			shareAudioBook = new ShareAudioBook();
		}
		return shareAudioBook;
	}

	/**
	 * Static, so it is shared by every caller; initImagePath sets it and resets it to null on any
	 * failure.
	 */
	public static String TEST_IMAGE;
	private static final String FILE_NAME = "/unknown_book.png";

	public void initImagePath(Activity activity) {
		try {
			// Uses the external storage root when it is mounted and present, otherwise the app's
			// private files directory.
			if (Environment.MEDIA_MOUNTED.equals(Environment
					.getExternalStorageState())
					&& Environment.getExternalStorageDirectory().exists()) {
				TEST_IMAGE = Environment.getExternalStorageDirectory()
						.getAbsolutePath() + FILE_NAME;
			} else {
				TEST_IMAGE = activity.getApplication().getFilesDir()
						.getAbsolutePath() + FILE_NAME;
			}
			File file = new File(TEST_IMAGE);
			// Deleting first means the image is rewritten from the drawable on each call; if
			// delete fails, the old file is kept and not rewritten.
			if(file.exists()){
				file.delete();
			}
			if (!file.exists()) {
				file.createNewFile();
				Bitmap pic = BitmapFactory.decodeResource(
						activity.getResources(), R.drawable.share_des_pic);
				FileOutputStream fos = new FileOutputStream(file);
				// The bytes are JPEG at quality 100, whatever the file extension.
				pic.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
				fos.close();
			}
		} catch (Throwable t) {
			t.printStackTrace();
			TEST_IMAGE = null;
		}
	}

	//silent不使用用户提供平台列表直接分享
	public void showShare(boolean silent, String platform,Activity activity,AudioBook book,String chapterindex) {
		// Example: book id 42 and chapter "3" give the base plus "bookid=42&chapterindex=3";
		// chapterindex is appended unencoded.
		String url = serverUrl+"bookid="+book.getBookid()+"&chapterindex="+chapterindex;
		OnekeyShare oks = new OnekeyShare();
		oks.setNotification(R.drawable.ic_launcher, activity.getString(R.string.app_name));
		oks.setTitle(activity.getString(R.string.share));
		oks.setTitleUrl( url);
		oks.setText(activity.getString(R.string.share_format_shareadiobook, book.getBookname()));
		oks.setBookid(book.getBookid()+"");
		oks.setChapterindex(chapterindex);
		oks.setTextShortUrl(url);
		oks.setUrl(url);
		oks.setSite("悦听书苑");
		oks.setSiteUrl(url);
		
		// Prefers the book's own cover at PICTURE_PATH/<bookid>.png and otherwise falls back to
		// TEST_IMAGE.
		String bookpath = WelmezaDataConst.PICTURE_PATH+"/"+book.getBookid()+".png";
		File bookpic = new File(bookpath);
		if(bookpic.exists()){
			oks.setFilePath(bookpath);
			oks.setImagePath(bookpath);
		}else{
			oks.setFilePath(TEST_IMAGE);
			oks.setImagePath(TEST_IMAGE);
		}
		
		oks.setComment(activity.getString(R.string.share_comment));
		oks.setVenueName("悦听书苑");
		oks.setVenueDescription("This is a beautiful place!");
		oks.setSilent(silent);
		// A null platform leaves the platform unset.
		if (platform != null) {
			oks.setPlatform(platform);
		}
		oks.setShareContentCustomizeCallback(new ShareCustomizer());
		oks.show(activity);
		
	}
}
