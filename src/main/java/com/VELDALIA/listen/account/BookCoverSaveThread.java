/*
 * Copies a book's bundled cover image from the app assets to external storage on a background
 * thread. run first asks AppSettings.loadPicture for a stored cover under the book id. Only when
 * none is found does it open preset_books/<id>.jpg, decode it and, if the SD card is mounted,
 * write it as <id>.png under PICTURE_PATH. Errors are printed and otherwise swallowed.
 */
package com.VELDALIA.listen.account;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.welmeza.data.model.AudioBook;
import cn.welmeza.util.WelmezaDataConst;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

class BookCoverSaveThread extends Thread {
	
	private final Context context;
	private final AudioBook book;          
	/**
	 * 
	 * @param context
	 * use context to get assets
	 * @param book
	 */
	BookCoverSaveThread(Context context, AudioBook book) {
		super();
		this.context = context;
		this.book = book;
	}

	@Override
	public void run() {
		super.run();
		InputStream input = null;
		FileOutputStream out = null;
		try {
			Bitmap assetBitmap = null;
			// the preset cover is only copied when no cover is stored yet
			Bitmap customBitmap = AppSettings.loadPicture(context, book.getBookid() + "");
			if (customBitmap == null) {
				// If no asset exists for the id, open throws IOException, and run ends in the
				// catch below.
				input = context.getAssets().open("preset_books/" + book.getBookid() + ".jpg");					
				if (input != null) {
					assetBitmap = BitmapFactory.decodeStream(input);	
					if (AppSettings.isSdCardMounted()) {
						File dir =  new File(WelmezaDataConst.PICTURE_PATH);
		        		File f =  new File(WelmezaDataConst.PICTURE_PATH + "/" + book.getBookid() + ".png");				
		        		if (!dir.exists()) {		
		        			dir.mkdirs();
		        		}
						// An existing png is never overwritten, and a failed decode (null bitmap)
						// writes nothing.
						if (!f.exists() && assetBitmap != null) {//sd card existing,storage to sd card	
							out = new FileOutputStream(f);		
							assetBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);	
						} 
					} 
				}	
			}		
		} catch (IOException e) {
			e.printStackTrace();	
		} finally {							
			// The output is flushed and closed in its own try, so a failure here still lets the
			// input be closed below.
			if (out != null) {
				try {
					out.flush();
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}	
			}	
			try {
				if (input != null) {
					input.close();	
				}	
			} catch (IOException e) {
				
				e.printStackTrace();
			}					
		}
	}		
}
