/*
 * Reports the outcome of opening the offer wall in the activity's pointsView: a fixed success
 * text, or the failure code and message joined with arrows.
 */
package com.VELDALIA.listen;

class OfferWallOpenListener implements com.ncc.sdk.offerwall.b_2<Void> {

    final OfferWallActivity activity;

    OfferWallOpenListener(OfferWallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(Void r) {
        activity.pointsView.setText("打开应用墙成功！");
    }
    @Override
    public void a(int code, String message) {
        activity.pointsView.setText("打开应用墙失败 --> " + code + " --> "+ message);
    }
}
