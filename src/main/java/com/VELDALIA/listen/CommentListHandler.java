/*
 * Applies comment-list results to the WebView of CommentListFragment. Data is stored in the tag
 * and then either pushed into the page through usercommentinfo or followed by a load of
 * commentinfo.html. The offline and failure cases also reload that page after setting the tag.
 */
package com.VELDALIA.listen;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * 
 ******************************************************* 
 * @ClassName : CommentListHandler
 * @Description : 对Msg的处理
 **************************************************
 */
class CommentListHandler extends Handler {
	final CommentListFragment fragment;

	CommentListHandler(CommentListFragment commentAct1) {
		this.fragment = commentAct1;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 44483 :
			fragment.webView.setTag(msg.obj);
			if(!fragment.initialLoad){
				fragment.webView.loadUrl("javascript:usercommentinfo('"+escapeJsString(String.valueOf(msg.obj))+"')");
				break;
			}else{
				fragment.webView.loadUrl("file:///android_asset/web/welmeza/commentinfo.html");
			}
			break;
		case 41142:
			// The offline marker here is the String "false", not a Boolean.
			fragment.webView.setTag(false+"");
			fragment.webView.loadUrl("file:///android_asset/web/welmeza/commentinfo.html");
			Toast.makeText(fragment.context, "没有检测到网络，请稍后重试", Toast.LENGTH_SHORT).show();
			break;
		case 44499:
			Toast.makeText(fragment.context, "评论列表拉取失败，请刷新重试", Toast.LENGTH_SHORT).show();
			fragment.webView.setTag(null);
			fragment.webView.loadUrl("file:///android_asset/web/welmeza/commentinfo.html");
			break;
		default:
			break;
		}
	}

	private static String escapeJsString(String s) {
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '\\': sb.append("\\\\"); break;
			case '\'': sb.append("\\'"); break;
			case '"': sb.append("\\\""); break;
			case '\n': sb.append("\\n"); break;
			case '\r': sb.append("\\r"); break;
			case '<': sb.append("\\u003c"); break;
			case '>': sb.append("\\u003e"); break;
			case '%': sb.append("\\u0025"); break;
			case '\u2028': sb.append("\\u2028"); break;
			case '\u2029': sb.append("\\u2029"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
