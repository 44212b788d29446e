/*
 * Single callback that receives the index of a selected chapter.
 */
package com.VELDALIA.listen.adapter;

public interface ChapterSelectionListener
{
  void onChapterSelected(int chapterIndex);
}
