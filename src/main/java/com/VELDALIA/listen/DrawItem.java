/*
 * Holds the type, item and id of one draw request parsed from the lottery page.
 */
package com.VELDALIA.listen;

/**
 * 抽奖项
 *
 */
class DrawItem {
    final LotteryActivity activity;
    String type, item, id;
    DrawItem(LotteryActivity activity) {
        this.activity = activity;
    }
}
