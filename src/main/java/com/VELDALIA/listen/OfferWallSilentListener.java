/*
 * Offer-wall callback with empty success and failure handlers, so neither the result nor an error
 * reaches the screen.
 */
package com.VELDALIA.listen;

class OfferWallSilentListener implements com.ncc.sdk.offerwall.b_2<Void> {
    final OfferWallActivity activity;

    OfferWallSilentListener(OfferWallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(Void result) {

    }

    @Override
    public void a(int code, String message) {
    }
}
