package com.VELDALIA.listen;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.log.LogUtil;

import com.VELDALIA.listen.account.Utility;
import com.VELDALIA.listen.analytics.StatsAgent;
import com.VELDALIA.listen.view.TaskAdapter;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

class TaskWebViewClient extends WebViewClient {
    final MineTaskActivity activity;

    TaskWebViewClient(MineTaskActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        if (webView.getTag() != null) {
            //如果图片设置为不加载，那么在页面加载完再设置为加载图片
            webView.getSettings().setBlockNetworkImage(false);
            webView.loadUrl("javascript:tasklist('" + webView.getTag().toString() + "')");
        } else {
            webView.loadUrl("javascript:loaderrhtmlWithMess('数据加载失败 ')");
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        LogUtil.error("MineTaskActivity", url);
        if (url.startsWith("sendmessage://taskhint")) {
            try {
                // A new TaskAdapter is made for each hint; the number from
                // Utility.substringAfterAt picks the hint, and a non-numeric value leaves the
                // dialog unshown.
                activity.taskAdapter = new TaskAdapter(activity);
                activity.taskAdapter.setHintChoiceListener(new TaskHintChoiceCallback(this));
                int flag = Integer.parseInt(Utility.substringAfterAt(url));
                activity.taskAdapter.showHint(flag);
            } catch (NumberFormatException e) {
            }

        } else if (url.startsWith("sendmessage://taskreward")) {
            // values[1] is the task id and values[2] the URL-encoded message, decoded as UTF-8;
            // the stats event is recorded only after claimReward is called.
            String[] values = Utility.splitAtSign(url);
            try {
                String taskid = values[1];
                String message = URLDecoder.decode(values[2], "UTF-8");
                TaskRewardInfo reward = new TaskRewardInfo(activity);
                reward.taskId = taskid;
                reward.message = message;

                activity.claimReward(reward);
                HashMap<String, String> maps = new HashMap<String, String>();
                maps.put("taskid", taskid);
                StatsAgent.getInstance().recordEventWithParams(activity.context, "my_task_get", maps);

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else if (url.startsWith("sendmessage://ajaxbookinfo")) {
        } else {
            view.loadUrl(url);
        }
        return true;
    }
}
