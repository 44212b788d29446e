/*
 * Side menu fragment for the book rack. Each of six radio buttons records a stats event where one
 * is defined, then asks the hosting BookShelfFragmentActivity to close the menu and show a page.
 * The VIP icon and gift button follow login state, set when the view is built and again on every
 * resume. The fragment must be attached to a BookShelfFragmentActivity, because each click casts
 * getActivity() to that type.
 */
package com.VELDALIA.listen.bookrack;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.VELDALIA.listen.BookShelfFragmentActivity;
import com.VELDALIA.listen.R;
import com.VELDALIA.listen.account.AppSettings;
import com.VELDALIA.listen.analytics.StatsAgent;

public class BookRackTabFragment extends Fragment implements View.OnClickListener {	
	
	private RadioButton downloadingButton;
	private RadioButton downloadedButton;
	private RadioButton collectionsButton;
	private RadioButton historyButton;
	private RadioButton settingsButton;
	private RadioButton giftButton;
	private ImageView vipIcon;
	private int currentTab = 2;	
	private void bindViews(View page)
	{
		downloadingButton = (RadioButton) page.findViewById(R.id.downloadingButton);
		downloadedButton = (RadioButton) page.findViewById(R.id.downloadedButton);
		collectionsButton = (RadioButton) page.findViewById(R.id.collectionsButton);
		historyButton = (RadioButton) page.findViewById(R.id.historyButton);
		settingsButton = (RadioButton) page.findViewById(R.id.settingsButton);
		giftButton = (RadioButton) page.findViewById(R.id.giftButton);
		vipIcon = (ImageView) page.findViewById(R.id.ivLeft);
		// The VIP icon and gift tab are visible only when logged in. onResume() repeats this check, so
		// login state is re-read on each call.
		if(AppSettings.isLoggedIn())
		{
			vipIcon.setVisibility(View.VISIBLE);
			giftButton.setVisibility(View.VISIBLE);
		}
		else
		{
			vipIcon.setVisibility(View.GONE);
			giftButton.setVisibility(View.GONE);
		}
		
		downloadingButton.setOnClickListener(this);
		downloadedButton.setOnClickListener(this);
		collectionsButton.setOnClickListener(this);
		historyButton.setOnClickListener(this);
		settingsButton.setOnClickListener(this);
		giftButton.setOnClickListener(this);
		
		 // Collections is checked at start, matching sub-page 2 in onClick. Checking it here does
		 // not tell the host to show that page.
		 RadioButton menuButton = collectionsButton;
		 menuButton.setChecked(true);
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{		View view = inflater.inflate(R.layout.vw_bookrack_tab, null);           
	        bindViews(view);
	        return view;	}
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// Nothing extra is written to the bundle, so which button was checked is not kept in it.
		super.onSaveInstanceState(savedInstanceState);
	}
	@Override
    public void onResume() {
    	super.onResume();
    	// The view fields are set in bindViews, so this relies on onCreateView having run before
    	// the fragment resumes.
    	if(AppSettings.isLoggedIn())
		{
			vipIcon.setVisibility(View.VISIBLE);
			giftButton.setVisibility(View.VISIBLE);
		}
		else
		{
			vipIcon.setVisibility(View.GONE);
			giftButton.setVisibility(View.GONE);
		}
    }
	@Override
	public void onClick(View v) {
		// Every branch calls toggleMenu before switching the page. The settings and gift branches
		// record no stats event.
		switch(v.getId())
		{
			// Downloading uses showBookFragment. Downloaded, collections, history and gift use
			// showSubFragment with indexes 1, 2, 3 and 4, and settings opens showCategoryFragment.
			case R.id.downloadingButton:
				StatsAgent.getInstance().recordEvent(getActivity(), "bookrack_downloading");
				((BookShelfFragmentActivity)getActivity()).toggleMenu();
				((BookShelfFragmentActivity)getActivity()).showBookFragment();
				break;
			case R.id.downloadedButton:
				StatsAgent.getInstance().recordEvent(getActivity(), "bookrack_downloaded");
				((BookShelfFragmentActivity)getActivity()).toggleMenu();
				((BookShelfFragmentActivity)getActivity()).showSubFragment(1);
				break;
			case R.id.collectionsButton:
				StatsAgent.getInstance().recordEvent(getActivity(), "bookrack_allcollections");
				((BookShelfFragmentActivity)getActivity()).toggleMenu();
				((BookShelfFragmentActivity)getActivity()).showSubFragment(2);
				break;
			case R.id.historyButton:
				StatsAgent.getInstance().recordEvent(getActivity(), "bookrack_browsinghistory");
				((BookShelfFragmentActivity)getActivity()).toggleMenu();
				((BookShelfFragmentActivity)getActivity()).showSubFragment(3);
				break;
			case R.id.settingsButton:
				((BookShelfFragmentActivity)getActivity()).toggleMenu();
				((BookShelfFragmentActivity)getActivity()).showCategoryFragment();
				break;
			case R.id.giftButton:
				((BookShelfFragmentActivity)getActivity()).toggleMenu();
				((BookShelfFragmentActivity)getActivity()).showSubFragment(4);
				break;
		
		}
	}
}
