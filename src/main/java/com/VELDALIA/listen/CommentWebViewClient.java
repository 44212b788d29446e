package com.VELDALIA.listen;

import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.VELDALIA.listen.account.AppSettings;
import com.VELDALIA.listen.account.Utility;
import com.VELDALIA.listen.analytics.StatsAgent;
import com.VELDALIA.listen.view.LoginDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

class CommentWebViewClient extends WebViewClient {

    final CommentListFragment activity;

    CommentWebViewClient(CommentListFragment commentlistfragmet) {
        activity = commentlistfragmet;
    }

    private boolean isValidComment(String comment_text, String rating) {
        // Only the first failing check shows its toast: an empty or blank comment comes before a
        // rating of "0".
        boolean flag = false;
        
        if (comment_text == null || comment_text.trim().length() == 0) {
            Toast.makeText(activity.getActivity(), "输入内容不能为空哦", Toast.LENGTH_SHORT).show();
        } else if ("0".equals(rating)) {
            Toast.makeText(activity.getActivity(), "请评分哦", Toast.LENGTH_SHORT).show();
        } else {
            flag = true;
        }
        
        return flag;
    }

    @Override
    public void onPageFinished(WebView webview, String url) {
        // A null tag gives the page an encoded failure JSON, and "false" shows the error view. Any
        // other value is passed in only while initialLoad is true.
        String commentString = (String) webview.getTag();
        if (commentString == null) {
            
            webview.loadUrl("javascript:usercommentinfo(\""
                    + Utility.base64Encode("{'code':-3,'info':'评论加载失败'}") + "\")");
            return;
        }        
        if (commentString.equals("false")) {
            webview.loadUrl("javascript:loaderrhtmlWithMess('数据加载失败 ')");
            return;
        } else {
            if (activity.initialLoad) {
                webview.loadUrl("javascript:usercommentinfo('" + commentString + "')");
            }
            return;
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webview, String url) {
        if (url.startsWith("sendmessage://addcommentinfo")) {
            // A logged-out user gets the login dialog, and the comment is dropped.
            if (!AppSettings.isLoggedIn()) {
                new LoginDialog(activity.getActivity(), false, 0, false).show();
            } else {
                String comment[] = Utility.splitTokens(url, 2);
                try {
                    // The first token is the comment text, which is URL-decoded; the second token
                    // is the rating.
                    comment[0] = URLDecoder.decode(comment[0], "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                if (isValidComment(comment[0], comment[1])) {
                    activity.fetchUserComment(comment[0], comment[1]);
                    StatsAgent.getInstance().recordEvent(activity.context, "play_comment_submit");
                }
            }
        } else if (url.startsWith("sendmessage://searchcommentinfo")) {
            String nums[] = Utility.splitTokens(url, 2);
            // The first token is the page number, loaded at 10 per page. The second is only
            // parsed, so a non-numeric value still throws NumberFormatException.
            int id = Integer.parseInt(nums[0]);
            Integer.parseInt(nums[1]);
            // Cleared so that page loads after this one do not inject the initial comment data
            // again.
            activity.initialLoad = false;
            activity.loadCommentPage(id, 10);
        } else if (url.startsWith("sendmessage://check@-1")) {
            Toast.makeText(activity.getActivity(), "评论字数已达最大长度了哦", Toast.LENGTH_SHORT).show();
        }
        // Returning true stops the WebView from navigating to any URL, including ones matched by
        // no branch.
        return true;
    }
}
