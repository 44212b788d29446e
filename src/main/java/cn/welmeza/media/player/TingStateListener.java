/*
 * Turns TingService player states into WelmezaMediaPlayer events and moves the hybrid backend from
 * one chapter to the next. WelmezaMediaPlayer creates one instance, and TingServiceConnection
 * attaches it to TingService when the binding connects. Its callbacks read and write the player's
 * onPlayerEvent, controller, bufferSize and ctx fields. When the service reports the end of the
 * list in either direction, the listener looks up the neighbouring chapter. Offline, it skips
 * missing chapters up to a per-book maximum index that it caches. It then appends that chapter to
 * the controller's play list and starts it.
 */
package cn.welmeza.media.player;

import android.util.SparseArray;
import android.widget.Toast;

import app.log.LogUtil;

import cn.welmeza.data.model.AudioChapter;
import cn.welmeza.media.dao.DBService;
import cn.welmeza.media.hybrid.Hybrid;
import cn.welmeza.util.WelmezaEventConst;

import org.fennotia.music.listener.PlayerStateListener;
import org.fennotia.music.util.NetworkUtil;
import org.fennotia.music.util.PlayerState;

/**
 * Keeps no playback state of its own apart from the cached maximum chapter index; everything else
 * is read through the back reference to the player.
 */
class TingStateListener implements PlayerStateListener {
    /**
     * 0 means not yet loaded. It is read from the database at the first offline chapter end of a
     * book, and then reused for that book.
     */
    int maxIndex = 0;
    /**
     * The book that maxIndex was loaded for; a different bookId forces a new database read.
     */
    private int maxIndexBookId;
    final WelmezaMediaPlayer player;

    TingStateListener(WelmezaMediaPlayer player) {
        this.player = player;
    }

