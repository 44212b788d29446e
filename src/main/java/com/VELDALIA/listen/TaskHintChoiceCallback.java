/*
 * Handles the choice made in the task hint dialog, reaching the activity through the owning
 * TaskWebViewClient: choice 6 opens RechargeActivity, and every choice dismisses the dialog held
 * in taskAdapter.
 */
package com.VELDALIA.listen;

import android.content.Intent;

import com.VELDALIA.listen.view.HintChoiceListener;

//充值选择监听
class TaskHintChoiceCallback implements HintChoiceListener {

    final TaskWebViewClient owner;

    TaskHintChoiceCallback(TaskWebViewClient owner) {
        this.owner = owner;
    }

    @Override
    public void onHintChoice(int which) {
        if (which == 6) {
            //去充值
            Intent intent = new Intent();
            intent.setClass(owner.activity.context, RechargeActivity.class);
            owner.activity.startActivity(intent);
            owner.activity.taskAdapter.dismiss();
        } else {
            owner.activity.taskAdapter.dismiss();
        }
    }
}
