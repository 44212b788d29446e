/*
 * Turns results from the book-info request, the payment callback and the batch-buy flow into UI
 * changes for MediaPlayBookDetailFragment. Every message first dismisses the fragment's loading
 * dialog. After the switch, every message reloads bookinfo.html, so each case only prepares the
 * WebView tag that BookDetailWebViewClient.onPageFinished reads. A String tag is data to inject, a
 * Boolean is a network error, and null is a failed load.
 */
package com.VELDALIA.listen;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.welmeza.data.model.AudioBook;
import cn.welmeza.data.model.AudioChapter;

import com.VELDALIA.listen.account.AppConstants;
import com.VELDALIA.listen.account.Utility;

import app.log.LogUtil;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 ******************************************************* 
 * @ClassName : BookDetailHandler
 * @Description : 书籍详情界面，全部界面逻辑的处理
 **************************************************
 */
class BookDetailHandler extends Handler {
	final MediaPlayBookDetailFragment fragment;

	BookDetailHandler(MediaPlayBookDetailFragment mediaPlayBookDetailFragment) {
		this.fragment = mediaPlayBookDetailFragment;
	}

	@Override
	public void handleMessage(Message msg) {
		if (fragment.loadingDialog != null && fragment.loadingDialog.isShowing()) {
			fragment.loadingDialog.dismiss();
		}
		switch (msg.what) {
		case 41137:// 从服务器返回的书籍信息
			if (msg.obj != null) {
				String ajaxbookinfo = msg.obj.toString();
				JSONObject basejs;
				try {
					// The payload is the base64 text built by BookInfoCallback. It is decoded here
					// only to refresh fragment.audioBook from content.bookinfo, while the
					// still-encoded text goes into the tag.
					String responsebase64 = Utility.base64Decode(ajaxbookinfo);
					basejs = new JSONObject(responsebase64);
					JSONObject content = basejs.getJSONObject("content");
					JSONObject bookinfo = content.getJSONObject("bookinfo");
					fragment.audioBook = new AudioBook(bookinfo);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Set even when decoding or parsing failed, so the page still receives the raw
				// text.
				fragment.webView.setTag(ajaxbookinfo);
			} else {
				// A null payload is routed to the failure case: the reload at the end of this call
				// runs first, then message 41138 clears the tag and reloads again.
				sendEmptyMessage(41138);
			}

			break;
		case 41138:
			fragment.webView.setTag(null);
			Toast.makeText(fragment.activity, "数据加载失败 ", Toast.LENGTH_SHORT).show();
			break;
		case 41142:
			fragment.webView.setTag(false);
			Toast.makeText(fragment.activity, "加载失败，请检查网络", Toast.LENGTH_SHORT).show();
			break;
		case 38:// 支付结果
			int type = msg.arg1;
			LogUtil.error("MediaPlayBookDetailFragment|||| ==type", type + "");
			// arg1 is the result passed to onTypeUpdate; only 1 counts as a successful purchase.
			if (type == 1) {
				AppConstants.refreshing = true;
				Toast.makeText(fragment.activity, "购买成功", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(fragment.activity, "系统繁忙", Toast.LENGTH_SHORT).show();
			}
			break;
		case -15:
			Toast.makeText(fragment.activity, "获取数据失败，请重新获取", Toast.LENGTH_SHORT)
					.show();
			break;
		case -16:
			Toast.makeText(fragment.activity, "暂无可购买章节", Toast.LENGTH_SHORT).show();
			break;
		case 17:// 跳到批量购买界面
			Intent batchBuy = new Intent(fragment.activity, BatchBuyChapterActivity.class);
			batchBuy.putExtra("batch_type", 2);
			batchBuy.putExtra("audioBook", fragment.audioBook);
			batchBuy.putExtra("audioChapter", fragment.audioChapter);
			// Lets the receiving side unparcel the AudioChapter extra with the class loader that
			// defined that class.
			batchBuy.setExtrasClassLoader(AudioChapter.class.getClassLoader());
			batchBuy.putExtra("chapterCount", fragment.chapterCounts);
			fragment.activity.startActivityForResult(batchBuy, 1296);
			break;
		}
		fragment.webView.loadUrl("file:///android_asset/web/welmeza/bookinfo.html");
	}

}