    @Override
    public void onPlayerStateEvent(PlayerState state, String msg) {
        // current is captured once before the switch, so the ERR_STATE and end-of-list branches
        // report the chapter that was active when the state arrived.
        LogUtil.error(this.player.TAG, "onPlayerStateEvent " + state + " mess " + msg);
        AudioChapter current = this.player.getCurrent();
        switch(state) {
            case PLAY_STATE:
                // A chapter that starts but fails tryChapterCanPlay is stopped at once;
                // tryChapterCanPlay may itself send CHAPTER_STATE_FREE_TYPE to the listener.
                if(this.player.tryChapterCanPlay(this.player.getCurrent())) {
                    if(this.player.onPlayerEvent != null) {
                        this.player.onPlayerEvent.onPlayerStateEvent(WelmezaEventConst.PlayStateEventType.PLAY_STATE_PLAY, this.player.getCurrent());
                    }
                } else {
                    this.player.controller.StopAduio();
                }
                break;
            case PAUSE_STATE:
                this.player.save(false);
                if(this.player.onPlayerEvent != null) {
                    this.player.onPlayerEvent.onPlayerStateEvent(WelmezaEventConst.PlayStateEventType.PLAY_STATE_PAUSE, this.player.getCurrent());
                }
                break;
            case STOP_STATE:
                // Clearing bufferSize keeps setOnBufferCacheListener from replaying a stale size
                // to a listener attached later.
                this.player.bufferSize = 0;
                if(this.player.onPlayerEvent != null) {
                    this.player.onPlayerEvent.onPlayerStateEvent(WelmezaEventConst.PlayStateEventType.PLAY_STATE_STOP, this.player.getCurrent());
                }
                break;
            case BUFFERING_STATE:
                if(this.player.onPlayerEvent != null) {
                    this.player.onPlayerEvent.onPlayerStateEvent(WelmezaEventConst.PlayStateEventType.PLAY_STATE_BUFFERING, this.player.getCurrent());
                }
                break;
            case COMPLETE_STATE:
                // Completion also clears the buffer size, and it is reported as
                // PLAY_LIST_CURSONG_CHANGED rather than as a list-complete event.
                this.player.bufferSize = 0;
                if(this.player.onPlayerEvent != null) {
                    this.player.onPlayerEvent.onPlayerStateEvent(WelmezaEventConst.PlayStateEventType.PLAY_LIST_CURSONG_CHANGED, this.player.getCurrent());
                }
                break;
            case ERR_STATE:
                if(this.player.onPlayerEvent != null) {
                    LogUtil.error("WelmezaMediaPlayer", "onError" + WelmezaEventConst.PlayStateEventType.PLAY_STATE_STOP);
                    this.player.onPlayerEvent.onPlayerStateEvent(WelmezaEventConst.PlayStateEventType.PLAY_STATE_STOP, current);
                }

                // An error message containing the network-check text is shown as a short toast on
                // player.ctx; any other error sends the listener a second PLAY_STATE_STOP after
                // the one above.
                if(msg != null && msg.contains("请检测网络")) {
                    Toast.makeText(this.player.ctx, msg, Toast.LENGTH_SHORT).show();
                } else if(this.player.onPlayerEvent != null) {
                    this.player.onPlayerEvent.onPlayerStateEvent(WelmezaEventConst.PlayStateEventType.PLAY_STATE_STOP, current);
                }
                break;
            case NEXT_END_STATE:
            case PREV_END_STATE:
                // Indices are narrowed to int because the controller's play list is a SparseArray
                // keyed by chapter index.
                int bookId = (int)current.getBookid();
                if(state == PlayerState.NEXT_END_STATE) {
                    int nextIndex = (int)current.getChapterindex() + 1;
                    AudioChapter nextChapter = this.player.getNextChapter(bookId, nextIndex);
                    // Online, only the immediately following index is tried; offline, missing
                    // chapters are skipped up to the book's highest stored index.
                    if(!NetworkUtil.isNetworkAvailable(this.player.ctx)) {
                        // The cache is reused only for the same book and only while nonzero, so a
                        // book whose stored maximum is 0 is queried again at every chapter end.
                        if(this.maxIndex == 0 || this.maxIndexBookId != bookId) {
                            this.maxIndex = DBService.getInstance(this.player.ctx).getMaxChapterIndex((long)bookId);
                            this.maxIndexBookId = bookId;
                        }

                        LogUtil.error("WelmeZaMediaPlayer", "next_chapter " + nextChapter + " maxIndex " + this.maxIndex + " index " + nextIndex);

                        // Example: current index 5, maxIndex 9, chapters 6 and 7 absent: 6 and 7
                        // give null, 8 is found and the loop ends. If 8 and 9 were absent too, 9
                        // is tried last and nextChapter stays null, so maxIndex is inclusive.
                        while(nextChapter == null && this.maxIndex > nextIndex && nextIndex != this.maxIndex) {
                            ++nextIndex;
                            nextChapter = this.player.getNextChapter(bookId, nextIndex);
                        }
                    }

                    LogUtil.error("onEvenChange", "onEvenChange_EOF_STATE->" + nextChapter);
                    // With no further chapter, the listener receives PLAY_LIST_COMPLETE followed
                    // by PLAY_STATE_STOP.
                    if(nextChapter == null) {
                        if(this.player.onPlayerEvent != null) {
                            this.player.onPlayerEvent.onPlayerStateEvent(WelmezaEventConst.PlayStateEventType.PLAY_LIST_COMPLETE, current);
                            this.player.onPlayerEvent.onPlayerStateEvent(WelmezaEventConst.PlayStateEventType.PLAY_STATE_STOP, current);
                        }
                    } else if(this.player.tryChapterCanPlay(nextChapter)) {
                        // The chapter is added to the existing play list rather than replacing it.
                        // It is registered as a managed chapter before PlayAudio, which takes the
                        // same index that keys the play list.
                        SparseArray<String> playList = this.player.controller.getPlayList();
                        playList.append(nextIndex, Hybrid.convertAudioChapterToAudioInfo(nextChapter));
                        this.player.controller.setPlayList(playList);
                        Hybrid.addManagedChapter(nextChapter);
                        this.player.controller.PlayAudio(nextIndex);
                    } else {
                        this.player.controller.StopAduio();
                    }
                } else {
                    int prevIndex = (int)current.getChapterindex() - 1;
                    // Index 1 counts as the first chapter: going back from chapter 1 gives
                    // prevIndex 0, which ends the list and stops.
                    if(prevIndex <= 0) {
                        if(this.player.onPlayerEvent != null) {
                            this.player.onPlayerEvent.onPlayerStateEvent(WelmezaEventConst.PlayStateEventType.PLAY_LIST_COMPLETE, current);
                            this.player.onPlayerEvent.onPlayerStateEvent(WelmezaEventConst.PlayStateEventType.PLAY_STATE_STOP, current);
                        }
                        break;
                    }

                    AudioChapter prevChapter = this.player.getNextChapter(bookId, prevIndex);
                    if(!NetworkUtil.isNetworkAvailable(this.player.ctx)) {
                        if(this.maxIndex == 0 || this.maxIndexBookId != bookId) {
                            this.maxIndex = DBService.getInstance(this.player.ctx).getMaxChapterIndex((long)bookId);
                            this.maxIndexBookId = bookId;
                        }

                        // The backward skip stops at index 1 and runs only while prevIndex is
                        // below maxIndex. Example: current 6, maxIndex 9, chapters 5 and 4 absent:
                        // 5 and 4 give null, and 3 is found.
                        while(prevChapter == null && prevIndex > 1 && this.maxIndex > prevIndex && prevIndex != this.maxIndex) {
                            --prevIndex;
                            prevChapter = this.player.getNextChapter(bookId, prevIndex);
                        }
                    }

                    if(prevChapter == null) {
                        if(this.player.onPlayerEvent != null) {
                            this.player.onPlayerEvent.onPlayerStateEvent(WelmezaEventConst.PlayStateEventType.PLAY_LIST_COMPLETE, current);
                            this.player.onPlayerEvent.onPlayerStateEvent(WelmezaEventConst.PlayStateEventType.PLAY_STATE_STOP, current);
                        }
                    } else {
                        // No tryChapterCanPlay check precedes PlayAudio on this path; the
                        // PLAY_STATE case applies it when that state is reported.
                        SparseArray<String> playList = this.player.controller.getPlayList();
                        playList.append(prevIndex, Hybrid.convertAudioChapterToAudioInfo(prevChapter));
                        this.player.controller.setPlayList(playList);
                        Hybrid.addManagedChapter(prevChapter);
                        this.player.controller.PlayAudio(prevIndex);
                    }
                }
                break;
            default:
                break;
        }

    }
}
