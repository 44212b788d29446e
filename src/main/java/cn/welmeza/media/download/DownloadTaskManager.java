/*
 * Manages downloads of audio chapters with a single shared manager that holds a static list of
 * known chapters, restored from the database and added to by callers, and a map of running
 * transfer tasks. addDownload and its variants record a chapter as waiting (flag 4) and start it
 * through StartDownload only while the running count is under MAX_TASK_AMOUNT. The manager is also
 * the listener of every task it starts: finish, error and progress callbacks update flags and
 * database state here, then are relayed to the UI listener. After a finish, pause or cancel,
 * processNextFile starts the next waiting chapter, unless a storage check has set needUserconfirm.
 */
package cn.welmeza.media.download;

import android.content.Context;
import android.os.Message;
import android.widget.Toast;

import net.zendezo.DownloadListener;
import net.zendezo.DownloadTask;
import app.log.LogUtil;

import cn.welmeza.data.model.AudioChapter;
import cn.welmeza.media.dao.DBService;
import cn.welmeza.util.WelmezaDataConst;
import cn.welmeza.util.WelmezaEventConst;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Acts as the DownloadListener of each DownloadTask it creates and forwards every callback to the
 * listener given to getInstance.
 */
public class DownloadTaskManager implements DownloadListener<AudioChapter> {
	public static String TAG = DownloadTaskManager.class.getSimpleName();
	/**
	 * Compared with _currentTaskAmount in addDownload and processNextFile; with 1, a new start
	 * under wait=true first moves the running chapter back to waiting.
	 */
	public final static int MAX_TASK_AMOUNT = 1 ;//最多1条线程同时下载
	/**
	 * Incremented only after a task starts; each path that drops a task decrements it and clamps
	 * it at zero so it never goes negative.
	 */
	private static int _currentTaskAmount = 0;
	private static DownloadTaskManager instance =null;
	
	private DownloadListener<AudioChapter> listener;
	private static DBService db;
	/**
	 * Static, so it survives across getInstance calls; entries leave it only on finish or cancel.
	 */
	private static List<AudioChapter> chapterlist = new ArrayList<AudioChapter>();
	Context ctx;
	//下载中的列表
	private static HashMap<AudioChapter, DownloadTask<AudioChapter>> tasks =new HashMap<AudioChapter, DownloadTask<AudioChapter>>();
	private static CheckMemoryEnoughListerner checkMemory;
	protected DownloadTaskManager() {
		
	}

	/**
	 * Linear scan by chapter id that returns the stored instance rather than the argument, or null
	 * when no entry matches.
	 */
	private AudioChapter chapterInList(AudioChapter chapter){
		if(chapterlist != null){
			for(AudioChapter c : chapterlist){
				if(c.getChapterid() == chapter.getChapterid()){
					return c;
				}
			}
		}
		return null;
	}
	private AudioChapter chapterInTask(AudioChapter chapter){
		Iterator<AudioChapter> it = tasks.keySet().iterator();
		while (it.hasNext()) {
			AudioChapter c = it.next();
			if(c.getChapterid() == chapter.getChapterid()){
				return  c;
			}
		}
		return null;
	}

	/**
	 * The context is kept from the first call only, while the listener is replaced on every call;
	 * each call rereads the downloading list from the database and adds only ids not already
	 * listed, so repeated calls add no duplicates.
	 */
	public static DownloadTaskManager getInstance(Context ctx,DownloadListener<AudioChapter> listener) {
		if (instance == null) {	
			instance = new DownloadTaskManager();
			instance.ctx = ctx;
		}
		instance.listener = listener;
		db = DBService.getInstance(ctx);
		
		//从数据库中取回下载列表
		AudioChapter[] al = DBService.getInstance(ctx).getDownloadingChapterList();
		if(al != null){
			for(AudioChapter c:al){
				if(instance.chapterInList(c) == null){
					chapterlist.add(c);
				}
			}
		}

		return instance;
	}

	public static void setCheckMemoryListener(CheckMemoryEnoughListerner checkMemory) {
		DownloadTaskManager.checkMemory = checkMemory;
	}
 
