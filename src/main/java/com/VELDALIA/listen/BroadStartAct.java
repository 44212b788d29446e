/*
 * Starts playback of a chapter passed in the intent under "audioChapter" without setting a layout
 * of its own. onCreate stores the chapter as the current one, records it against its book in
 * DbFacade, and then runs playOrPurchase. playOrPurchase sends the play broadcast when the chapter
 * is flagged downloaded or when AppSettings.checkChapterAccess returns 0. onActivityResult handles
 * results arriving under request code 1144 or playRequestCode, the two codes handed to that check,
 * and it finishes the activity on most outcomes.
 */
package com.VELDALIA.listen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

import app.log.LogUtil;
import cn.welmeza.Welmeza;
import cn.welmeza.data.model.AudioBook;
import cn.welmeza.data.model.AudioChapter;

import com.VELDALIA.listen.account.AppSettings;
import com.VELDALIA.listen.callback.ChapterListener;
import com.VELDALIA.listen.dao.DbFacade;

import java.io.Serializable;

/**
 * 启动后播放传入章节的中转界面
 * 
 */
public class BroadStartAct extends Activity implements ChapterListener{
   
    /**
     * Kept as a field because onActivityResult needs the same chapter after returning from another
     * activity.
     */
    AudioChapter chapter;
    
    //handler消息
    private Handler handler = new PurchaseResultHandler(this);
    
    private final int playRequestCode = 1401;
    
    /*
     * activity启动完毕后 获得资源初始化播放
     */
    private void startPlayback(AudioChapter audioChapter) {
    	AppSettings.saveCurrentChapter(Long.valueOf(audioChapter.getBookid()), Long.valueOf(audioChapter.getChapterid()), Long.valueOf(audioChapter.getChapterindex()), audioChapter.getChaptername());
		DbFacade.updateBookChapter(this, Long.valueOf(audioChapter.getBookid()), Long.valueOf(audioChapter.getChapterid()));
		playOrPurchase(audioChapter);
	}

	private void playOrPurchase(AudioChapter audioChapter) {
		// The book is reread from the database by the chapter's book id rather than taken from the
		// intent.
		AudioBook audioBook = DbFacade.getBookByID(this, Long.valueOf(audioChapter.getBookid()));
        int ret = AppSettings.checkChapterAccess(this, audioBook, audioChapter, true, 1144, playRequestCode, true);
        // 已下载或检查结果为0时播放
        if (audioChapter.getDownloadFlag() == 2 || ret == 0) {
            Welmeza.MediaPlayer.setPlayFlagOnlyLocal(false);
            AppSettings.sendPlayBroadcast(this, audioChapter);
            AppSettings.saveCurrentChapter(Long.valueOf(audioBook.getBookid()), Long.valueOf(audioChapter.getChapterid()), Long.valueOf(audioChapter.getChapterindex()), audioChapter.getChaptername());
        }
	}
    ///////////////////////////////////*** Listener ***///////////////////////////////////////////
    
    @Override
    public void onRefreshRequested() {
    }

    @Override
    public void onPlaybackDone() {
    }

    @Override
    public void onTypeUpdate(int eventType) {
        // Hands eventType to PurchaseResultHandler as arg1 of a message whose what is 38.
        Message message = new Message();
    	message.what = 38;
    	message.arg1 = eventType;
        handler.sendMessage(message);
    }
    
    /**
	 * 
	 * 处理子界面返回结果
	 * 
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Checked in order: 1144 with 1299 handles the update intent without finishing.
		// playRequestCode with 1298 either broadcasts and finishes (charge type 3) or retries
		// playOrPurchase. Result 1300 and every other combination finish the activity.
		if (requestCode == 1144 && resultCode == 1299) {
			AppSettings.handleUpdateIntent(data, this);
		}
		else if (requestCode == playRequestCode  && resultCode == 1298 ){
			if (chapter.getChargtype() == 3) {
        		//发送广播更新购买历史记录
        		Intent intent = new Intent("youmay_load_purchase_history");
				intent.putExtra("audioChapter", chapter);
                // The class loader is set so that receivers can unpack the AudioChapter extra.
                intent.setExtrasClassLoader(AudioChapter.class.getClassLoader());
				sendBroadcast(intent);
				finish();
        	}else {
        		playOrPurchase(chapter);
        	}
		}else if (resultCode == 1300) {
			finish();
		}else{
			LogUtil.error("执行销毁act","执行销毁act");
			finish();
		}
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        //获得传入的章节
        chapter = (AudioChapter) getIntent().getSerializableExtra("audioChapter");
        //初始化播放
        startPlayback(chapter);
    }
      
}
