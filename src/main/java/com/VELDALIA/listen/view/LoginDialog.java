package com.VELDALIA.listen.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.VELDALIA.listen.MineLoginActivity;
import com.VELDALIA.listen.R;

/**
 * Asks a logged-out user to log in. Confirm opens MineLoginActivity for a result under
 * requestCode (the login screen answers 1298 on success); cancelling closes the dialog and, when
 * finishOnClose is set, the activity too.
 */
public class LoginDialog extends Dialog {

	private final Activity activity;

	private final boolean netNoPlay;

	private final int requestCode;

	private final boolean finishOnClose;

	public LoginDialog(Activity activity, boolean netNoPlay, int requestCode, boolean finishOnClose) {
		super(activity);
		this.activity = activity;
		this.netNoPlay = netNoPlay;
		this.requestCode = requestCode;
		this.finishOnClose = finishOnClose;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login_dialog);
		((TextView) findViewById(R.id.loginName)).setText("提示");
		((TextView) findViewById(R.id.tv_dialog_mess)).setText("您还没有登录，是否现在登录？");
		// the layout's views start hidden; this dialog shows its four
		findViewById(R.id.loginName).setVisibility(View.VISIBLE);
		findViewById(R.id.tv_dialog_mess).setVisibility(View.VISIBLE);
		findViewById(R.id.loginOk).setVisibility(View.VISIBLE);
		findViewById(R.id.loginCancel).setVisibility(View.VISIBLE);
		findViewById(R.id.loginOk).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLogin();
			}
		});
		findViewById(R.id.loginCancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel();
			}
		});
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (LoginDialog.this.finishOnClose) {
					LoginDialog.this.activity.finish();
				}
			}
		});
	}

	/**
	 * Started from the fragment's activity, so the activity's onActivityResult sees requestCode
	 * unchanged (MediaPlayAct matches 1288, 1289 and 1297).
	 */
	public LoginDialog(Activity activity, boolean netNoPlay, Fragment fragment, int requestCode) {
		this(activity, netNoPlay, requestCode, false);
	}

	private void startLogin() {
		Intent intent = new Intent(activity, MineLoginActivity.class);
		intent.putExtra("netnoPlay", netNoPlay);
		activity.startActivityForResult(intent, requestCode);
		dismiss();
	}
}
