/*
 * Downloads one inclusive byte range of a URL with an HTTP GET and a Range header, writing the
 * body into a memory-mapped buffer and forcing it to storage. The request starts at rangeStart
 * plus downloaded, so a worker given a prior count resumes, and its writes begin at the buffer's
 * current position. The volatile downloaded, failed and finished fields let a monitoring thread
 * poll progress, and requestStop ends the read loop from outside.
 */
package net.zendezo;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.MappedByteBuffer;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class BlockWorker extends Thread {
	private String url;
	private InputStream input;
	private MappedByteBuffer buffer;
	private volatile boolean failed = false;
	/**
	 * downloaded includes the count passed to the constructor and grows only on the worker thread.
	 */
	private volatile long rangeStart, rangeEnd, downloaded = 0;
	private volatile boolean finished = false;
	private volatile boolean stopRequested = false;

	public BlockWorker(String url, MappedByteBuffer buffer, long gangStart, long gangEnd, long downloaded) {
		this.url = url;
		this.buffer = buffer;
		this.rangeStart = gangStart;
		this.rangeEnd = gangEnd;
		this.downloaded = downloaded;
	}

	private void setRequestHeaders(HttpGet httpGet) {
		httpGet.addHeader("Accept",
				"image/gif, image/jpeg, image/pjpeg, image/pjpeg, "
						+ "application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, "
						+ "application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, "
						+ "application/vnd.ms-powerpoint, application/msword, */*");
		httpGet.addHeader("Accept-Language", "zh-CN");
		httpGet.addHeader("Referer", url.toString());
		httpGet.addHeader("Charset", "UTF-8");

		// Both ends of the range are inclusive: rangeStart 0, downloaded 100 and rangeEnd 249 send
		// bytes=100-249, which is 150 bytes.
		httpGet.addHeader("Range", "bytes=" + (this.rangeStart + this.downloaded) + "-" + this.rangeEnd);
		httpGet.addHeader("User-Agent", "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2; Trident/4.0; " + ".NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; " + ".NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
		httpGet.addHeader("Connection", "Keep-Alive");

	}

	/**
	 * force writes the mapped content back to the file; any error is only printed.
	 */
	public void flushBuffer(MappedByteBuffer byteBuffer) {
		if (byteBuffer != null) {
			try {
				byteBuffer.force();
			} catch (Exception localException) {
				localException.printStackTrace();
			}
		}
	}

	public boolean isFailed() {
		return failed;
	}

	public void markFinished() {
		finished = true;
	}

	public boolean isFinished() {
		return finished;
	}

	public void requestStop() {
		stopRequested = true;
	}

	public long getDownloaded() {
		return downloaded;
	}

	public void run() {
		HttpClient httpClient = null;
		HttpGet httpGet = null;
		try {
			// The URL is built only to check its syntax, so a malformed one lands in the catch and
			// marks the worker failed.
			new URL(url);
			httpClient = new DefaultHttpClient(); // 形成HttpClient
			httpClient.getParams().setParameter("http.connection.timeout", Integer.valueOf(10000));// 设置连接超时
			httpGet = new HttpGet(url);
			setRequestHeaders(httpGet);
			HttpResponse response = httpClient.execute(httpGet); // 执行GET请求
			int status = response.getStatusLine().getStatusCode();
			// A 200 reply carries the whole body from byte 0, so it is accepted only when the
			// request itself starts at 0; otherwise the bytes would not line up with the buffer.
			if ((206 == status) || (HttpStatus.SC_OK == status && 0 == this.rangeStart + this.downloaded)) {
				input = response.getEntity().getContent();
				byte[] buff = new byte[8 * 1024];
				int len;// 不断读取网络中的数据写到buff数组，集合mappedBuffer中
				// A stop request exits the loop, but the buffer is still flushed and the worker
				// marked finished; a body longer than the buffer's remaining space makes put
				// throw, which marks it failed.
				while (!stopRequested && -1 != (len = input.read(buff))) {
					buffer.put(buff, 0, len);
					downloaded += len;
				}
			} else {
				throw new IOException("Unexpected status " + status);
			}
			flushBuffer(buffer); // 写回磁盘
			finished = true;
		} catch (Exception e) { // 如果捕获到以上几个Exception，线程run的状态就标识失败
			failed = true;
			e.printStackTrace();
		} finally {
			if (null != input) {
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (null != httpGet) {
				httpGet.abort();
			}
			if (null != httpClient) {
				httpClient.getConnectionManager().shutdown();
			}
		}
		super.run();
	}
}
