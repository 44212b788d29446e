/*
 * Switches MainActivity's tab host when a bottom radio button is checked. The bookRack, category,
 * my and setting buttons each store their index in currentTabIndex, select the tab named by
 * tabNames at that index and record a stats event. tabNames needs at least five entries, since
 * index 4 is read.
 */
package com.VELDALIA.listen;

import android.widget.RadioGroup;

import com.VELDALIA.listen.analytics.StatsAgent;

class TabCheckListener implements RadioGroup.OnCheckedChangeListener {
	final MainActivity activity;

	TabCheckListener(MainActivity mainActivity) {
		activity = mainActivity;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The audioMall button changes nothing, not even currentTabIndex; tabNames[2] is never
		// selected here.
		switch (checkedId) {
		case R.id.bookRack:
			activity.currentTabIndex = 0;
			activity.tabHost.setCurrentTabByTag(activity.tabNames[0]);
			StatsAgent.getInstance()
					.recordEvent(activity, "bookrack_menu");
			break;
		case R.id.category:
			activity.currentTabIndex = 1;
			activity.tabHost.setCurrentTabByTag(activity.tabNames[1]);
			StatsAgent.getInstance()
					.recordEvent(activity, "bookcity_menu");
			break;
		case R.id.audioMall:
			break;
		case R.id.my:
			activity.currentTabIndex = 3;
			activity.tabHost.setCurrentTabByTag(activity.tabNames[3]);
			StatsAgent.getInstance()
			
			.recordEvent(activity, "my_menu");
			break;
		case R.id.setting:
			activity.currentTabIndex = 4;
			activity.tabHost.setCurrentTabByTag(activity.tabNames[4]);
			StatsAgent.getInstance()
					.recordEvent(activity, "settings_menu");
			break;
		// An unknown id falls back to the first tab without updating currentTabIndex, so the two
		// can disagree afterwards.
		default:
			activity.tabHost.setCurrentTabByTag(activity.tabNames[0]);
			break;
		}
	}
}
