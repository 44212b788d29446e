/*
 * Syncs the banner ads (kind 1) in the local ad database with a JSON array on a background thread,
 * then downloads any ad images that are missing. A changed update stamp on the first element
 * causes every element to be parsed through the owner's parseAd and saved. An empty array, or one
 * without the stamp, clears the stored ads instead. The listener gets onAdsUpdated(1) after the
 * database step and onAdsUpdated(2) only if at least one image was saved. Any exception prints its
 * stack trace and ends the run.
 */
package com.VELDALIA.listen.account;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.log.LogUtil;

import com.VELDALIA.listen.callback.AdLoadListener;
import com.VELDALIA.listen.dao.AdDatabase;
import com.VELDALIA.listen.model.Ad;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

class AdRefreshThread extends Thread {
  private final JSONArray ads;
  private final AdLoadListener listener;
  private final Context context;
  final BookCoverCache owner;

  AdRefreshThread(BookCoverCache owner, JSONArray ads, Context context, AdLoadListener listener) {
    this.owner = owner;
    this.ads = ads;
    this.context = context;
    this.listener = listener;
  }

  @Override
  public void run() {
    // A null array skips everything, including both listener callbacks, whereas an empty array
    // clears the stored ads below.
    if (ads != null) {
      InputStream is = null;
      try {
        List<Ad> list = new ArrayList<Ad>();
        long updatetimeStamp;
        // The stamp is read from the first element only. When it equals the stored banner stamp,
        // nothing is parsed and the database keeps its rows.
        if (ads != null && ads.length() > 0 && ads.getJSONObject(0).has("updatetimestemp")) {// 广告更新时间戳存在更新数据库
          updatetimeStamp = ads.getJSONObject(0).getLong("updatetimestemp");
          if (updatetimeStamp != AppSettings.getBannerTimestamp()) {
            for (int i = 0; i < ads.length(); i++) {
              owner.parseAd(list, ads.getJSONObject(i));
            }
            AdDatabase.getInstance(context).saveAds(list, 1);
            AppSettings.setBannerTimestamp(updatetimeStamp);
          } else {
            LogUtil.debug("", "");
          }
        } else if (ads != null) {// 广告数据为空，则清空本地数据
          AdDatabase.getInstance(context).deleteAds(1);
          AppSettings.setBannerTimestamp(0L);
        }

        // Sent after the database step whether or not anything changed, and before any image is
        // fetched.
        listener.onAdsUpdated(1);

        List<Ad> localList = AdDatabase.getInstance(context).getAds(1);
        // 获取本地广告，判断是否需要更新
        boolean needNotify = false;
        for (int i = 0; i < localList.size(); i++) {
          Ad ad = localList.get(i);
          // An image is fetched when the stored path is null or empty, or names a file that no
          // longer exists. Ads whose file exists are skipped.
          if (ad.getImgPath() == null || ad.getImgPath().equals("") || !new File(ad.getImgPath()).exists()) {
            HttpURLConnection bannerUrlConnection = (HttpURLConnection) new URL(ad
                .getPicturepath()).openConnection();
            // Only a 200 response is decoded and saved. Any other status just disconnects and
            // leaves needNotify as it was.
            if (bannerUrlConnection.getResponseCode() == 200) {
              is = bannerUrlConnection.getInputStream();
              Bitmap bitmap = BitmapFactory.decodeStream(is);
              String oasid = ad.getPicturepath();
              // The ad id as a string becomes the file name and the database key, and the picture
              // URL is passed as the path that saveAdImage records.
              owner.saveAdImage(context, bitmap, oasid, ad.getId() + "",
                  listener);
              needNotify = true;
            }
            bannerUrlConnection.disconnect();
          }
        }
        if (needNotify) {
          listener.onAdsUpdated(2);
        }
      } catch (Exception e) {
        // An exception from parsing, the database or a download ends the thread here. Later ads
        // are then not fetched and the second callback is not sent.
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
}
