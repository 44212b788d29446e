/*
 * Supplies the four home pages to a ViewPager. Every fragment is created once in the constructor,
 * and getItem returns it by position. Page order is the order of the add calls; titles must stay
 * in the same order and length because getCount reads titles.length.
 */
package com.VELDALIA.listen.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.VELDALIA.listen.fragment.ClassifyFragment;
import com.VELDALIA.listen.fragment.RankFragment;
import com.VELDALIA.listen.fragment.RecommendFragment;
import com.VELDALIA.listen.fragment.SubjectFragment;

import java.util.ArrayList;
import java.util.List;

public class HomePagerAdapter extends FragmentPagerAdapter {
	
	private final String[] titles = new String[] {"推荐", "排行", "专题", "分类"};
	List<Fragment> fragments = new ArrayList<Fragment>();
	
	public HomePagerAdapter(FragmentManager fragmentManager) {
		super(fragmentManager);
		fragments.add(new RecommendFragment());
		
		ClassifyFragment classifyFragment = new ClassifyFragment();
		RankFragment rankFragment = new RankFragment();
		SubjectFragment subjectFragment = new SubjectFragment();

		fragments.add(rankFragment);
		fragments.add(subjectFragment);
		// Classify is created first but added last, so it is the fourth page, matching the last
		// title.
		fragments.add(classifyFragment);
	}
	
	@Override
	public Fragment getItem(int position) {
		Fragment fragment = fragments.get(position);
		return fragment;
	}

	@Override
	public int getCount() {
		// A position past the fragment list would throw from getItem, so both lists must grow
		// together.
		return titles.length;
	}
	
	/**
	 * Returns the page title
	 *
	 * */
	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}
	
	
}
