/*
 * Clears the player cache for the current chapter when the settings item is clicked, then sets the
 * cache size label to zero and shows a toast.
 */
package com.VELDALIA.listen;

import android.view.View;
import android.widget.Toast;

import cn.welmeza.Welmeza;

import com.VELDALIA.listen.account.AppSettings;

import java.io.IOException;

//设置页面内清理缓存View.OnClickListener监听
class ClearCacheClickListener implements View.OnClickListener {

	final SetActivity activity;
	
	ClearCacheClickListener(SetActivity paramSetActivity) {
		this.activity = paramSetActivity;
	}
	
	public void onClick(View paramView) {
		try {
			long id = AppSettings.getCurrentChapterId();
			// If anything in the try throws IOException, the label and toast are skipped and only
			// the stack trace is printed.
			Welmeza.MediaPlayer.CleanCache(id + "");
			String tips = this.activity.getResources().getString(R.string.cache_size, "0");
	        this.activity.cacheSizeText.setText(tips);
	        Toast.makeText(this.activity.context, "缓存已清理", Toast.LENGTH_SHORT).show();	
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
