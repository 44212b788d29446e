/*
 * Built by TaskWebViewClient for each claim; TaskHandler toasts its message once the list reloads.
 */
package com.VELDALIA.listen;

//领取任务的任务标识和任务消息
class TaskRewardInfo {

    final MineTaskActivity activity;

    TaskRewardInfo(MineTaskActivity activity) {
        this.activity = activity;
    }

    String taskId;

    String message;
}
