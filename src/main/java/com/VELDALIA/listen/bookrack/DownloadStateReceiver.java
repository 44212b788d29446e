/*
 * Listens for two download broadcasts on behalf of a DownloadingFragment, one for a finished
 * chapter and one for a failed chapter. Both show a short toast naming the chapter when the intent
 * carries one. Both send message 17 to the fragment's handler, and only the finished case records
 * a stats event.
 */
package com.VELDALIA.listen.bookrack;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import cn.welmeza.data.model.AudioChapter;

import com.VELDALIA.listen.analytics.StatsAgent;

class DownloadStateReceiver extends BroadcastReceiver {

	final DownloadingFragment this_page;
	
	DownloadStateReceiver(DownloadingFragment this_page) {
		this.this_page = this_page;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
			
			if(intent.getAction().equals("android.intent.action.download_state_finish")){
				 Log.e("BroadcastReceiver", "DOWNLOAD_STATE_FINISH");
				 AudioChapter chapter = (AudioChapter) intent.getSerializableExtra("audioChapter");
				 if(chapter!=null)
					 Toast.makeText(context, chapter.getChaptername()+"下载完成，可在已下载里面收听~", 0).show();
				 StatsAgent.getInstance().recordEvent(this_page.getActivity(), "Down_sectioncount");
				 this_page.handler.sendEmptyMessage(17);
				 
			}
			if(intent.getAction().equals("android.intent.action.download_err")){
				 AudioChapter chapter = (AudioChapter) intent.getSerializableExtra("audioChapter");
				 String errmsg = intent.getStringExtra("errmsg");
				 if(chapter!=null)
				 Toast.makeText(context, "下载"+chapter.getChaptername()+"出现异常："+errmsg, 0).show();
				 // Message 17 is sent even when the audioChapter extra is missing, so the fragment
				 // is told either way.
				 this_page.handler.sendEmptyMessage(17);
			}
			
		}

}
