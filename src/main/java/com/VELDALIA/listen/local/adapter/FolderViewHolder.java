/*
 * Caches the name, count and delete-icon views of one folder row, so FolderAdapter can rebind a
 * recycled row without looking them up again.
 */
package com.VELDALIA.listen.local.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class FolderViewHolder {
    TextView nameView;
    TextView countView;
    ImageView iconView;
    final FolderAdapter adapter;

    FolderViewHolder(FolderAdapter adapter) {
        this.adapter = adapter;
    }
}
