package com.VELDALIA.listen.callback;

import android.support.v4.app.Fragment;

/**
 * Host of the batch-buy fragments.
 */
public interface BuyCallback {
	void showPage(int page);

	void removeFragment(Fragment fragment);
}
