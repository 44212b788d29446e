/*
 * Opens the local player for a tapped folder row. It reads the folder path from the fragment's
 * folders list at the clicked position and passes it under LocalityMusicPlayerActivity.keyPath.
 */
package com.VELDALIA.listen.bookrack;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.VELDALIA.listen.local.LocalityMusicPlayerActivity;

class FolderItemClickListener implements AdapterView.OnItemClickListener {
    final LocalImportFragment this_page;
    FolderItemClickListener(LocalImportFragment this_page) {
        this.this_page = this_page;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
    		long id) {
    	// position can index folders directly because refreshFolders builds the adapter from that
    	// same list each time.
    	String folderPath = this_page.folders.get(position).getFolder_path();
    	Bundle mBundle = new Bundle();
    	mBundle.putString(LocalityMusicPlayerActivity.keyPath, folderPath);
    	
    	Intent intent = new Intent(this_page.getActivity(),LocalityMusicPlayerActivity.class);
    	intent.putExtras(mBundle);
    	this_page.startActivity(intent);
    }

}
