/*
 * Caches a path row's name, path, status and checkbox views, so PathSelectAdapter can rebind a
 * recycled row. statusView and checkBox are shown in turn, depending on whether the path is
 * imported.
 */
package com.VELDALIA.listen.local.adapter;

import android.widget.CheckBox;
import android.widget.TextView;

public final class PathViewHolder {
    public TextView nameView;
    public TextView pathView;
    public TextView statusView;
    public CheckBox checkBox;
    final PathSelectAdapter adapter;

    public PathViewHolder(PathSelectAdapter adapter) {
        this.adapter = adapter;
    }
}
