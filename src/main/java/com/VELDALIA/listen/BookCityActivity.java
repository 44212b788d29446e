/*
 * Shows the catalog screen: a tabbed pager whose pages come from HomePagerAdapter, with a tab
 * strip bound to it, and a search button that opens SearchActivity. Page time is reported to
 * StatsAgent between onResume and onPause.
 */
package com.VELDALIA.listen;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.VELDALIA.listen.adapter.HomePagerAdapter;
import com.VELDALIA.listen.analytics.StatsAgent;
import com.VELDALIA.listen.view.PagerSlidingTabStrip;
import com.VELDALIA.listen.view.SelfViewPager;

public class BookCityActivity extends FragmentActivity implements View.OnClickListener
{
	private PagerSlidingTabStrip tabStrip;
	private ImageView searchButton;
	private SelfViewPager viewPager;
	private HomePagerAdapter pagerAdapter;

	private void initViews()
	{
		this.tabStrip = ((PagerSlidingTabStrip) findViewById(R.id.tabstrip));
		this.viewPager = ((SelfViewPager) findViewById(R.id.pager));
		this.searchButton = ((ImageView) findViewById(R.id.search_btn));
		this.searchButton.setOnClickListener(this);
		this.pagerAdapter = new HomePagerAdapter(getSupportFragmentManager());
		this.viewPager.setAdapter(this.pagerAdapter);
		this.tabStrip.setViewPager(this.viewPager);
		// Keeps up to three pages on each side of the current one, so their fragments are not
		// rebuilt when switching tabs.
		this.viewPager.setOffscreenPageLimit(3);
	}

	@Override
	public void onClick(View paramView)
	{
		switch (paramView.getId())
		{
		case R.id.search_btn:
			startActivity(new Intent(this, SearchActivity.class));
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_book_city);
		initViews();
	}

	@Override
	public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent)
	{
		// Returns false without calling super, so the activity's default key handling, including
		// finishing on back, is skipped.
		return false;
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Ends the page started in onResume, using the same class name as the page key.
		StatsAgent.getInstance().endPage(this, BookCityActivity.class.getName());
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		StatsAgent.getInstance().startPageAndResume(this, BookCityActivity.class.getName());
	}

}
