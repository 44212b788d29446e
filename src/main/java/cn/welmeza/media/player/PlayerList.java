package cn.welmeza.media.player;

import java.util.ArrayList;
import java.util.Random;

import cn.welmeza.data.model.AudioChapter;

/**
 * Play queue of WelmezaMediaService: the chapters and the index of the current one (-1 = none).
 * Changes of the list are reported to the listener as PLAY_EVENT_PLAYLISTCHANGED.
 */
public class PlayerList {
	private ArrayList<AudioChapter> mList = new ArrayList<AudioChapter>();
	private int mCurrIndex = -1;
	private boolean mShuffleMode = false;
	private boolean mRepeatMode = false;
	private boolean mOneShotMode = false;
	private MediaNotification mListener;
	private Random mRandom = new Random();

	public void setOnNotifyChangeListener(MediaNotification listener) {
		mListener = listener;
	}

	private void notifyChanged() {
		if (mListener != null) {
			mListener.notifyEvent(MediaNotification.PLAY_EVENT_PLAYLISTCHANGED, 0, getCurrent());
		}
	}

	public synchronized void replaceList(AudioChapter[] list) {
		mList.clear();
		if (list != null) {
			for (AudioChapter c : list) {
				mList.add(c);
			}
		}
		mCurrIndex = -1;
		notifyChanged();
	}

	/**
	 * Inserts at pos (clamped to the list); the current chapter stays current.
	 */
	public synchronized void addToPlayList(AudioChapter[] list, int pos) {
		if (list == null || list.length == 0) {
			return;
		}
		if (pos < 0 || pos > mList.size()) {
			pos = mList.size();
		}
		for (int i = 0; i < list.length; i++) {
			mList.add(pos + i, list[i]);
		}
		if (mCurrIndex >= pos) {
			mCurrIndex += list.length;
		}
		notifyChanged();
	}

	/**
	 * Removes the chapter at pos; returns true when it was the current one.
	 */
	public synchronized boolean erase(int pos) {
		if (pos < 0 || pos >= mList.size()) {
			return false;
		}
		mList.remove(pos);
		boolean current = pos == mCurrIndex;
		if (pos < mCurrIndex) {
			mCurrIndex--;
		}
		notifyChanged();
		return current;
	}

	public synchronized int getChapterPos(AudioChapter chapter) {
		if (chapter != null) {
			for (int i = 0; i < mList.size(); i++) {
				if (chapter.equalTo(mList.get(i))) {
					return i;
				}
			}
		}
		return -1;
	}

	public synchronized boolean currentPosValid() {
		return mCurrIndex >= 0 && mCurrIndex < mList.size();
	}

	public synchronized int getCurrIndex() {
		return mCurrIndex;
	}

	public synchronized AudioChapter getCurrent() {
		return currentPosValid() ? mList.get(mCurrIndex) : null;
	}

	/** null when there is no list. */
	public synchronized AudioChapter[] getList() {
		return mList.isEmpty() ? null : mList.toArray(new AudioChapter[mList.size()]);
	}

	public synchronized int getListSize() {
		return mList.size();
	}

	/**
	 * pos -1 in shuffle mode picks a random chapter.
	 */
	public synchronized void playPos(int pos) {
		if (pos == -1 && mShuffleMode && mList.size() > 0) {
			mCurrIndex = mRandom.nextInt(mList.size());
		} else {
			mCurrIndex = pos;
		}
	}

	/**
	 * auto is true when the current chapter ended by itself: one-shot mode then repeats the
	 * chapter (repeat mode) or ends the list. Past the end, repeat mode wraps to the start.
	 */
	public synchronized void moveToNext(boolean auto) {
		int size = mList.size();
		if (auto && mOneShotMode) {
			if (!mRepeatMode) {
				mCurrIndex = size;
			}
			return;
		}
		if (mShuffleMode && size > 0) {
			mCurrIndex = mRandom.nextInt(size);
			return;
		}
		mCurrIndex++;
		if (mCurrIndex >= size) {
			mCurrIndex = mRepeatMode && size > 0 ? 0 : size;
		}
	}

	public synchronized void moveToPre() {
		int size = mList.size();
		if (mShuffleMode && size > 0) {
			mCurrIndex = mRandom.nextInt(size);
			return;
		}
		mCurrIndex--;
		if (mCurrIndex < 0) {
			mCurrIndex = mRepeatMode && size > 0 ? size - 1 : -1;
		}
	}

	public boolean getShuffleMode() {
		return mShuffleMode;
	}

	public void setShuffleMode(boolean shuffleMode) {
		mShuffleMode = shuffleMode;
	}

	public void setRepeatMode(boolean repeatMode) {
		mRepeatMode = repeatMode;
	}

	public void setOneShotMode(boolean oneShotMode) {
		mOneShotMode = oneShotMode;
	}
}
