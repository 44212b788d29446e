/*
 * Click handler that closes the pay choice screen by finishing its activity, with no other state
 * change.
 */
package com.VELDALIA.listen;

import android.view.View;

class PayCancelClickListener implements View.OnClickListener {

    final PayChooseActivity activity;

    PayCancelClickListener(PayChooseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
