/*
 * Offer-wall callback that, on success, toasts fields c, d and e of the returned entity after the
 * labels balance, total and used; a failure is ignored.
 */
package com.VELDALIA.listen;

import android.widget.Toast;

class OfferWallActivateListener implements com.ncc.sdk.offerwall.b_2<com.ncc.sdk.offerwall.entity.b_2> {

    final OfferWallActivity activity;

    OfferWallActivateListener(OfferWallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(com.ncc.sdk.offerwall.entity.b_2 winPointsInfo) {
        Toast.makeText(activity, "应用激活了：" + "balance=" + winPointsInfo.c + " total="
                        + winPointsInfo.d + " used=" + winPointsInfo.e,
                Toast.LENGTH_SHORT).show();

    }
    /**
     * The failure callback is empty, so an activation error shows nothing to the user.
     */
    @Override
    public void a(int code, String message) {
    }

}