	/**
	 * 开始下载
	 */
	private void StartDownload(AudioChapter chapter){
		// Default target when no path is set, e.g. book 7, chapter 12 gives MUSIC_AUDIO_PATH +
		// "7/7_12.mp3".
		if(chapter.getFilePath() == null){
			chapter.setFilePath(WelmezaDataConst.MUSIC_AUDIO_PATH+chapter.getBookid()+"/"+chapter.getBookid() + "_"+chapter.getChapterid() +".mp3");
		}
		File downfile = new File(chapter.getFilePath());
		boolean reconfirm = false;
		boolean datafile = true;
		//先判断有没有下载进度，再判断sdcard有没有这文件
		if(chapter.getDownLoadPercent() <= 0 && chapter.getDownloadSize() <=0){
			// No recorded progress means a fresh download, so the storage check below must run.
			reconfirm = true;
		}else{
			// Progress is recorded but the file is gone, so the saved progress can no longer be
			// resumed.
			if(!downfile.exists()){
				datafile = false;
				reconfirm = true;
			}
		}
		// Rebuilds the path under MUSIC_AUDIO_PATH keeping only the file name, recreates the
		// folder, erases the saved progress and marks the chapter for download again before the
		// storage check.
		if(!datafile){
			//文件不存在但数据库有，说明给删除了
			chapter.setFilePath(WelmezaDataConst.MUSIC_AUDIO_PATH+chapter.getBookid()+"/"+downfile.getName());
			downfile = new File(chapter.getFilePath());
			//重新建文件夹
			if(downfile.exists()){
				downfile.delete();
			}
			if(!downfile.getParentFile().exists()){
				if(!downfile.getParentFile().mkdirs()){
					// Message.obtain with a Runnable makes the handler run the toast on its own
					// thread; returning here starts no task and leaves the counter unchanged.
					Message.obtain(WelmezaDataConst.tipHandler,new FolderErrorToast(this)).sendToTarget();
					return;
				}	
			}
			if(WelmezaDataConst.tipHandler != null){
				Message.obtain(WelmezaDataConst.tipHandler,new MissingFileToast(this, chapter)).sendToTarget();
			}
			//下载数据重归零
			db.removeDownload(chapter.getChapterurl());
			chapter.setDownloadFlag(0);
			chapter.setDownloadSize(0);
			chapter.setDownLoadPercent(0);
			//重新再下载一次
			DBService.getInstance(ctx).updateDownloadState(chapter.getBookid(), chapter.getChapterid(), chapter.getFilePath(), 1);
			reconfirm = true;	
		}
		
		if(reconfirm){
			if(!chapter.getFilePath().startsWith(WelmezaDataConst.MUSIC_AUDIO_PATH)){
			//如果下载路径不是内置，就改为内置路径
				chapter.setFilePath(WelmezaDataConst.MUSIC_AUDIO_PATH+chapter.getBookid()+"/"+ new File(chapter.getFilePath()).getName());
				db.updateDownloadState(chapter.getBookid(), chapter.getChapterid(), chapter.getFilePath(), 3);
			}
			File f = new File(chapter.getFilePath());
			if(!f.getParentFile().exists()){
				f.getParentFile().mkdirs();
			}
			// CHANGESDCARD and INSUFFICIENT both save state 3, report a pause and set
			// needUserconfirm, which blocks processNextFile and ends the loop in
			// resumeAllDownload; any other result falls through and starts the task.
			if(checkMemory != null){
				int check = checkMemory.isEnough(chapter);
				if( check == CheckMemoryEnoughListerner.CHANGESDCARD){
					//修改下载路径为内置路径并等待
					chapter.setFilePath(WelmezaDataConst.MUSIC_AUDIO_PATH+chapter.getBookid()+"/"+ new File(chapter.getFilePath()).getName());
					db.updateDownloadState(chapter.getBookid(), chapter.getChapterid(), chapter.getFilePath(), 3);
					if(listener != null){
						listener.onStateChange(chapter, WelmezaEventConst.DOWNLOAD_STATE_PAUSE);
					}
					// This call has not yet counted a task, so the clamp keeps the counter from
					// dropping below zero.
					--_currentTaskAmount;
					if(_currentTaskAmount < 0){
						_currentTaskAmount = 0;
					}
					WelmezaDataConst.needUserconfirm = true;
					return;
				}else if(check == CheckMemoryEnoughListerner.INSUFFICIENT){
					//内存不足就停止
					DBService.getInstance(ctx).updateDownloadState(chapter.getBookid(), chapter.getChapterid(), chapter.getFilePath(), 3);
					if(listener != null){
						listener.onStateChange(chapter, WelmezaEventConst.DOWNLOAD_STATE_PAUSE);
					}
					--_currentTaskAmount;
					if(_currentTaskAmount < 0){
						_currentTaskAmount = 0;
					}
					WelmezaDataConst.needUserconfirm = true;
					return;			
				}		
			}

		}

		LogUtil.debug("info", "下载路径："+chapter.getFilePath());
		// The manager registers itself as listener before start so that every callback from the
		// task reaches this class.
		DownloadTask<AudioChapter> dt= new DownloadTask<AudioChapter>(ctx,chapter,chapter.getChapterurl(),chapter.getDownloadTime(),chapter.getFilePath());
		LogUtil.error("info", chapter.getFilePath());
		tasks.put(chapter, dt);
		dt.setListener(this);
		dt.start();
		// Flag 1 marks the chapter as running, which resumeAllDownload skips.
		++_currentTaskAmount;
		chapter.setDownloadFlag(1);
		db.SetChapterDownloadState(chapter.getChapterurl(), 1);		
	}

