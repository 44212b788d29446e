/*
 * Caches the title, size and duration views of one track row, so MusicAdapter can rebind a
 * recycled row directly.
 */
package com.VELDALIA.listen.local.adapter;

import android.widget.TextView;

public final class MusicViewHolder {
    public TextView titleView;
    public TextView sizeView;
    public TextView durationView;
    final MusicAdapter adapter;
    
    public MusicViewHolder(MusicAdapter adapter) {
        this.adapter = adapter;
    }
}
