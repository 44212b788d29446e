/*
 * Downloads a URL into a file using one BlockWorker thread per block, each writing its byte range
 * through a memory-mapped region. run opens the file, then loads the URL's saved blocks from the
 * database or, if there are none, fetches the length, splits the file and stores the new blocks.
 * It starts a worker per block and then runs monitorBlocks on this thread. Each second the monitor
 * restarts failed blocks, copies worker counts into the blocks, persists them periodically,
 * reports progress, and stops once every worker is finished; pause and cancel end the loop from
 * another thread.
 */
package net.zendezo;

import android.content.Context;
import android.util.Log;
import android.util.SparseIntArray;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

import app.download.db.DownloadDbManager;
import app.download.db.DownloadInfo;
import app.log.LogUtil;

public class DownloadTask<T> extends Thread {
	private String url;
	private BlockWorker[] workers;
	private String filePath;
	private DownloadInfo[] blocks;
	private DownloadListener<T> listener;
	private DownloadDbManager database = null;
	private long fileLength;

	private int blockCount = 0;
	private int threadCount = 0;

	private T target;
	private FileChannel channel = null;
	private volatile boolean running = true;
	private long elapsedTime;
	/**
	 * Counts monitor seconds since the block lengths were last written to the database.
	 */
	int tick = 0;

	/**
	 * Restart count for each block index, read by retryFailedBlocks.
	 */
	private SparseIntArray errorCounts = new SparseIntArray();

	public DownloadTask(Context context, T target, String downloadUrl, long elapsedTime, String filePath) {
		this.target = target;
		url = downloadUrl;
		this.filePath = filePath;
		this.elapsedTime = elapsedTime;
		this.database = DownloadDbManager.getInstance(context);
	}

	/**
	 * Maps the unfinished tail of the block, from start plus downLength through end inclusive:
	 * start 0, end 249 and downLength 100 map 150 bytes at offset 100.
	 */
	private void startBlock(int blockIndex) {
		if (blocks == null || blocks.length <= blockIndex || blockIndex >= threadCount) {
			return;
		}
		DownloadInfo dlk = blocks[blockIndex];
		long fromPostion = dlk.getStart() + dlk.getDownLength();
		MappedByteBuffer buffer = null;
		try {
			buffer = channel.map(FileChannel.MapMode.READ_WRITE, fromPostion, dlk.getEnd() - fromPostion + 1);
		} catch (IOException e) {
			// On a mapping failure the slot keeps whatever worker it held before, possibly null.
			if (listener != null) {
				listener.onError(target, "can not found or create MappedByteBuffer channel.map fromPostion = " + fromPostion + " size =  end " + dlk.getEnd());
			}
			return;
		}
		workers[blockIndex] = new BlockWorker(url, buffer, dlk.getStart(), dlk.getEnd(), dlk.getDownLength());
		// If the resume point has passed the block end, the worker is marked finished and never
		// started.
		if (fromPostion > dlk.getEnd()) { //线程已经下载完毕
			workers[blockIndex].markFinished();
		} else {
			workers[blockIndex].start();
		}
	}