	/**
	 * Cancels the running task of this chapter and sets flag 4, so processNextFile can pick it up
	 * again later.
	 */
	private void waitDownload(AudioChapter chapter){

		if(chapter != null){
			//先在正在下载的队列中找到它,改为等待状态
			AudioChapter c1 = chapterInTask(chapter);
			if( c1 != null ){
				tasks.get(c1).cancel();
				c1.setDownloadFlag(4);
				db.SetChapterDownloadState(chapter.getChapterurl(), 4);
				if(listener != null){
					LogUtil.error(TAG+".waitDownload", chapter.getChaptername());
					listener.onStateChange(chapter, WelmezaEventConst.DOWNLOAD_STATE_WAITING);
				}
				tasks.remove(c1);
				--_currentTaskAmount;
				if(_currentTaskAmount < 0){
					_currentTaskAmount = 0;
				}
			}
		}

	}
	
	/**
	 * 添加下载任务，标识为4等待下载
	 * 如果wait为true则先让正在下载的任务转为等待再开始下载，否则只在没有正在下载的任务时开始下载
	 * @param chapter
	 * @param path 必须是有权限的可创建的路径，必须是全路径，下载到那个具体文件，包括文件名也包括后缀，都是根据实际的。
	 * @param wait
	 */
	public synchronized void  addDownload(AudioChapter chapter, String path , boolean wait ){

		// The path is set on the argument; if a stored entry with the same id exists, that
		// instance and its own path are used from then on, and a chapter already running is left
		// untouched.
		chapter.setFilePath(path);
		AudioChapter c = chapterInTask(chapter);
		if(c == null){
			boolean start = true;
			c =chapterInList(chapter);
			if(c == null ){
				//没有这个下载记录，要保存进数据库
				//下载列表
				chapter.setDownloadFlag(4);
				chapterlist.add(chapter);
				db.insertChapter(chapter);
				db.SetChapterDownloadState(chapter.getChapterurl(), 4);
				if(listener != null){
					listener.onStateChange(chapter, WelmezaEventConst.DOWNLOAD_STATE_WAITING);
				}
			}else{
				//有记录就不再存进去了
				chapter = c;
			}
			// With wait true, start stays true; with wait false, e.g. counter 1 and limit 1, start
			// is false and the chapter stays waiting until processNextFile takes it.
			if(wait){
				//需要等待就把正在下载的第一个任务转为等待
				if(tasks.size() >= MAX_TASK_AMOUNT){
					Iterator<Map.Entry<AudioChapter, DownloadTask<AudioChapter>>> it = tasks.entrySet().iterator();
					if(it.hasNext()){
						waitDownload(it.next().getKey());
					}
				}
			}else{
				//不需要等待就看是否可以开始下载
				start = _currentTaskAmount < MAX_TASK_AMOUNT;
			}
			if(start){//开始下载
				StartDownload(chapter);
				LogUtil.error("adddownload.state", getDownloadState(chapter));
			}
		}
	}


