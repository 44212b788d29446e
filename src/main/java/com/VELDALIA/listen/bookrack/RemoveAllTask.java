/*
 * Posted by startRemoveAll; removes every download, then queues message 18 to close the loading
 * dialog.
 */
package com.VELDALIA.listen.bookrack;

class RemoveAllTask implements Runnable {

	final DownloadingFragment fragment;
	
	RemoveAllTask(DownloadingFragment f){
		fragment = f;
	}
	
	@Override
	public void run() {
		fragment.removeAllDownloads();
		fragment.handler.sendEmptyMessage(18);
	}
}
