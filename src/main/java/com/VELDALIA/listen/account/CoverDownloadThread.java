/*
 * Downloads a book's cover from its picture URL on a background thread. After a 200 response it
 * decodes the image and stores a soft reference under the book id in the owner's memory cache (the
 * first entry for a key wins). It then writes the cover file through saveCoverFile. Other statuses
 * store nothing, and errors are printed.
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

class CoverDownloadThread extends Thread {
  private final AudioBook book;
  final BookCoverCache owner;

  CoverDownloadThread(BookCoverCache owner, AudioBook book) {
    this.owner = owner;
    this.book = book;
  }

  @Override
  public void run() {
    super.run();
    Bitmap bitmap;
    InputStream is = null;
    try {
      HttpURLConnection connection = (HttpURLConnection) new URL(
          book.getPicurl()).openConnection();
      if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
        is = connection.getInputStream();// 下载图片

        // decodeStream returns null for data it cannot decode. A reference to null is then cached,
        // and saveCoverFile writes nothing.
        bitmap = BitmapFactory.decodeStream(is);
        owner.putCachedBitmap(book.getBookid()
            + "", new SoftReference<Bitmap>(bitmap));
        owner.saveCoverFile(bitmap, book);
      }
      connection.disconnect();
    } catch (MalformedURLException e) {
      e.printStackTrace();
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      if (is != null) {
        try {
          is.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
  }
}