	/**
	 * 添加下载任务，标识为4等待下载，新记录放进updatelist而不是下载列表
	 * 如果wait为true则先让正在下载的任务转为等待再开始下载，否则只在没有正在下载的任务时开始下载
	 * @param chapter
	 * @param path 必须是有权限的可创建的路径，必须是全路径，下载到那个具体文件，包括文件名也包括后缀，都是根据实际的。
	 * @param wait
	 */
	public synchronized void  addDownloadSync(AudioChapter chapter, String path , boolean wait,List<AudioChapter> updatelist){

		// Same steps as addDownload, but a new record is appended to updatelist instead of
		// chapterlist, leaving it to the caller to add it to the list.
		chapter.setFilePath(path);
		AudioChapter c = chapterInTask(chapter);
		if(c == null ){
			boolean start = true;
			c =chapterInList(chapter);
			if(c == null ){
				//没有这个下载记录，要保存进数据库
				//下载列表
				chapter.setDownloadFlag(4);
				updatelist.add(chapter);
				db.insertChapter(chapter);
				db.SetChapterDownloadState(chapter.getChapterurl(), 4);
				if(listener != null){
					listener.onStateChange(chapter, WelmezaEventConst.DOWNLOAD_STATE_WAITING);
				}
			}else{
				//有记录就不再存进去了
				chapter = c;
			}
			if(wait){
				//需要等待就把正在下载的第一个任务转为等待
				if(tasks.size() >= MAX_TASK_AMOUNT){
					Iterator<Map.Entry<AudioChapter, DownloadTask<AudioChapter>>> it = tasks.entrySet().iterator();
					if(it.hasNext()){
						waitDownload(it.next().getKey());
					}
				}
			}else{
				//不需要等待就看是否可以开始下载
				start = _currentTaskAmount < MAX_TASK_AMOUNT;
			}
			if(start){//开始下载
				StartDownload(chapter);
				LogUtil.error("adddownload.state", getDownloadState(chapter));
			}
		}
	}

	/**
	 * A running task is paused and dropped; otherwise the listed entry is used. A found chapter
	 * loses its database record and list entry before the next waiting chapter is tried; an
	 * unknown one only has its database record removed.
	 */
	public  void cancelDownload(AudioChapter c){
		if(c != null){
			//从下载任务中移除
			AudioChapter c1 = chapterInTask(c);
			if(c1 != null){
				tasks.get(c1).pause();
				tasks.remove(c1);
				--_currentTaskAmount;
				if(_currentTaskAmount < 0){
					_currentTaskAmount = 0;
				}
			}else{
				c1 = chapterInList(c);
			}
			if(c1 != null){
				//删除下载状态，并从列表中移除
				db.removeDownload(c1.getChapterurl());
				synchronized (chapterlist) {
					chapterlist.remove(c1);					
				}
				
				LogUtil.debug("removeBook", "delflie:"+WelmezaDataConst.MUSIC_AUDIO_PATH+c1.getBookid()+"_"+c1.getChapterid()+".mp3");
				
				if(listener != null){
					listener.onStateChange(c1, WelmezaEventConst.DOWNLOAD_STATE_CANCEL);
				}
				processNextFile(c1);
			}else{
				db.removeDownload(c.getChapterurl());
			}
		}
	}
	
