/*
 * Runs MediaPlayAct's UI work on the handler's thread, chosen by msg.what. -1385 and -1384 are the
 * book-info outcomes BookInfoResponseListener posts, and 40982 and 40983 those
 * ChapterResponseListener posts. 40977 resends sendFreeTypeUpdate or gives up, 38 reports a
 * purchase, and 1379/1380 carry on with the activity's pendingAction. The only state it keeps is
 * lastClickTime, which throttles prev and next.
 */
package com.VELDALIA.listen;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import cn.welmeza.Welmeza;
import cn.welmeza.data.model.AudioBook;

import com.VELDALIA.listen.account.AppConstants;
import com.VELDALIA.listen.account.AppSettings;
import com.VELDALIA.listen.adapter.PlayPagerAdapter;
import com.VELDALIA.listen.dao.DbFacade;

class MediaPlayHandler extends Handler {
	final MediaPlayAct activity;
	private long lastClickTime = 0;

	MediaPlayHandler(MediaPlayAct mediaPlayAct) {
		activity = mediaPlayAct;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 38:
			// sendFreeTypeUpdate runs whatever arg1 is; only arg1 == 1 sets the refreshing flags
			// and shows the player.
			activity.sendFreeTypeUpdate();
			if (msg.arg1 == 1) {
				AppConstants.refreshing = true;
				MediaPlayAct.isShowing = true;
				Toast.makeText(activity, "购买成功", Toast.LENGTH_SHORT)
						.show();
				activity.showPlayerLayout();
			} else {
				Toast.makeText(activity, "系统繁忙", Toast.LENGTH_SHORT).show();
			}
			break;
		case 40982:
			// Collect status 0 is switched to 1 with a toast and returns; status 1 only shows a
			// toast; any other status does nothing.
			int bcStatus = DbFacade.getBookCollectStatus(
					activity, Long.valueOf(activity.currentBook
							.getBookid()));
			if (bcStatus == 0) {
				DbFacade.setBookCollectStatus(activity, 
						Long.valueOf(activity.currentBook
								.getBookid()), 
								1, false);
				Toast.makeText(activity, "添加成功",
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (bcStatus == 1) {
				Toast.makeText(activity, "已添加",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case 40983:
			Toast.makeText(activity, "请检查网络",
					Toast.LENGTH_SHORT).show();
			break;
		case 40977:
			// The loading dialog is closed first, so both the resend and the finish start with it
			// gone.
			if (activity.loadingDialog != null
					&& activity.loadingDialog.isShowing())
				activity.loadingDialog.dismiss();
			// Retries while lastTab is below 5; after that, threads waiting on syncLock are
			// woken before finishing, so none stay blocked.
			if (activity.lastTab < 5) {
				// From lastTab 0 this gives five resends, with lastTab going from 1 to 5; the
				// sixth 40977 takes the else branch.
				activity.lastTab = (1 + activity.lastTab);
				activity.sendFreeTypeUpdate();
			} else {
				synchronized (MediaPlayAct.syncLock) {
					MediaPlayAct.syncLock.notifyAll();
				}
				Toast.makeText(activity, "获取章节信息出错，请检测网络！",
						Toast.LENGTH_SHORT).show();
				activity.finish();
			}
			break;
		case 40978:
			if (activity.loadingDialog != null
					&& activity.loadingDialog.isShowing())
				activity.loadingDialog.dismiss();
			activity.handlePurchaseResponse(msg.obj);
			break;
		case -1385:
			activity.currentBook = ((AudioBook) msg.obj);
			// setupFragments must run before the adapter is built, since the adapter is built over
			// activity.fragments; the pager then keeps two pages off screen and opens on page 1.
			activity.setupFragments();
			activity.pagerAdapter = new PlayPagerAdapter(
					activity.getSupportFragmentManager(), activity.fragments);
			activity.viewPager.setAdapter(activity.pagerAdapter);
			activity.tabStrip.setViewPager(activity.viewPager);
			activity.viewPager.setOffscreenPageLimit(2);
			activity.viewPager.setCurrentItem(1);
			activity.pagerAdapter.notifyDataSetChanged();
			activity.viewPager.setVisibility(View.VISIBLE);
			activity.moreButton.setVisibility(View.GONE);
			// waitDialog is set to null after dismiss, so a later -1385 or -1384 skips the
			// dismiss.
			if (activity.waitDialog != null) {
				activity.waitDialog.dismiss();
				activity.waitDialog = null;
			}
			break;
		case -1384:
			if (activity.waitDialog != null) {
				activity.waitDialog.dismiss();
				activity.waitDialog = null;
			}
			Toast.makeText(activity, "获取信息失败", Toast.LENGTH_SHORT).show();
			activity.viewPager.setVisibility(View.GONE);
			activity.moreButton.setVisibility(View.VISIBLE);
			break;
		case 1379:
		case 1380:

			// pendingAction picks the follow-up: 0 shows the player, 1 rechecks access against
			// previousBook, 2 and 3 step back or forward, and 4 only refreshes play info.
			if (activity.pendingAction == 0) {
				if (activity.currentChapter == null) {
					activity.showPlayerLayout();

					activity.updatePlayInfo(false, 0L);
					return;
				}
				int checkVal = AppSettings.checkChapterAccess(
						activity, activity.currentBook,
						activity.currentChapter, false,
						1408, 0, false);
				// The player stays hidden only when the download flag is not 2 and the access
				// check returns nonzero; a flag of 2 shows it whatever the check returns.
				if (activity.currentChapter.getDownloadFlag() != 2
						&& checkVal != 0)
					break;
				activity.showPlayerLayout();

				activity.updatePlayInfo(false, 0L);

			} else if (activity.pendingAction == 1) {
				AppSettings.checkChapterAccess(activity,
						activity.previousBook, activity.currentChapter,
						false, 1408, 0,
						false);

			} else if (activity.pendingAction == 2) {
				long now = System.currentTimeMillis();
				// Prev and next share lastClickTime, so together they run at most once per 1000
				// ms: a request at 0 runs, one at 600 ms is dropped, and one at 1100 ms runs.
				if (now - lastClickTime >= 1000) {
					lastClickTime = now;
					activity.showLoading();
					Welmeza.MediaPlayer.prev();
				}
				return;
			} else if (activity.pendingAction == 3) {
				long now = System.currentTimeMillis();
				if (now - lastClickTime >= 1000) {
					lastClickTime = now;
					activity.showLoading();
					Welmeza.MediaPlayer.next();
				}
			} else if (activity.pendingAction == 4) {
				activity.updatePlayInfo(false, 0L);
			}
			break;
		case 43521:
			// Unlike -1385, this reuses the existing pagerAdapter, so one must have been created
			// already.
			activity.currentBook = ((AudioBook) msg.obj);
			activity.setupFragments();
			activity.pagerAdapter.notifyDataSetChanged();
			break;
		case 43522:
			Toast.makeText(activity, "数据加载失败", Toast.LENGTH_SHORT).show();
			break;
		case 53:
			activity.showLoading();
		}
	}
}
