/*
 * Sends confirm-button clicks to PurchaseBookView.onConfirm, which handles the network check,
 * payment or recharge, and dismissal.
 */
package com.VELDALIA.listen.view;

import android.view.View;

class PurchaseConfirmListener implements View.OnClickListener {
	final PurchaseBookView view;

	PurchaseConfirmListener(PurchaseBookView bookView) {
		view = bookView;
	}

	@Override
	public void onClick(View click) {
		view.onConfirm();
	}
}