	/**
	 * Marks every listed chapter paused, then cancels every running task.
	 */
	public synchronized void pauseAllDownload(){
		int count  =   chapterlist.size();
		for( int i = 0; i <count; ++i ){
			AudioChapter ac = chapterlist.get(i);
			ac.setDownloadFlag(3);
			db.SetChapterDownloadState(ac.getChapterurl(), 3);
		}
		// This local snapshot of the task keys shadows the static list, so removing from the map
		// does not disturb the loop and the final clear empties only the snapshot.
		List<AudioChapter> chapterlist =new ArrayList<AudioChapter>();
		for(AudioChapter col : tasks.keySet() ){
			chapterlist.add(col);
		}
		count = chapterlist.size();
		for(int i =0; i < count; ++i ){
			DownloadTask<AudioChapter> dt=tasks.remove(chapterlist.get(i));
			dt.cancel();
			--_currentTaskAmount;
			if(_currentTaskAmount < 0){
				_currentTaskAmount = 0;
			}
		}

		chapterlist.clear();
	}
	/**
	 * 停止一个正在下载的任务，不删除状态和文件，转为暂停状态
	 * @param p
	 */
	public  void pauseDownload(AudioChapter p){
		// A running chapter is cancelled and dropped, a listed one only re-flagged; either way
		// processNextFile then may start another waiting chapter.
		AudioChapter c = chapterInTask(p);
		if(c != null ){
			tasks.get(c).cancel();
			c.setDownloadFlag(3);
			db.SetChapterDownloadState(p.getChapterurl(), 3);
			tasks.remove(c);//从下载任务中移除
			--_currentTaskAmount;
			if(_currentTaskAmount < 0){
				_currentTaskAmount = 0;
			}		
		}else{
			c = chapterInList(p);
			if(c != null){
				c.setDownloadFlag(3);
				db.SetChapterDownloadState(p.getChapterurl(), 3);
			}
		}
		processNextFile(c != null ? c : p);
	}
	/**
	 * 下载完成或删除都要去找有没有等待下载的补充进来
	 * @param chapter
	 */
	public void processNextFile(AudioChapter chapter){
		// While needUserconfirm is set, nothing starts and no completion event is sent.
		if(WelmezaDataConst.needUserconfirm){
			LogUtil.debug("info", "fasdafasdfasd----------------------------");
		}else{
			//在下载完成或取消下载或下载失败时查找等待下载的任务
			if(_currentTaskAmount < MAX_TASK_AMOUNT ){
					// The first flag-4 chapter whose URL differs from the one just handled is
					// started with wait true; the completion event is sent only when none is found
					// or the limit is reached.
					for(AudioChapter c : chapterlist){
						if(!c.getChapterurl().equals(chapter.getChapterurl()) 
							&& c.getDownloadFlag() == 4 ){
							addDownload(c, c.getFilePath(),true);
							return;
						}
					}
			}
			if(listener != null){
				listener.onStateChange(chapter, WelmezaEventConst.DOWNLOAD_LIST_COMPLETE);
			}
		}
	}
	/**
	 * 恢复下载
	 */
	public void  resumeAllDownload(){
		// Iterates a copy so that chapterlist can be appended to inside the loop; with wait false
		// only the first chapter can start while the counter is under the limit, and the rest stay
		// waiting.
		synchronized (chapterlist) {
			List<AudioChapter> tempchapterlist = new ArrayList<AudioChapter>();
			tempchapterlist.addAll(chapterlist);				
			Iterator<AudioChapter> it = tempchapterlist.iterator();
			List<AudioChapter> chapterlist_inner = new LinkedList<AudioChapter>();
			while(it.hasNext()){
				AudioChapter c = it.next();
				if(c.getDownloadFlag() == 1){
					continue;
				}
				c.setDownloadFlag(4);
				db.SetChapterDownloadState(c.getChapterurl(), 4);
				addDownloadSync(c, c.getFilePath(), false,chapterlist_inner);	
				// Chapters taken from chapterlist are found by chapterInList, so for them nothing
				// is added here.
				if(chapterlist_inner.size() > 0){
					chapterlist.add(chapterlist_inner.get(0));
					chapterlist_inner.clear();
				}
				// Stops resuming once a storage check has asked for user confirmation.
				if(WelmezaDataConst.needUserconfirm){
					LogUtil.debug("info", "恢复下载时，存储不足，停止后面的恢复");
					break;
				}
			}
		}
		
	}
	
