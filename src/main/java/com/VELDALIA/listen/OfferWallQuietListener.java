/*
 * Offer-wall callback whose success and failure handlers are both empty, so any result or error is
 * dropped.
 */
package com.VELDALIA.listen;

class OfferWallQuietListener implements com.ncc.sdk.offerwall.b_2<Void> {
    final OfferWallActivity activity;
    OfferWallQuietListener(OfferWallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(Void r) {

    }

    @Override
    public void a(int code, String message) {
    }
}
