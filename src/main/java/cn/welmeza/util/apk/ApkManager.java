/*
 * Downloads an APK over HTTP on a background thread, reports progress through a listener, then
 * opens the system package installer. apkupdate stores the context and listener in the singleton
 * and starts a DownloadApkThread. The thread writes the shared progress field and posts messages
 * that mHandler turns into listener calls. Because the context and listener are instance fields, a
 * second apkupdate call replaces those an earlier download still reports to.
 */
package cn.welmeza.util.apk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.welmeza.util.WelmezaDataConst;
import cn.welmeza.util.apk.listener.ApkDownloadProgressListener;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class ApkManager {

	private static ApkManager instance;

	private Context context;
	ApkDownloadProgressListener progressListener;

	/**
	 * Percent written by the download thread and read in handleMessage; only the latest value is
	 * seen, so several DOWNLOAD messages can report the same number.
	 */
	int progress;
	private static final int DOWNLOAD = 1;
	private static final int DOWNLOAD_FINISH = 2;
	private static final int DOWNLOAD_ERROR = 3;
	/**
	 * Set to true when DOWNLOAD_FINISH is handled.
	 */
	public static boolean cancelUpdate = false;

	public static ApkManager getInstance() {

		if (instance == null) {
			instance = new ApkManager();
		}
		return instance;
	}

	// 下载apk
	public void apkupdate(Context context, String url, ApkDownloadProgressListener progressListener) {
		this.progressListener = progressListener;
		this.context = context;
		new DownloadApkThread(url).start();
	}

	public void installApk(File file) {
		Intent intent;
		// The finish message is queued before the installer intent starts, so onFinish(true) runs
		// on the handler's thread, apart from the install.
		mHandler.sendEmptyMessage(DOWNLOAD_FINISH);// 执行安装
		// 通过Intent安装APK文件
		intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	/**
	 * Created when the singleton is constructed, so it is bound to the looper of the thread that
	 * first calls getInstance, and listener callbacks run there.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD:
				// 设置进度条
				ApkManager.this.progressListener.onProgress(progress);;
				break;
			case DOWNLOAD_FINISH:
				Log.e("下载完成=======", "下载完成=======");
				ApkManager.cancelUpdate = true;
				ApkManager.this.progressListener.onFinish(true);
				break;
			case DOWNLOAD_ERROR:
				// Every failure reaches the listener as code 0 with an empty message, with no
				// cause.
				ApkManager.this.progressListener.onError(0,"");
				break;
			default:
				break;
			}
		};
	};

	class DownloadApkThread extends Thread {
		private String strurl;

		public DownloadApkThread(String strurl) {
			this.strurl = strurl;
		}

		// 下载文件
		public void getFileFromServer(String strPath) {
	        URL url = null;
			HttpURLConnection conn = null;
			File file = null;
			InputStream is = null;
			FileOutputStream fos = null;
			BufferedInputStream bis = null;
			boolean completed = false;
			// Every exception path leaves completed false, so the finally block reports
			// DOWNLOAD_ERROR; IllegalArgumentException is caught without logging.
			try {

				int read = 0;
				int totalRead = 0;
				// When external storage is not mounted, nothing is downloaded and the result is an
				// error.
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					url = new URL(strPath);
					conn = (HttpURLConnection) url.openConnection();
					conn.setConnectTimeout(5000);
					is = conn.getInputStream();
					// This is -1 when the server sends no length, which disables the percent
					// calculation below.
					int length = conn.getContentLength();
					// The file name is the text after the last slash, e.g. ".../app-1.2.apk" gives
					// "app-1.2.apk".
					int index = strurl.lastIndexOf("/");
					String filename = strurl.substring(index + 1, strurl.length());
					// 文件存储路径
					file = new File(WelmezaDataConst.DOWNLOAD_APK,
							filename);
					// Removing a leftover file means the output starts empty.
					if(file.exists()){
						file.delete();
					}
					
					Log.e("====path", file.getAbsolutePath());
					fos = new FileOutputStream(file);
					bis = new BufferedInputStream(is);
					byte[] buffer = new byte[1024];
					while ((read = bis.read(buffer)) != -1) {
						fos.write(buffer, 0, read);
						// 下载过程
						totalRead = totalRead + read;
						// The float cast avoids integer division; e.g. 300 of 1200 bytes gives 25.
						// An unknown length reports 0 throughout.
						int value = length > 0 ? (int) (((float) totalRead / length) * 100) : 0;
						progress = value;
						
						mHandler.sendEmptyMessage(DOWNLOAD);
					}
					fos.flush();
					// A known length must match the byte count exactly, so a connection that ends
					// early counts as incomplete.
					completed = length < 0 || totalRead == length;
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e){
				
			} finally {
				try {
					if (fos != null)
						fos.close();
					if (bis != null)
						bis.close();
					if (is != null)
						is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// 只有下载完整结束后才尝试安装
				if (completed && file != null && file.length() > 0) {
					installApk(file);
				} else {
					// Also reached after a complete download that produced an empty file.
					mHandler.sendEmptyMessage(DOWNLOAD_ERROR);
				}
			}
		}

		public void run() {
			getFileFromServer(strurl);
		}
	}
}