	public String getLocalFilePath(AudioChapter chapter){
		return db.getLocalFilePath(chapter);
	}
	
	public AudioChapter[] getDownloadingList(){
		if(chapterlist != null){
			return chapterlist.toArray(new AudioChapter[chapterlist.size()]);
		}else{
			return null;
		}
	}

	public int getDownloadState(AudioChapter chapter){
		return db.getDownloadState(chapter.getChapterurl());
	}
	
	
	@Override
	public void onFinish(AudioChapter chapter) {
		// The finished chapter gets flag 2 and leaves both the list and the task map;
		// processNextFile runs even when the chapter was not among the tasks.
		AudioChapter c = chapterInTask(chapter);
		if (c != null) {
			c.setDownloadFlag(2);
			db.SetChapterDownloadState(c.getChapterurl(), 2);
			db.updateChapter(c);//更新下数据库
			chapterlist.remove(c);
			tasks.remove(c);
			--_currentTaskAmount;
			if( _currentTaskAmount < 0){
				_currentTaskAmount = 0;
			}
			if(listener != null){
				listener.onFinish(c);
			}
		}
		processNextFile(chapter);
	}

	@Override
	public void onStateChange(AudioChapter chapter, int state) {

		if(listener != null){
			listener.onStateChange(chapter, state);
		}
	}

	@Override
	public void onError(AudioChapter chapter, String msg) {
		//暂停下载任务
		pauseDownload(chapter);	
		// pauseDownload has already set flag 3 and may have started the next waiting chapter; flag
		// -1 then overrides the paused state.
		chapter.setDownloadFlag(-1);
		db.SetChapterDownloadState(chapter.getChapterurl(), -1);
		//通知界面下载失败
		if (listener != null) {
			listener.onError(chapter, msg);
		}
	
	}

	@Override
	public void update(AudioChapter chapter, long current, long total,
			long speed, long had) {
		//下载进度
		if(total > 0){
			// E.g. current 2,500,000 of total 10,000,000 gives 100*2500000/10000000 = 25; the long
			// literal keeps the product from overflowing int, and total 0 is skipped to avoid
			// dividing by zero.
			chapter.setDownloadSize(current);
			chapter.setDownLoadPercent((int)(100l*current/total));
			db.updateChapter(chapter);
		}
		if (listener != null) {
			listener.update(chapter, current, total, speed, had);
		}
	}

	@Override
	public void setAllLength(AudioChapter chapter, long length) {
		if (listener != null) {
			listener.setAllLength(chapter, length);			
		}
	}

	/**
	 * 检查内存是否足够的监听
	 *
	 */
	public interface CheckMemoryEnoughListerner{
		//需要改为内置下载路径
		public static final int CHANGESDCARD = 1;
		/**
		 * Results of isEnough: CHANGESDCARD moves the path to internal storage and waits,
		 * INSUFFICIENT stops, ENOUGH proceeds.
		 */
		public static final int INSUFFICIENT = 2;
		public static final int ENOUGH = 0;
		int isEnough(AudioChapter chapter);
	}

	/**
	 * Runnable posted through tipHandler; it reads the manager's context when it runs.
	 */
	static class FolderErrorToast implements Runnable {
	
		final DownloadTaskManager manager;

		FolderErrorToast(DownloadTaskManager downloadtaskmanager) {
			manager = downloadtaskmanager;
		}

		public void run() {
			// Shown when the download folder cannot be created.
			Toast.makeText(manager.ctx, "无法创建下载文件夹，请检查存储卡", Toast.LENGTH_SHORT).show();
		}
	}

	static class MissingFileToast implements Runnable {
	
		final DownloadTaskManager manager;
		private final AudioChapter chapter;

		MissingFileToast(DownloadTaskManager downloadtaskmanager, AudioChapter audiochapter) {
			manager = downloadtaskmanager;
			chapter = audiochapter;
		}

		/**
		 * Names the chapter whose downloaded file was missing and is being fetched again.
		 */
		public void run() {
			Toast.makeText(manager.ctx, chapter.getChaptername() + "章节已下载文件丢失，将重新下载", Toast.LENGTH_SHORT).show();
		}
	}
}
