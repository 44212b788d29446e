/*
 * Runs the activity's UI work: the callbacks post message codes, and this switch refreshes the
 * list, shows the error view, shows or hides the loading dialog, or starts payment. The codes
 * match the msg constants in TencentPayActivity.
 */
package com.VELDALIA.listen.pay;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.VELDALIA.listen.R;
import com.VELDALIA.listen.view.LoadingDialog2;

class PayHandler extends Handler {

		final TencentPayActivity activity;

		PayHandler(TencentPayActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2593: // list loaded
				if (activity.vipList != null && activity.vipList.size() > 0) {
					activity.vipAdapter.notifyDataSetChanged();
					activity.adjustListHeight();
				}
				break;
			case 2596: // load failed
				activity.listView.setVisibility(View.GONE);
				activity.emptyLayout.setVisibility(View.VISIBLE);
				activity.errorIcon.setBackgroundResource(R.drawable.no_wifi);
				activity.errorText.setText(R.string.common_network_error);
				break;
			case 2597: // show loading
				// Every show builds a new dialog and overwrites the field, so a later hide
				// dismisses only the newest one.
				activity.loadingDialog = new LoadingDialog2(activity);
				activity.loadingDialog.setCancelable(true);
				activity.loadingDialog.show();
				break;
			case 2598: // hide loading
				if (activity.loadingDialog != null
						&& activity.loadingDialog.isShowing()) {
					activity.loadingDialog.dismiss();
				}
				break;
			case 2599: // start pay
				activity.startPay();
				break;
			// Any other code, including the 0 that PayCallback sends for result -1, dismisses the
			// dialog and shows a retry toast.
			default:
				if (activity.loadingDialog != null
						&& activity.loadingDialog.isShowing()) {
					activity.loadingDialog.dismiss();
				}
				activity.showToast("支付错误请重试！");
				break;
			}
		}
	}
