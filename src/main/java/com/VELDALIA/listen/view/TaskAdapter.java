package com.VELDALIA.listen.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.VELDALIA.listen.R;

/**
 * Task hint dialog on the login_dialog layout. showHint(flag) shows the hint for that flag;
 * confirm reports the flag to the listener (6 means "go and recharge"), cancel reports 0.
 */
public class TaskAdapter extends Dialog {

	private HintChoiceListener hintChoiceListener;

	private int hintFlag;

	public TaskAdapter(Activity activity) {
		super(activity);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login_dialog);
		// the layout's views start hidden; this dialog shows its four
		findViewById(R.id.loginName).setVisibility(View.VISIBLE);
		findViewById(R.id.tv_dialog_mess).setVisibility(View.VISIBLE);
		findViewById(R.id.loginOk).setVisibility(View.VISIBLE);
		findViewById(R.id.loginCancel).setVisibility(View.VISIBLE);
		findViewById(R.id.loginOk).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				choose(hintFlag);
			}
		});
		findViewById(R.id.loginCancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				choose(0);
			}
		});
	}

	private void choose(int which) {
		if (hintChoiceListener != null) {
			hintChoiceListener.onHintChoice(which);
		} else {
			dismiss();
		}
	}

	public void setHintChoiceListener(HintChoiceListener listener) {
		this.hintChoiceListener = listener;
	}

	public void showHint(int flag) {
		hintFlag = flag;
		((TextView) findViewById(R.id.loginName)).setText("提示");
		((TextView) findViewById(R.id.tv_dialog_mess)).setText(
				flag == 6 ? "您的余额不足，是否去充值？" : "完成该任务即可领取奖励");
		show();
	}
}
