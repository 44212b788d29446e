/*
 * Hides the controller's view when its animation ends. Only when the controller is at position 0
 * does it also ask the listener to refresh. Start and repeat events are ignored.
 */
package com.VELDALIA.listen;

import android.view.View;
import android.view.animation.Animation;

import com.VELDALIA.listen.callback.ChapterListener;

class ViewHideListener implements Animation.AnimationListener {
    private final ChapterListener callback;
    final ViewFlowGuideController owner;

    ViewHideListener(ViewFlowGuideController controller, ChapterListener listener) {
        owner = controller;
        callback = listener;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The visibility check makes a repeated end, or an already hidden view, a no-op, so the
        // refresh is not requested twice.
        if (owner.view != null && owner.view.getVisibility() == View.VISIBLE) {
            owner.view.setVisibility(View.GONE);
            if (owner.position == 0 && callback != null) { //只有首页才强制刷新
                callback.onRefreshRequested();
            }
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

}
