/*
 * Downloads one cover image over HTTP on a background thread, saves it as a PNG in the picture
 * folder on external storage, then tells a list adapter to redraw. execute must be given four
 * arguments in this order: the ImageView, the URL string, a Long id used as the cache file name,
 * and the BaseAdapter. While the download runs, the view shows the default book drawable, and it
 * keeps that drawable if no bitmap comes back.
 */
package com.VELDALIA.listen.account;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.welmeza.util.WelmezaDataConst;

import com.VELDALIA.listen.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class BitmapLoadTask extends AsyncTask<Object, Object, Bitmap> {
	private ImageView coverImage;
	private String coverImageUrl;
	private long tag;
	private BaseAdapter adapter;

	protected Bitmap downloadBitmap(Object... param) {
		FileOutputStream fos = null;
		InputStream is = null;
		Bitmap bitmap = null;
		File file = null;

		File filee = null;
		coverImage = (ImageView) param[0];
		coverImageUrl = (String) param[1];
		tag = (Long) param[2];
		adapter = (BaseAdapter) param[3];
		// publishProgress passes the view to onProgressUpdate on the UI thread, so the placeholder
		// is set before the network call starts.
		publishProgress(coverImage);
		try {
			HttpURLConnection conn= (HttpURLConnection) new URL(
					coverImageUrl).openConnection();
			// Any status other than 200 leaves bitmap null, and onPostExecute then keeps the
			// placeholder.
			if (conn.getResponseCode() == 200) {
				is= conn.getInputStream();
				bitmap = BitmapFactory.decodeStream(is);

				if (AppSettings.isSdCardMounted()) {
					file = new File(WelmezaDataConst.PICTURE_PATH);
					filee = new File(WelmezaDataConst.PICTURE_PATH + "/" + tag + ".png");

					if (!file.exists()) {
						file.mkdirs();
					}

					// An existing file for this id is never overwritten, and a failed decode
					// writes nothing. Example: id 42 writes PICTURE_PATH/42.png once, and later
					// downloads for 42 skip the write.
					if (!filee.exists() && bitmap != null) {
						fos = new FileOutputStream(filee);
						bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
					}
				}
			} 
			conn.disconnect();
		} catch (MalformedURLException e) {
			// Only the URL constructor throws this, before any stream is opened, so returning null
			// here leaves nothing to close. The finally block still runs.
			return null;
		} catch (IOException e) {
			// Other I/O failures are logged and fall through to return the bitmap. It can still be
			// non-null if decoding worked and only the file write failed.
			e.printStackTrace();
		} finally {
			try {
				if (fos != null) {
					fos.flush();
					fos.close();
				}
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return bitmap;
	}

	protected void showBitmap(Bitmap result) {
		if (result == null) {
			coverImage.setImageResource(R.drawable.image_book);
		}else {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected Bitmap doInBackground(Object... params) {
		return downloadBitmap(params);
	}
	@Override
	protected void onPostExecute(Bitmap result) {
		showBitmap(result);
	}
	
	@Override
	protected void onProgressUpdate(Object... values) {
		coverImage.setImageResource(R.drawable.image_book);
	}
}
