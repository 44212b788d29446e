/*
 * Runs SubjectFragment's UI steps for each message code. The first-page codes either load
 * special.html with the payload as the WebView tag, or show a toast and call applyData, which
 * posts a cache or no-cache code back here. The paging codes from SubjectPageCallback work on the
 * page already shown: new data goes to a page script, and a failure shows a toast and has the page
 * remove its pending node.
 */
package com.VELDALIA.listen.fragment;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

class SubjectHandler extends Handler {

	final SubjectFragment owner;

	SubjectHandler(SubjectFragment owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 43800:// 接口数据
			if (msg.obj != null) {
				// The tag has to be in place before loadUrl, because SubjectWebViewClient reads it
				// when the page finishes.
				owner.webView.setTag(msg.obj.toString());
				owner.webView.loadUrl("file:///android_asset/web/welmeza/special.html");
				owner.applyData(msg.obj.toString(), true);// 缓存网络
			} else {
				// A null payload goes through the failure path, so it falls back to the cache.
				sendEmptyMessage(43801);
			}
			break;
		case 43801:// 数据加载失败
			Toast.makeText(owner.getActivity(), "数据加载失败 ", Toast.LENGTH_SHORT).show();
			owner.applyData(null, true);// 缓存网络
			break;
		case 43808:// 缓存数据
			if (msg.obj != null) {
				owner.webView.setTag(msg.obj.toString());
				owner.webView.loadUrl("file:///android_asset/web/welmeza/special.html");
			} else {
				sendEmptyMessage(43801);
			}
			break;
		case 43809:// 无缓存
			// msg.obj is the Boolean from applyData, which SubjectWebViewClient treats as the
			// error marker.
			owner.webView.setTag(msg.obj);
			owner.webView.loadUrl("file:///android_asset/web/welmeza/special.html");
			break;
		case 43811:// 无网络
			Toast.makeText(owner.getActivity(), "加载失败，请检查网络", Toast.LENGTH_SHORT).show();
			// False only changes the Boolean that applyData posts when the cache is empty.
			owner.applyData(null, false);// 不缓存网络
			break;
		case 44582:// 翻页数据
			// The page is not reloaded here, so the list already shown is kept. The payload is
			// placed between single quotes in the script call.
			owner.webView.loadUrl("javascript:specialmorelist('" + msg.obj.toString() + "')");
			Log.e("onReceive——上啦刷新", msg.obj.toString());
			break;
		case 44583:// 翻页失败
			// msg.obj is the failure text from SubjectPageCallback, shown after trimming.
			Toast.makeText(owner.getActivity(), msg.obj.toString().trim(), Toast.LENGTH_SHORT).show();
			owner.webView.loadUrl("javascript:removehtml()");// 所有节点，为空了删除
			break;
		default:
			break;
		}

	}
}
