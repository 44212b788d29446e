/*
 * Downloads an image from a URL on a background thread, decodes it and saves it as a PNG under
 * PICTURE_PATH, then calls the callback's onComplete. The file is named by the URL string's
 * hashCode. The same URL therefore always maps to the same file, and a later download overwrites
 * the earlier one.
 */
package com.VELDALIA.listen.account;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.VELDALIA.listen.callback.ActionCallback;

import cn.welmeza.util.WelmezaDataConst;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

class ImageDownloadThread extends Thread {
	
	private final String url;
	private final ActionCallback  callback;

	ImageDownloadThread(String url, ActionCallback callback) {
		super();
		this.url = url;
		this.callback = callback;
	}

	@Override
	public void run() {
		super.run();
		InputStream ins = null;
		FileOutputStream fos = null;
		HttpURLConnection conn = null;
		try {
			URL url_ = new URL(url);
			conn = (HttpURLConnection)url_.openConnection();	
			if(conn.getResponseCode() == 200) {
				ins = conn.getInputStream();
				Bitmap bitmap = BitmapFactory.decodeStream(ins);	
 
        		// The name is a decimal int that may begin with a minus sign, and it has no
        		// extension.
        		File f =  new File(WelmezaDataConst.PICTURE_PATH + "/"+ url.hashCode());												
				if (bitmap != null) {
					fos = new FileOutputStream(f);		
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
					// onComplete fires before the stream is flushed and closed in finally. It is
					// never called on a non-200 reply, a failed decode or an exception.
					callback.onComplete();
				} 
			}
		} catch(MalformedURLException e) {
			// an invalid address leaves nothing to download
		} catch(IOException e) {
			e.printStackTrace();
		} finally{
			try {
				if (fos != null) {
					fos.flush();
					fos.close();
				}
				if (ins != null) {
					ins.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
