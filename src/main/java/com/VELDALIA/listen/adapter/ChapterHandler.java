/*
 * Receives the messages of one DownloadClickListener on the thread that created it, so toasts and
 * icon changes from callbacks run there. Codes 1379 and 1380 run the chapter purchase check and
 * pass its result on. Code 38 carries a purchase result from PurchaseListener in arg1, 291 reports
 * a failed chapter fetch and resets the icon, and 292 only shows a toast.
 */
package com.VELDALIA.listen.adapter;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.welmeza.Welmeza;

import com.VELDALIA.listen.MediaPlayAct;
import com.VELDALIA.listen.R;
import com.VELDALIA.listen.account.AppConstants;
import com.VELDALIA.listen.account.AppSettings;

class ChapterHandler extends Handler {
	
	final DownloadClickListener owner;
	ChapterHandler(DownloadClickListener callback) {
		super();
		owner = callback;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		int result;
		switch (msg.what) {
		case 1379:
		case 1380:
			result = AppSettings.checkChapterPurchase(owner.owner.activity,
					owner.owner.book, owner.chapter,
					false, 1408,
					Welmeza.DownloadManager.getDownloadingList().length,
					0, false, owner.purchaseListener);
			// Only a result of 0 makes handleDownloadResult start the download; other values do
			// nothing there.
			owner.handleDownloadResult(result);
			break;
		case 38:
			int resultCode = msg.arg1;
			if (resultCode == 1) {
				AppConstants.refreshing = true;
				MediaPlayAct.isShowing = true;
		
				Toast.makeText(owner.owner.activity, "购买成功",
						Toast.LENGTH_SHORT).show();
				// A successful purchase goes straight to handleDownloadResult(0) without another
				// check.
				owner.handleDownloadResult(0);
			} else { // 购买失败
				Toast.makeText(owner.owner.activity,
						"系统繁忙", Toast.LENGTH_SHORT).show();

			}
			break;
		case 291:
			owner.icon.setImageResource(R.drawable.fastreward);
			Toast.makeText(owner.owner.activity, 
					"获取数据失败，请重新弄点击下载",
					Toast.LENGTH_LONG).show();
			break;
		case 292:
			Toast.makeText(owner.owner.activity, "获取数据success",
					Toast.LENGTH_LONG).show();
			break;
		default:
			break;
		}
	}

}
