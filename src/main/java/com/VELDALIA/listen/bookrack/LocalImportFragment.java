/*
 * Book rack page listing imported local audio folders from LocalAudioDao. Its title bar's left
 * button toggles the host's menu and its right button opens the scan screen. The list is reloaded
 * on every resume and whenever the adapter reports a selection change through
 * FolderChangeListener. Each row opens its folder in the local player through
 * FolderItemClickListener.
 */
package com.VELDALIA.listen.bookrack;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.VELDALIA.listen.BookShelfFragmentActivity;
import com.VELDALIA.listen.R;
import com.VELDALIA.listen.analytics.StatsAgent;
import com.VELDALIA.listen.callback.BookShelfModeListener;
import com.VELDALIA.listen.dao.LocalAudioDao;
import com.VELDALIA.listen.local.LocalScanAudioActivity;
import com.VELDALIA.listen.local.adapter.FolderAdapter;
import com.VELDALIA.listen.model.LocalAudioFolder;
import com.VELDALIA.listen.view.TitleLayout;

import java.util.List;

public class LocalImportFragment extends Fragment implements View.OnClickListener {	
	View rootView = null;
	TitleLayout titleLayout;
	ListView listView;
	LinearLayout emptyView;
	List<LocalAudioFolder> folders;
	/**
	 * Created along with the fragment and attached to each new adapter that refreshFolders builds.
	 */
	BookShelfModeListener folderChangeListener = new FolderChangeListener(this);
	
	private void setupFolderClick() {
		listView.setOnItemClickListener( new FolderItemClickListener(this));
	}
	
	final void refreshFolders()
	{
		// The DAO returns the list directly, so the read runs on the caller's thread, which is the
		// UI thread when called from onResume.
		folders = LocalAudioDao.getInstance(getActivity()).getAllFolders();
		 
		// A null or empty result shows the empty tips and leaves the list's visibility as it was.
		// The adapter is still rebuilt with that null or empty list.
		if(folders==null||folders.size()==0){
			 emptyView.setVisibility(View.VISIBLE);
		 }
		 else{
			 emptyView.setVisibility(View.GONE);
			 listView.setVisibility(View.VISIBLE);
		 }
		// A new adapter is made on every refresh rather than updating the old one, so the list's
		// scroll position resets.
		FolderAdapter adapter = new FolderAdapter(getActivity(), folders); 
		adapter.setSelectionListener(folderChangeListener);
		listView.setAdapter(adapter);
		
	}
	
	private void bindViews(View page)
	{
		titleLayout = (TitleLayout) page.findViewById(R.id.tlTitle);
		TitleLayout title = titleLayout;
		title.setCenterText("本地导入");
		title.setLeftOnClickListener(this);
		title.setRightVisible(true);
		title.setRightText("本地扫描");
		title.setRightBackground(R.drawable.bg_button_title_white);
		title.setRightOnClickListener(this);
		
		listView = (ListView) page.findViewById(R.id.listView);
		emptyView =  (LinearLayout) page.findViewById(R.id.ll_empty_tips);
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {		
		 View view = inflater.inflate(R.layout.vw_local_import, null);  
		 bindViews(view);
		 setupFolderClick();
	        return view;
	}
   
    @Override
    public void onResume() {
    	// Folders are reloaded before super.onResume() runs.
    	refreshFolders();
    	super.onResume();
    }
	
	@Override
    public void onClick(View v) {
        switch (v.getId()) {
	    	// These two cases are fixed numbers rather than R.id constants. They must equal the
	    	// ids the title bar's left and right buttons carry, or those clicks match no case and
	    	// do nothing.
	    	case 142272241:
	    		StatsAgent.getInstance().recordEvent(getActivity(), "bookrack_spinbutton");
	    		((BookShelfFragmentActivity)getActivity()).toggleMenu();
	    		break;
	    	case 142272242:
	    		Intent intent = new Intent();
	    		intent.setClass(getActivity(), LocalScanAudioActivity.class);
	    		
				startActivity(intent);
	    		break;
        }
    }
}
