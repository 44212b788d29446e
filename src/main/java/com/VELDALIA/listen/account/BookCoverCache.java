/*
 * Keeps one process-wide cache of soft-referenced cover bitmaps keyed by book id string, and
 * writes covers and ad images to disk. loadCover first asks AppSettings for a saved cover file. If
 * none exists, a bitmap already in memory is written out and its entry dropped; otherwise a
 * download thread is started. Those threads put their bitmap here and call saveCoverFile.
 * refreshAds starts AdRefreshThread, which calls back into parseAd and saveAdImage. The map is a
 * plain HashMap written by these threads and read by callers.
 */
package com.VELDALIA.listen.account;

import android.content.Context;
import android.graphics.Bitmap;

import cn.welmeza.data.model.AudioBook;
import cn.welmeza.util.WelmezaDataConst;

import com.VELDALIA.listen.callback.AdLoadListener;
import com.VELDALIA.listen.dao.AdDatabase;
import com.VELDALIA.listen.model.Ad;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 书籍封面缓存
 */
public class BookCoverCache {

    // key为bookid,value为对应书籍的Bitmap的软引用
    private Map<String, SoftReference<Bitmap>> memoryCache = new HashMap<String, SoftReference<Bitmap>>();

    /**
     * Private, so the only instance comes from getInstance.
     */
    private BookCoverCache() {

    }

    /**
     * 实例引用
     */
    private static BookCoverCache instance = null;

    /**
     * 获取BookCoverCache对象
     */
    public static BookCoverCache getInstance() {
        // Creates the instance on the first call, and every later call returns that same object.
        if (instance == null) {
            instance = new BookCoverCache();
        }
        return instance;
    }

    /**
     * 保存广告图片
     * 
     * @param context
     * @param bitmap
     * @param path
     * @param name
     * @throws FileNotFoundException
     * @throws IOException
     */