	private void monitorBlocks() {
		try {
			while (running) {
				// Sleeping comes first, so the first report arrives about a second after the
				// workers start; stopWorkers interrupts this sleep, which ends the loop through
				// the catch.
				Thread.sleep(1000);
				if (retryFailedBlocks()) {
					// A block that kept failing past its restart limit stops every worker.
					stopWorkers();
				}
				saveProgress();
				reportProgress();
				if (allBlocksDone()) {
					if (listener != null) {
						listener.onFinish(target);
					}
					break;
				}
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Empty slots, such as blocks whose mapping failed, do not hold back completion.
	 */
	private boolean allBlocksDone() {
		boolean allDone = true;
		for (BlockWorker w : workers) {
			if (null != w && !w.isFinished()) {
				allDone = false;
			}
		}
		return allDone;
	}

	private void reportProgress() {
		long downloaded = 0;
		for (BlockWorker w : workers) {
			if (w != null) {
				downloaded += w.getDownloaded();
			}
		}
		if (listener != null) {
			long estimated = 0;
			if (downloaded > 0) {
				// Scales the elapsed time by total length over bytes done: 10,000 ms after 250 of
				// 1000 bytes gives 40,000 ms.
				estimated = elapsedTime * fileLength / downloaded;
			}
			listener.update(target, downloaded, fileLength, elapsedTime, estimated);
		}
	}

	private void saveProgress() {
		tick++;
		// Elapsed time advances by a fixed second per tick rather than being measured.
		elapsedTime += 1000;
		if (workers != null && workers.length > 0) {
			for (int i = 0, len = workers.length; i < len; i++) {
				if (workers[i] != null) {
					blocks[i].setDownLength(workers[i].getDownloaded());
				}
			}
		}
		// Because tick must exceed 5, the database is written on every sixth call.
		if (tick > 5) {
			tick = 0;
			database.updateDownloadLength(blocks);
		}
	}

	private boolean retryFailedBlocks() {
		if (workers != null && workers.length > 0) {
			for (int i = 0, len = workers.length; i < len; i++) {
				if (workers[i] != null && !workers[i].isFinished() && workers[i].isFailed()) {
					int errCount = errorCounts.get(i, 0);
					// Each block is restarted at most four times, for counts 0 through 3; its
					// fifth failure reports the error and returns true.
					if (errCount > 3) {
						if (listener != null) {
							listener.onError(target, "Thread happen mang error");
						}

						return true;
					}
					errorCounts.put(i, errCount + 1);
					// The new worker replaces the failed one and resumes from the length
					// saveProgress last copied into the block.
					startBlock(i);
				}
			}
		}
		return false;
	}

	/**
	 * Saves the current lengths, clears the loop flag, asks each worker to stop without waiting
	 * for it, and interrupts this task's thread to wake the monitor.
	 */
	private void stopWorkers() {
		if (blocks != null) {
			database.updateDownloadLength(blocks);
		}
		running = false;
		if (workers != null && workers.length > 0) {
			for (BlockWorker w : workers) {
				if (w != null) {
					w.requestStop();
				}
			}
		}
		interrupt();
	}

	/**
	 * Issues a full GET and reads Content-Length, returning -1 on any other status, a missing
	 * header or an I/O error.
	 */
	private long fetchFileLength() {
		HttpGet httpGet = new HttpGet(url);
		HttpClient httpClient = HttpClientFactory.getClient();
		try {
			HttpResponse response = httpClient.execute(httpGet);
			if (response.getStatusLine().getStatusCode() == 200 || response.getStatusLine().getStatusCode() == 206) {
				Header[] h = response.getHeaders("Content-Length");
				if (h == null || h.length == 0) {
					return -1;
				}

				String l = h[0].getValue();
				Log.e("获取到的长度-------", l);
				return Long.parseLong(l);
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return -1;
	}

	public void pause() {
		stopWorkers();
		if (listener != null) {
			listener.onStateChange(target, 5);
		}
	}

	public void setListener(DownloadListener<T> listener) {
		this.listener = listener;
	}

	public void cancel() {
		stopWorkers();
		if (listener != null) {
			listener.onStateChange(target, 3);
		}
	}

	@Override
	public void run() {
		RandomAccessFile raf = null;
		try {
			// 创建目标文件
			if (filePath == null) {
				LogUtil.debug("fileThread.run", "目标文件是null");
				if (listener != null) {
					listener.onError(target, "目标文件是null" + filePath);
				}
				return;
			}
			LogUtil.debug("fileThread.run.targetFilepath", filePath);
			raf = new RandomAccessFile(filePath, "rw");
		} catch (FileNotFoundException e) {
			if (listener != null) {
				listener.onError(target, "无法创建文件" + filePath);
			}
			return;
		}
		if (listener != null) {
			listener.onStateChange(target, 1);
		}
		channel = raf.getChannel();
		// load blocks from db
		blocks = database.queryByUrl(url);
		if (blocks == null || blocks.length <= 0) {
			blockCount = 0;
			// get file length from the server
			fileLength = fetchFileLength();
			// 长度不可知
			if (-1 == fileLength) {
				if (listener != null) {
					listener.onError(target, "获取文件长度出错listener");
				}
				Log.e("===============listener", "===============listener");
				closeFile(raf);
				return;
			}
			// Each block is a quarter of the length; when the length is not a multiple of 4, a
			// fifth block takes the remainder. For 1002 bytes the blocks are 0-249, 250-499,
			// 500-749, 750-999 and 1000-1001.
			if (0 == (fileLength % 4)) {
				threadCount = 4;
			} else {
				threadCount = 5;
			}
			blocks = new DownloadInfo[threadCount];
			long blockLength = fileLength / 4;
			for (int i = 0; i < threadCount; i++) {
				long blockStart = blockLength * i;
				long blockEnd = blockLength * (i + 1) - 1;
				// 最后一个的block大小为文件结尾减去块的其实位置
				if (i == threadCount - 1 || blockEnd > fileLength - 1) {
					blockEnd = fileLength - 1;
				}

				DownloadInfo dInfo = new DownloadInfo();
				blocks[i] = dInfo;
				dInfo.setUrl(url);
				dInfo.setIndex(i);
				dInfo.setThreadNum(threadCount);
				dInfo.setStart(blockStart);
				dInfo.setEnd(blockEnd);
				dInfo.setAllLength(fileLength);
				dInfo.setDownLength(0);
			}
			// Rows are stored before any worker starts so that a later run can resume from them.
			database.insertAll(blocks);
		} else {
			// 已经保存了的 从block中获取长度和 线程数
			fileLength = blocks[0].getAllLength();
			threadCount = blocks[0].getThreadNum();
		}

		if (listener != null) {
			listener.setAllLength(target, fileLength);
		}
		// start workers
		workers = new BlockWorker[threadCount];
		for (int i = 0, len = blocks.length; i < len; i++) {
			startBlock(i);
		}
		// This call holds the thread until all blocks finish or the task is stopped, and only then
		// is the file closed.
		monitorBlocks();
		closeFile(raf);

		super.run();
	}

	private void closeFile(RandomAccessFile raf) {
		try {
			raf.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
