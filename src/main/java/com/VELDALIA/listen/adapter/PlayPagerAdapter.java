/*
 * Supplies three fixed pages (play list, work details and user comments) from fragments the caller
 * creates, with titles taken from TITLES. instantiateItem records the hosting activity, so getItem
 * can log an analytics event per page and print the book name from the fragment's "audioBook"
 * argument. getItemPosition returns POSITION_NONE, so after notifyDataSetChanged the pager treats
 * every page as changed.
 */
package com.VELDALIA.listen.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import cn.welmeza.data.model.AudioBook;

import com.VELDALIA.listen.analytics.StatsAgent;

import app.log.LogUtil;

import java.util.List;

public class PlayPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

	private Activity activity;

	// 标题文字
	private static final String[] TITLES = { "播放列表","作品详情",  
		"用户评论" };

	private List<Fragment> fragments;

	public PlayPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		if (container.getContext() instanceof Activity) {
			// Set before super.instantiateItem, which is where getItem may be called, so the
			// analytics call has the activity.
			this.activity = (Activity) container.getContext();
		}
		return super.instantiateItem(container, position);
	}

	@Override
	public Fragment getItem(int position) {

		if (position == 0) {

			StatsAgent.getInstance().recordEvent(this.activity, "play_playlist");
		} else if (position == 1) {

			StatsAgent.getInstance().recordEvent(this.activity,
					"play_workdetails");
		} else if (position == 2) {

			StatsAgent.getInstance().recordEvent(this.activity, "play_comment");
		}

		// The fragment must carry arguments. When "audioBook" is absent, the log prints "未命名" in
		// place of the name.
		Bundle b = fragments.get(position).getArguments();
		AudioBook audioBook = (AudioBook) b.getSerializable("audioBook");
		LogUtil.error("getItem",
				"getItem>>>" + (audioBook == null ? "未命名" : audioBook
						.getBookname() + ""));
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		// The count comes from TITLES, so the fragments list needs at least three entries or
		// getItem fails on get(position).
		return TITLES.length;
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;

	}

	public CharSequence getPageTitle(int position) {
		return TITLES[position];
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
}
