package com.VELDALIA.listen.callback;

import cn.welmeza.data.model.AudioBook;

/**
 * Host of the book detail page: the loaded book and the chapter tab to show.
 */
public interface ChapterActionListener {
	void onBookLoaded(AudioBook book);

	void onChapterIndex(int index);
}
