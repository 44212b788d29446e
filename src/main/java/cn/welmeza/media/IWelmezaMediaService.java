/*
 * Binder contract between the playback and download service and its clients. It covers the play
 * queue, transport controls, position and buffering queries, play mode, and chapter downloads.
 * Stub supplies only the binder plumbing; the service object extends it and implements every
 * operation.
 */
package cn.welmeza.media;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import cn.welmeza.data.model.AudioChapter;

/**
 * Binder interface of WelmezaMediaService. The service runs in the app's own process, so the
 * Stub is a local binder: asInterface hands back the service's own Stub object.
 */
public interface IWelmezaMediaService extends IInterface {

	void add(AudioChapter[] list, int pos) throws RemoteException;

	void addDownload(AudioChapter song, String path, boolean needWifiNet) throws RemoteException;

	void becomingnoisy() throws RemoteException;

	void cancelDownload(AudioChapter song) throws RemoteException;

	void erase(int pos) throws RemoteException;

	void eraseSong(AudioChapter song) throws RemoteException;

	void exit() throws RemoteException;

	long getBufferLength() throws RemoteException;

	int getBufferPercent() throws RemoteException;

	int getCurPos() throws RemoteException;

	long getCurrTime() throws RemoteException;

	AudioChapter getCurrent() throws RemoteException;

	int getDownloadState(AudioChapter song) throws RemoteException;

	long getDownloadedLength() throws RemoteException;

	AudioChapter[] getDownloadingList() throws RemoteException;

	long getDuration() throws RemoteException;

	AudioChapter[] getList() throws RemoteException;

	String getLocalFilePath(AudioChapter song) throws RemoteException;

	int getPlayMode() throws RemoteException;

	int getPlayState() throws RemoteException;

	long getTotalLength() throws RemoteException;

	boolean isPlayingOnTheSurface() throws RemoteException;

	void next() throws RemoteException;

	void pause() throws RemoteException;

	void pauseDownload(AudioChapter song, int downloadmode) throws RemoteException;

	void play() throws RemoteException;

	void playPos(int pos) throws RemoteException;

	void prev() throws RemoteException;

	void resume() throws RemoteException;

	long seek(long pos) throws RemoteException;

	void setAutoPlayNext(boolean autoPlayNext) throws RemoteException;

	void setList(AudioChapter[] list, Bundle bundle) throws RemoteException;

	void setListByChapterInfo(AudioChapter[] list, Bundle bundle, AudioChapter song) throws RemoteException;

	void setPlayMode(int playmode) throws RemoteException;

	int size() throws RemoteException;

	void stop() throws RemoteException;

	public static abstract class Stub extends Binder implements IWelmezaMediaService {
		/**
		 * Key under which the Stub registers itself and under which asInterface looks it up; both
		 * must use this same string.
		 */
		private static final String DESCRIPTOR = "cn.welmeza.media.IWelmezaMediaService";

		public Stub() {
			// Registers this object so that queryLocalInterface with the descriptor returns it
			// within the same process.
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * The local object behind the binder, or null for a binder of another kind.
		 */
		public static IWelmezaMediaService asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			// queryLocalInterface yields an object only for a binder living in this process. For a
			// binder from another process it returns null, which falls through to the null result
			// below.
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin instanceof IWelmezaMediaService) {
				return (IWelmezaMediaService) iin;
			}
			return null;
		}

		@Override
		public IBinder asBinder() {
			// The Stub is its own binder, so handing asBinder() to a client and passing it back
			// through asInterface returns this same object.
			return this;
		}
	}
}
