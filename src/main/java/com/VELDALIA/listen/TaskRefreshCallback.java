/*
 * Pull-to-refresh hook for the task web view; each refresh calls MineTaskActivity.loadTaskList to
 * fetch the list again.
 */
package com.VELDALIA.listen;

import com.VELDALIA.listen.view.webview.WebViewRefreshListener;

/**
 * 刷新回调
 */
class TaskRefreshCallback implements WebViewRefreshListener {
    final MineTaskActivity activity;

    TaskRefreshCallback(MineTaskActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        //重新刷新任务列表
        activity.loadTaskList();
    }
}
