/*
 * Fills a sparse cache file for a remote track one block at a time with HTTP Range requests, or
 * passes a local path through untouched. A StreamCache supplies the file length and a JSON chunk
 * map in which 0 marks a missing block. Downloading starts at the block for the requested percent
 * and marks each fetched block 1. While looping on the worker thread it reports buffer percent and
 * fires onCacheReady. After the thread ends, handleResult runs through the task's handler: it
 * saves the map and settles on completion, local playback or a partial cache.
 */
package org.fennotia.music.service.task;

import android.accounts.NetworkErrorException;
import android.content.Context;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.fennotia.music.audio.StreamCache;
import org.fennotia.music.error.EmptyException;
import org.fennotia.music.error.HttpException;
import org.fennotia.music.error.PlaybackException;
import org.fennotia.music.util.Logger;
import org.fennotia.music.util.NetworkUtil;
import org.fennotia.music.util.StorageConfig;
import org.fennotia.music.util.StorageUtils;
import org.json.JSONArray;
import org.json.JSONException;

public class BufferTask extends BackgroundTask<Long> {

  private static final String TAG = "TaskBuffer";
  // 20 MB of storage kept free for the cache
  private static final long STORAGE_RESERVE = 20971520L;
  /**
   * Playback position in percent; chunksForPercent turns it into the first block to fetch, so
   * earlier blocks are not fetched in this run.
   */
  private int startPercent;

  public BufferTask(Context context, String url, int percent,
      TaskCallback listener) {
    cancelled = false;
    finished = false;
    cacheReady = true;
    error = null;

    cancelled = false;
    finished = false;
    cacheReady = true;

    this.context = context;
    this.listener = listener;
    this.url = url;
    this.startPercent = percent;

    // Only http: and https: URLs use a cache file, named from the URL's hash code in the
    // configured cache dir; anything else is a local path and cacheFile stays null.
    remote = url.startsWith("http:") || url.startsWith("https:");
    if (remote) {
      cacheFile = new File(StorageConfig.getInstance(context).getCacheDir(),
          url.hashCode() + ".jy");
    } else {
      localFile = new File(url);
    }
    Logger.error(TAG, "TaskBuffer-?mPercent?" + this.startPercent);
  }

  private int progress;
  private long lastOffset;
  private Context context;
  private String url;
  private boolean remote;
  private File cacheFile;
  private File localFile;
  private long fileLength;
  private JSONArray blockMap;
  /**
   * Volatile because cancel() is called from another thread while the block loop and copyStream
   * poll it.
   */
  private volatile boolean cancelled = false;
  private RandomAccessFile tempFile;
  private TaskCallback listener;
  private DefaultHttpClient httpClient;
  private boolean finished = false;
  private Throwable error = null;
  StreamCache source;
  /**
   * Guards onCacheReady so it fires once per run; setCacheReady(true), called from another thread,
   * re-arms it.
   */
  private volatile boolean cacheReady = true;

  private int downloadRange(long startOffset, long endOffset)
      throws ClientProtocolException, IOException, HttpException,
      NetworkErrorException {
    HttpGet request = new HttpGet(url);
    // HTTP ranges include both ends, hence endOffset - 1: a block from 0 to 65536 asks for
    // bytes=0-65535.
    request.addHeader("Range", "bytes=" + startOffset + "-" + (endOffset - 1));
    // One client is reused for every block of a run; download() shuts it down in its finally.
    if (httpClient == null) {
      httpClient = new DefaultHttpClient();
    }
    HttpResponse response = httpClient.execute(request);
    // A 200 means the server ignored Range and sent the whole body, which fits only when writing
    // from offset 0.
    if ((response.getStatusLine().getStatusCode() == HttpStatus.SC_OK && startOffset == 0)
        || response.getStatusLine().getStatusCode() == HttpStatus.SC_PARTIAL_CONTENT) {
      return copyStream(response.getEntity().getContent(), tempFile,
          startOffset);
    } else {
      // Any other status, or 200 for a later block, raises HttpException, with the code as text.
      String code = Integer.toString(response.getStatusLine().getStatusCode());
      throw new HttpException("http error code : " + code, code);
    }
  }

