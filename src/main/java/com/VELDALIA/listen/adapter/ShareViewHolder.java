/*
 * Caches the single label view of a share row; ShareAdapter stores it as the row tag.
 */
package com.VELDALIA.listen.adapter;

import android.widget.TextView;

public final class ShareViewHolder {
	public TextView label;
	final ShareAdapter adapter;

	public ShareViewHolder(ShareAdapter adapter) {
		this.adapter = adapter;
	}

}
