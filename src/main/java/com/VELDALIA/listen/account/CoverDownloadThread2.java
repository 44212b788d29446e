/*
 * Downloads a book's cover from its picture URL on a background thread. The decoded bitmap is
 * wrapped in a SoftReference and put into the shared BookCoverCache, keyed by the book id as a
 * string. Errors are only printed, and no callback reports the outcome.
 */
package com.VELDALIA.listen.account;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.welmeza.data.model.AudioBook;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

class CoverDownloadThread2 extends Thread {
	
	private final AudioBook book;

	final BookCoverCache imageCache;


	CoverDownloadThread2(BookCoverCache imageCache, AudioBook book) {
		super();
		this.imageCache = imageCache;
		this.book = book;
	}

	@Override
	public void run() {
		super.run();
		InputStream ins = null;
		HttpURLConnection conn = null;
		try {
			URL url = new URL(book.getPicurl());
			conn = (HttpURLConnection)url.openConnection();	
			// Any status other than 200 leaves the cache untouched and raises no error.
			if(conn.getResponseCode() == 200) {
				ins = conn.getInputStream();
				Bitmap bitmap = BitmapFactory.decodeStream(ins);				
				imageCache.putCachedBitmap(book.getBookid() + "", new SoftReference<Bitmap>(bitmap));	
			}

		} catch(MalformedURLException e) {
			e.printStackTrace();
		} catch(FileNotFoundException e) {
			e.printStackTrace();
		} catch(IOException e) {
			e.printStackTrace();
		} finally{
			// The stream is closed first, and a failure to close it is caught, so the connection
			// is still disconnected afterwards.
			if (ins != null) {
				try {
					ins.close();
				} catch (IOException e) {
					e.printStackTrace();
				}	
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