  private int copyStream(InputStream src, RandomAccessFile target, long offset)
      throws IOException, NetworkErrorException {
    // A cancelled task returns 0, which downloadBlocks reads as a failed block: it resets that map
    // entry and stops.
    if (cancelled) {
      Logger.error(TAG, "copy 打断下载---->");
      return 0;
    }
    if (src != null && target != null) {
      byte[] buffer = new byte[StreamCache.blockSize];
      BufferedInputStream bis = new BufferedInputStream(src,
          StreamCache.blockSize);

      int byteCount = 0;
      long start = -1;
      try {
        if (offset > 0) {
          // Each block lands at its own byte position in the pre-sized file, so blocks can be
          // filled in any order.
          target.seek(offset);
        }
        for (;;) {
          if (cancelled) {
            break;
          }
          int len = bis.read(buffer, 0, StreamCache.blockSize);
          if (len != -1) {
            target.write(buffer, 0, len);
            byteCount += len;
            // Checked after every write, so a lost network aborts the block with an exception that
            // download() stores in error.
            if (!NetworkUtil.isNetworkAvailable(context)) {
              throw new NetworkErrorException("Network blocked.");
            }
            // The clock starts at the first chunk read, so the 30 s limit caps the whole transfer
            // of this range, not idle time.
            if (start > 0) {
              long now = System.currentTimeMillis();
              if (now - start > 1000 * 30) {
                throw new ConnectTimeoutException("connection time out.");
              }
            } else {
              start = System.currentTimeMillis();
            }
          } else {
            break;
          }
        }
      } finally {
        // Both streams close even when a check throws; the RandomAccessFile stays open for later
        // blocks.
        bis.close();
        src.close();
      }
      return byteCount;
    }
    return 0;
  }

  /**
   * Reads the map's JSON text, e.g. "[1,0,1]", by stripping the brackets and splitting on commas;
   * any "0" means incomplete, so that example gives false. "[]" yields one empty piece and counts
   * as complete.
   */
  private boolean isAllBlocksDone(String mapStr) {
    boolean isComplete = true;
    String tempStr = mapStr.substring(1, mapStr.length() - 1);
    String[] blockString = tempStr.split(",");
    for (String c : blockString) {
      if (c.equals("0")) {
        isComplete = false;
        break;
      }
    }
    return isComplete;
  }

  private long downloadBlocks(int startChunkId) throws ClientProtocolException,
      EmptyException, HttpException, IOException, JSONException,
      NetworkErrorException, PlaybackException {
    long realSize = 0;

    // An existing local file needs no download; -1 tells handleResult to pass it to onDownloaded.
    if (localFile != null && localFile.exists()) {
      realSize = -1;
    } else {
      cacheReady = true;
      long sdcardAvailSize = StorageUtils.getFreeSpace();
      Logger.error(TAG, " storage:" + sdcardAvailSize + " totalSize:"
          + fileLength);
      // Needs room for the whole track plus more than 20 MB. When short, the cache is cleared if
      // it has reached its limit, and a second shortfall aborts with PlaybackException.
      if ((sdcardAvailSize - fileLength) <= STORAGE_RESERVE) {
        Logger.error(TAG, " SD card no memory.");
        checkStorage();
        sdcardAvailSize = StorageUtils.getFreeSpace();
        if ((sdcardAvailSize - fileLength) <= STORAGE_RESERVE) {
          throw new PlaybackException("SD card no memory.");
        }
      } else {
        // With room to spare, the cache limit becomes a third of total storage but never less than
        // 20 MB: 30 MB total gives 10 MB, so the limit is 20 MB.
        long totalSdCardSize = StorageUtils.getTotalSpace();
        long lxc = (totalSdCardSize / 3);
        if (lxc >= STORAGE_RESERVE) {
          StorageUtils.cacheLimit = lxc;
        } else {
          StorageUtils.cacheLimit = STORAGE_RESERVE;
        }
        Logger.error(TAG, totalSdCardSize + " lxc size " + lxc + "  ----->  "
            + StorageUtils.cacheLimit);
      }

      // "rwd" writes file content synchronously. Setting the length pre-sizes the file so any
      // block offset can be written, and the file is handed to the source again only when it had
      // to be resized.
      tempFile = new RandomAccessFile(cacheFile, "rwd");
      long cacheSize = cacheFile.length();
      if (cacheSize != fileLength) {
        tempFile.setLength(fileLength);
        source.setFile(cacheFile);
      }
      long totalSize = 0;

      int id = startChunkId;
      // Blocks before the start chunk are counted as present, so the percent reflects the play
      // position.
      totalSize += id * StreamCache.blockSize;
      Logger.error(TAG, blockMap.length() + " doDownload-> " + id);

      while (!cancelled && id < blockMap.length()) {
        int blockState = blockMap.getInt(id);
        long size;
        switch (blockState) {
        // State 0 is a missing block; its end is clamped to the file length so the shorter last
        // block is requested exactly.
        case 0:
          long startOffset = id * StreamCache.blockSize;
          long endOffset = id * StreamCache.blockSize + StreamCache.blockSize;
          if (endOffset > fileLength) {
            endOffset = fileLength;
          }
          size = downloadRange(startOffset, endOffset);
          // Zero bytes (cancel or an empty body) puts the block back to missing and ends the run
          // with 0.
          if (size == 0) {
            blockMap.put(id, 0);
            return 0;
          }
          realSize += size;
          blockMap.put(id, 1);
          break;
        // Any other state is taken as present and counted as a full block.
        default:
          blockMap.put(id, 1);
          size = StreamCache.blockSize;
          realSize += size;
          break;
        }
        totalSize += size;
        // The map is pushed to the source after every block, not only when the run ends.
        source.setChunkMap(blockMap.toString());

        int calSize = 1024 * 128 * id;
        Logger.error(TAG, calSize + " bufferSize " + realSize + " "
            + cacheReady + " " + id + " doDownload-> " + totalSize);

        // Since the block was just marked 1, the second branch fires whenever cacheReady is still
        // set, so the first block handled in a run triggers onCacheReady once. Either branch
        // clears the flag and refreshes the source's LRU time.
        if (totalSize >= calSize && listener != null && cacheFile.exists()
            && cacheReady) {
          cacheReady = false;
          listener.onCacheReady(false, cacheFile);
          source.updateLruTime(System.currentTimeMillis());
        } else if (blockMap.getInt(id) == 1 && cacheReady) {
          cacheReady = false;
          listener.onCacheReady(false, cacheFile);
          source.updateLruTime(System.currentTimeMillis());
        }
        // Truncated to whole percent: 3 MB of 4 MB gives 75. Progress calls here run on the worker
        // thread, not on the handler's thread.
        int percent = (int) ((totalSize / (fileLength * 1.0)) * 100);
        if (listener != null) {
          // A last block counted at full size can push totalSize past the length; it is clamped
          // before being stored.
          if (totalSize > fileLength) {
            totalSize = fileLength;
          }
          listener.onBufferProgress(percent);
        }
        id++;

        updateProgress(percent, totalSize);
      }
    }
    return realSize;
  }