    final void saveAdImage(Context context, Bitmap bitmap, String path,
            String name,AdLoadListener listener)
            throws FileNotFoundException, IOException {
        // With name "42" the image is written as file 42 in the Ads folder under the SD path, and
        // the ad with id 42 gets that absolute path in the database.
        String adPath = AppSettings.getSdPath() + "/welmeza/Ads/" + name;
        File file = new File(adPath);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        // The file is created even when bitmap is null, which leaves an empty file with no
        // database update and no saved id.
        if (!file.exists()) {
            file.createNewFile();
        }

        if (bitmap != null) {
            AppSettings.saveOasId(path, name);
            FileOutputStream fos = new FileOutputStream(file);
            // The database path is recorded only when compression succeeds. PNG is lossless, so
            // the quality value 100 does not change the output.
            if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
                // name must be a decimal integer; otherwise parseInt throws NumberFormatException,
                // which is not among the declared exceptions and reaches the caller.
                AdDatabase.getInstance(context).updateImagePath(Integer.parseInt(name), file.getAbsolutePath());
            }
            if (fos != null) {
                fos.flush();
                fos.close();
            }
        }
    }

    /**
     * 启动书籍封面下载线程
     * 
     * @param context
     * @param book
     */
    private void startCoverDownload(Context context, AudioBook book) {
        CoverDownloadThread downloadThread = new CoverDownloadThread(this, book);
        downloadThread.start();
    }

    /**
     * 保存封面文件
     * 
     * @param bitmap
     * @param book
     * @throws FileNotFoundException
     * @throws IOException
     */
    void saveCoverFile(Bitmap bitmap, AudioBook book) throws FileNotFoundException, IOException {
        // Nothing is written when the SD card is not mounted, and an existing cover file for the
        // book is never overwritten.
        if (AppSettings.isSdCardMounted()) {
            File pictureDirectory = new File(WelmezaDataConst.PICTURE_PATH);
            File file = new File(WelmezaDataConst.PICTURE_PATH + "/" + book.getBookid() + ".png");
            if (!pictureDirectory.exists()) {
                pictureDirectory.mkdirs();
            }

            if (!file.exists() && bitmap != null) {
                FileOutputStream fos = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                if (fos != null) {
                    fos.flush();
                    fos.close();
                }
            }
        }
    }

    /**
     * 启动书籍封面获取线程
     * 
     * @param context
     * @param book
     */
    private void startCoverLoad(Context context, AudioBook book) {
        CoverDownloadThread2 coverLoadThread = new CoverDownloadThread2(this, book);
        coverLoadThread.start();
    }

    /**
     * 检查封面是否已缓存
     * 
     * @param book
     * @throws FileNotFoundException
     * @throws IOException
     */
    private boolean ensureCoverCached(Context context, AudioBook book)
            throws FileNotFoundException, IOException {
        Bitmap rawBitmap;
        // Returns true at once when a cover file can already be loaded; otherwise it looks for a
        // bitmap left in memory by a download thread.
        if (AppSettings.loadPicture(context, book.getBookid() + "") == null) {// 没有对应封面文件，则后台下载
            SoftReference<Bitmap> cacheBitmap = BookCoverCache.getInstance().getCachedBitmap(
                    book.getBookid() + "");
            if (cacheBitmap != null) {
                // get() yields null if the soft reference was cleared. saveCoverFile then writes
                // nothing, yet the entry is removed and true is still returned.
                rawBitmap = cacheBitmap.get();
                memoryCache.remove(book.getBookid() + "");
                saveCoverFile(rawBitmap, book);
                return true; 
            } else {
                // false only when neither a file nor a memory entry exists, which is the case in
                // which loadCover starts a thread.
                return false;
            }
        }
        return true;
    }

    /**
     * 获取软引用Bitmap对象
     * 
     * @param key
     * @return
     */
    public SoftReference<Bitmap> getCachedBitmap(String key) {
        return memoryCache.get(key);
    }

    /**
     * 封面加载
     * 
     * @param book
     */
    public void loadCover(Context context, AudioBook book, int position) {
        try {
            if (!ensureCoverCached(context, book)) {
                // Position 1 starts CoverDownloadThread2 and position 2 starts
                // CoverDownloadThread, while any other value starts nothing.
                if (position == 1) {
                    startCoverLoad(context, book);
                } else if (position == 2) {
                    startCoverDownload(context, book);
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新广告
     * 
     * @param context
     * @param jsonArray
     * @param listener
     */
    public void refreshAds(Context context, JSONArray jsonArray, AdLoadListener listener) {
        AdRefreshThread adRefreshThread = new AdRefreshThread(this, jsonArray, context, listener);
        adRefreshThread.start();
    }
    
    // 添加软引用Bitmap
    public void putCachedBitmap(String key, SoftReference<Bitmap> bitmapSoftReference) {
        // The first reference stored for a key wins. A later put is ignored even if the kept
        // reference has been cleared, until ensureCoverCached removes the entry.
        if (memoryCache.get(key) == null) {
            memoryCache.put(key, bitmapSoftReference);
        }
    }

    /**
     * Builds an Ad with identify 1 from the element's nested object. Type 0 stores the
     * bookinfojson object as text, types 1, 8 and 11 store a title string, and any other type gets
     * no data. A missing key throws JSONException, which ends AdRefreshThread's run.
     */
    protected void parseAd(List<Ad> list, JSONObject result) throws JSONException {
        JSONObject obj = result.getJSONObject("");
        Ad ad = new Ad(obj);
        ad.setIdentify(1);
        if (ad.getType() == 0) {
            String info = result.getJSONObject("bookinfojson").toString();
            ad.setData(info);
        } else if (ad.getType() == 1 || ad.getType() == 8 || ad.getType() == 11) {
            ad.setData(result.getJSONObject("").getString("title"));
        }

        list.add(ad);
    }
}
