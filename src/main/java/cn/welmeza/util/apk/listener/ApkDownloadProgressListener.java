package cn.welmeza.util.apk.listener;

public interface ApkDownloadProgressListener {
	/**
	 * @param percent 当前完成百分比
	 */
	public void onProgress(int percent);
	
	/**
	 *  
	 * @param success  是否成功
	 */
	public void onFinish(boolean success);
	

	public void onError(int errorcode,String message);
	
}
