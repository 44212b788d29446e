/*
 * Drives MineTaskActivity's task page from messages posted by the task listeners: 44545 stores the
 * encoded task list as the web view's tag and reloads the local task page, 44546 handles a failed
 * list load, 44547 keeps the claimed task and reloads the list, and 44548 toasts a claim failure.
 */
package com.VELDALIA.listen;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/*
 * 任务
 */
class TaskHandler extends Handler {
    final MineTaskActivity activity;

    TaskHandler(MineTaskActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 44545:
                if (message.obj != null) {
                    activity.webView.setTag(message.obj.toString());
                } else {
                    sendEmptyMessage(44546);
                }
                activity.webView.loadUrl("file:///android_asset/web/welmeza/task.html");
                //领取成功提示
                if (activity.currentTask != null) {
                    Toast.makeText(activity.context, activity.currentTask.message, Toast.LENGTH_SHORT).show();
                    activity.currentTask = null;
                }
                break;
            case 44546:
                // A failed first load clears the tag so the page shows its error text; a later one
                // keeps the old list and queues the 44548 toast.
                if (activity.taskState == TaskLoadState.First) {
                    activity.webView.setTag(null);
                    Toast.makeText(activity.context, "数据加载失败 ", Toast.LENGTH_SHORT).show();
                } else {
                    sendEmptyMessage(44548);
                }
                activity.webView.loadUrl("file:///android_asset/web/welmeza/task.html");
                break;
            case 44547:
                if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
                    activity.loadingDialog.dismiss();
                }
                if (message.obj instanceof TaskRewardInfo) {
                    activity.currentTask = (TaskRewardInfo) message.obj;
                }
                activity.loadTaskList();
                break;
            case 44548:
                if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
                    activity.loadingDialog.dismiss();
                }
                Toast.makeText(activity.context, "领取失败，请稍后重试", Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
