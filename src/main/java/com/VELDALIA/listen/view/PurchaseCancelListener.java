/*
 * The cancel button closes the purchase dialog, and when finishOnClose is set it also finishes the
 * host activity.
 */
package com.VELDALIA.listen.view;

import android.view.View;

class PurchaseCancelListener implements View.OnClickListener {
	final PurchaseBookView bookView;

	PurchaseCancelListener(PurchaseBookView bookView) {
		this.bookView = bookView;
	}

	@Override
	public void onClick(View view) {
		this.bookView.dismiss();
		if (bookView.finishOnClose) {
			bookView.activity.finish();
		}
	}
}
