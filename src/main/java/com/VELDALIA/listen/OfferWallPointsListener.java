/*
 * Shows a points query result in the activity's pointsView: on success, fields c, d and e of the
 * entity on separate labelled lines; on failure, the error code and message.
 */
package com.VELDALIA.listen;

class OfferWallPointsListener implements com.ncc.sdk.offerwall.b_2<com.ncc.sdk.offerwall.entity.b_2> {

    final OfferWallActivity activity;

    OfferWallPointsListener(OfferWallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(com.ncc.sdk.offerwall.entity.b_2 winPointsInfo) {
        activity.pointsView.setText("获取成功了！\n"
                + " 余额：" + winPointsInfo.c + "\n"
                + " 总共获得积分：" + winPointsInfo.d + "\n"
                + " 总共使用积分：" + winPointsInfo.e);
    }

    @Override
    public void a(int code, String message) {
        activity.pointsView.setText("获取积分错误啦！ --> " + code + " --> "+ message);
    }
}
