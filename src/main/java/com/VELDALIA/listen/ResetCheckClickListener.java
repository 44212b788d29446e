package com.VELDALIA.listen;

import android.view.View;

// 设置界面的View.OnClickListener监听
class ResetCheckClickListener implements View.OnClickListener {

	  final SetActivity activity;

	  ResetCheckClickListener(SetActivity paramSetActivity) {
	    this.activity = paramSetActivity;
	  }

	  /**
	   * Unchecks sleepTimerSwitch only when it is on. The timer dialog is always closed.
	   */
	  public void onClick(View paramView) {
	    if (activity.sleepTimerSwitch.getChecked()) {
	    	activity.sleepTimerSwitch.setChecked(false);
	    }
	    activity.timerDialog.dismiss();
	  }
	}
