/*
 * On a checkbox click, flips the selection of the row whose index is in the view's tag through
 * toggleItem. It then reports that index to the adapter's selection listener, if one is set.
 */
package com.VELDALIA.listen.local.adapter;

import android.view.View;

class PathClickListener implements View.OnClickListener {
    final PathSelectAdapter adapter;

    PathClickListener(PathSelectAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        int viewTag = (Integer) view.getTag();
        this.adapter.toggleItem(viewTag);
        if (this.adapter.selectionListener != null) {
            this.adapter.selectionListener.onModeChanged(viewTag);
        }
    }
}
