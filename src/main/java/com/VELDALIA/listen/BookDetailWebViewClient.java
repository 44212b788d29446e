package com.VELDALIA.listen;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.VELDALIA.listen.account.AppSettings;
import com.VELDALIA.listen.account.Utility;
import com.VELDALIA.listen.analytics.StatsAgent;
import com.VELDALIA.listen.view.LoginDialog;

import java.io.UnsupportedEncodingException;

/**
 * 
 ******************************************************* 
 * @ClassName : BookDetailWebViewClient
 * @Description : 书籍详情中的，主要webView回调处理（购买逻辑、播放逻辑）
 **************************************************
 */
class BookDetailWebViewClient extends WebViewClient {

	final MediaPlayBookDetailFragment fragment;

	BookDetailWebViewClient(MediaPlayBookDetailFragment mediaPlayBookDetailFragment) {
		this.fragment = mediaPlayBookDetailFragment;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		if (view.getTag() != null) {
			if (view.getTag() instanceof Boolean) {
				view.loadUrl("javascript:loaderrhtmlWithMess('数据加载失败')");
			} else {
				// Network images are unblocked before the data is injected, so pictures referenced
				// by the injected content can load.
				view.getSettings().setBlockNetworkImage(false);
				fragment.webView.loadUrl("javascript:ajaxbookinfo('"
						+ view.getTag().toString() + "')");
			}
		} else {// 加载失败
			view.loadUrl("javascript:loaderrhtmlWithMess('数据加载失败 ')");
		}
		// Completes the delayed image loading set up in initWebView for API levels below 19; on
		// later levels the setting is already true.
		if (!fragment.webView.getSettings().getLoadsImagesAutomatically()) {
			fragment.webView.getSettings().setLoadsImagesAutomatically(true);
		}
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// 调用webView将book信息return过来
		if (url.startsWith("sendmessage://switchbookinfo")) {
			String bookjson;
			try {
				// The text that Utility.substringAfterAt extracts from the URL is base64. The
				// decoded result is parsed by the fragment, and a decoding failure shows the error
				// page via message 41138.
				bookjson = Utility.substringAfterAt(url);
				String base64Json = Utility.base64Decode(bookjson);
				fragment.parseBookJson(base64Json);
			} catch (UnsupportedEncodingException e) {
				fragment.handler.sendEmptyMessage(41138);
			}
		}// 点击购买按钮
		else if (url.startsWith("sendmessage://ajaxbuybook")) {
			if (AppSettings.isLoggedIn()) {
				StatsAgent.getInstance().recordEvent(fragment.getActivity(), "play_buybutton");
				fragment.showBuyDialog();
			} else {
				LoginDialog dialog = new LoginDialog(
						fragment.getActivity(), true,
						fragment,
						1297);
				dialog.show();
			}

		}// 点击开通会员按钮
		else if (url.startsWith("sendmessage://ajaxopenvip")) {
			if (AppSettings.isLoggedIn()) {
				if (AppSettings.getVip().equals("1")) {
				} else {
					Intent vip = new Intent(fragment.getActivity(), MineAccountOpenVIP.class);
					fragment.startActivityForResult(vip, 593);
				}
			} else {
				LoginDialog dialog = new LoginDialog(
						fragment.getActivity(), true,
						fragment,
						1289);
				dialog.show();
			}
		}// 试听章节
		else if (url.startsWith("sendmessage://tingbook")) {
			StatsAgent.getInstance().recordEvent(fragment.getActivity(), "play_hearing");
			fragment.resolveChapterPurchase(Utility.substringAfterAt(url));
		} else if (url.startsWith("sendmessage://freetingbook")) {
			StatsAgent.getInstance().recordEvent(fragment.getActivity(), "play_freetrial");
			fragment.resolveChapterPurchase(Utility.substringAfterAt(url));
		} else if (url.startsWith("sendmessage://free")) {
			StatsAgent.getInstance().recordEvent(fragment.getActivity(), "play_free");
		} else if (url.startsWith("sendmessage://vipfree")) {
			StatsAgent.getInstance().recordEvent(fragment.getActivity(), "play_vipfree");
		} else if (url.startsWith("sendmessage://buyed")) {
			StatsAgent.getInstance().recordEvent(fragment.getActivity(), "play_havepurchased");
		} else if (url.startsWith("sendmessage://batchbuybookchapters")) {// 批量购买
			if (AppSettings.isLoggedIn()) {
				StatsAgent.getInstance().recordEvent(fragment.activity, "play_bulkpurchase");
				fragment.startBatchBuy();
			} else {
				LoginDialog dialog = new LoginDialog(
						fragment.getActivity(), true,
						fragment,
						1288);
				dialog.show();
			}

		} else {
			// 其它的所有网页链接，不处理，直接加载就行了
			view.loadUrl(url);
		}
		// Returning true for every URL stops the WebView's own navigation; links outside the
		// sendmessage scheme are loaded by the explicit loadUrl above.
		return true;
	}
}
