/*
 * Starts chapter playback for a book off the calling thread. A null chapter plays index 1;
 * otherwise it plays the chapter's own index. Any exception is printed and swallowed.
 */
package com.VELDALIA.listen.account;

import cn.welmeza.Welmeza;
import cn.welmeza.data.model.AudioChapter;

class ChapterPlayThread extends Thread {
  private final AudioChapter chapter;
  private final long bookId;
  
  ChapterPlayThread(AudioChapter chapter, long bookId) {
    this.chapter = chapter;
    this.bookId = bookId;
  }

  @Override
  public void run() {
    try {
      if (chapter == null) {
        Welmeza.MediaPlayer.playChapter(bookId, 1L);
      } else {
        Welmeza.MediaPlayer.playChapter(bookId, (long) chapter.getChapterindex());
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    super.run();
  }
}
