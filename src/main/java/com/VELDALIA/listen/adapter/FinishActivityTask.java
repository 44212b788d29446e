/*
 * Finishes the activity reached through ChapterDeleteListener, DownloadManageListener and its
 * adapter; it is posted with a delay after the last row is deleted.
 */
package com.VELDALIA.listen.adapter;

class FinishActivityTask implements Runnable {
	final ChapterDeleteListener parent;
	
	FinishActivityTask(ChapterDeleteListener parent)
	{
		this.parent = parent;
	}
	
	@Override 
	public void run()
	{
		this.parent.parent.adapter.activity.finish();
	}
}
