/*
 * Passes any mode-change callback from the folder adapter to LocalImportFragment.refreshFolders
 * and ignores the folder count it is given.
 */
package com.VELDALIA.listen.bookrack;

import com.VELDALIA.listen.callback.BookShelfModeListener;

class FolderChangeListener implements BookShelfModeListener{

	final LocalImportFragment this_page;
	FolderChangeListener(LocalImportFragment this_page)
	{
		this.this_page = this_page;
	}
	@Override
	public void onModeChanged(int folderCount) {
		this_page.refreshFolders();
	}
}
