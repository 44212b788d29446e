/*
 * Opens the details of the purchased book at the tapped position through AppSettings.jumpToInfo.
 */
package com.VELDALIA.listen;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.VELDALIA.listen.account.AppSettings;

class BuyItemClickListener implements AdapterView.OnItemClickListener {
	final MineBuyActivity activity;
	BuyItemClickListener(MineBuyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Log.e("MineBuyActivity", "onItemClick->"+activity.records.size());
		// With no records, the tap does nothing.
		if(activity.records.size()>0){
			AppSettings.jumpToInfo(activity, activity.records.get(position));
		}
	}
	
}