  private void updateProgress(int progress, long length) {
    this.progress = progress;
    lastOffset = length;
  }

  /**
   * Deletes the source's files only when the cache size has reached cacheLimit.
   */
  private void checkStorage() {
    long cacheSize = StorageUtils.getCacheSize(context);
    if (cacheSize >= StorageUtils.cacheLimit) {
      source.deleteFiles();
    }
  }

  @Override
  protected Long doInBackground() {
    return download();
  }

  @Override
  protected void onPostExecute(Long result) {
    // Runs on the handler's thread once run() has posted the result.
    handleResult(result);
  }

  protected void handleResult(Long result) {
    Logger.error(TAG, blockMap + " " + source + " mFileLength " + fileLength
        + " " + cancelled + " onPostExecute-> " + result);
    // blockMap stays null when the StreamCache or its chunk map could not be loaded.
    if (blockMap == null || source == null) {
      listener.onError("mJsonArray == null || mHelp == null");
    } else {
      String mapStr = blockMap.toString();
      source.setChunkMap(mapStr);
      // A cancelled run only saves the map; no callback fires.
      if (!cancelled) {
        if (error != null) {
          Logger.warn(
              TAG,
              "onPostExecute." + error.getMessage() + " "
                  + error.getClass().toString() + ", url " + url);
        }

        // A full map marks the cache downloaded and sets cancelled, so isInterrupted reports true
        // afterwards.
        if (isAllBlocksDone(mapStr)) {
          finished = true;
          cancelled = true;
          source.markDownloaded();
          Logger.error(TAG, "下载完成");
        } else {
          if (result == -1) {
            finished = true;
            if (listener != null) {
              listener.onDownloaded(localFile);
            }
          } else if (result >= fileLength) {
            finished = true;
            source.markDownloaded();
          } else {
            // A partial run counts as unfinished and hands the partly filled cache to
            // onCacheReady.
            finished = false;
            cancelled = true;
            listener.onCacheReady(false, cacheFile);
          }
        }
      }
    }
  }

  public void setCacheReady(boolean cacheReady) {
    this.cacheReady = cacheReady;
  }

  /**
   * Any caught failure is kept in error, and totalSize stays 0 unless downloadBlocks returned. The
   * finally releases the HTTP client and the cache file either way.
   */
  protected Long download() {
    long totalSize = 0;
    try {
      source = new StreamCache(context, url);
      fileLength = source.getLength();
      String mapStr = source.getChunkMap();
      blockMap = new JSONArray(mapStr);
      totalSize = downloadBlocks(source.chunksForPercent(startPercent));
    } catch (HttpException e) {
      error = e;
    } catch (IOException e) {
      error = e;
    } catch (EmptyException e) {
      error = e;
    } catch (NetworkErrorException e) {
      error = e;
    } catch (JSONException e) {
      error = e;
    } catch (PlaybackException e) {
      error = e;
    } finally {
      if (httpClient != null) {
        httpClient.getConnectionManager().shutdown();
        httpClient = null;
      }
      if (tempFile != null) {
        try {
          tempFile.close();
        } catch (IOException e) {
          Logger.warn(TAG, "close cache file failed: " + e.getMessage());
        }
        tempFile = null;
      }
    }
    return totalSize;
  }

  public void cancel() {
    cancelled = true;
  }

  public boolean isFinished() {
    return finished;
  }

  public int getProgress() {
    return progress;
  }

  /**
   * Reports the cancel flag instead of the thread's interrupt status.
   */
  @Override
  public boolean isInterrupted() {
    return cancelled;
  }
}
