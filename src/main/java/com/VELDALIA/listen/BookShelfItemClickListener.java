/*
 * Handles a tap on a chapter row in a single book's list of downloaded chapters. In batch mode the
 * tap only toggles that row's selection in chapterAdapter. Otherwise it records a stats event and
 * checks whether the chapter's local file exists. If it does, playback starts from that file. If
 * not, the chapter's downloaded state is rolled back in the database, and the chapter either
 * streams when a network is available or is dropped from the list.
 */
package com.VELDALIA.listen;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import cn.welmeza.data.model.AudioChapter;
import cn.welmeza.media.dao.DBService;

import com.VELDALIA.listen.account.AppSettings;
import com.VELDALIA.listen.account.NetworkChecker;
import com.VELDALIA.listen.analytics.StatsAgent;
import com.VELDALIA.listen.dao.DbFacade;

import java.io.File;

class BookShelfItemClickListener implements AdapterView.OnItemClickListener {

    final BookShelfSingleBookListActivity activity;

    BookShelfItemClickListener(BookShelfSingleBookListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
        // batchMode is read from the activity at each tap, so switching modes there changes what
        // the next tap does.
        if (!activity.batchMode) {
            StatsAgent.getInstance().recordEvent(
                    activity,
                    "downloaded_bookclick");
            AudioChapter ac = (AudioChapter) activity.chapters.get(position);
            File f = new File(ac.getFilePath());
            if (!f.exists()) {
                // Recreating the parent directory only helps a later download; the missing-file
                // handling below runs whether or not mkdirs succeeds.
                if (!f.getParentFile().exists()) {
                    if (!f.getParentFile().mkdirs()) {
                        Toast.makeText(
                                activity,
                                "无法创建文件夹，请检查存储卡",
                                Toast.LENGTH_SHORT)
                                .show();
                    }
                }
                Toast.makeText(activity, "该章节已下载文件丢失",
                        Toast.LENGTH_SHORT).show();
                DBService ds = DBService
                        .getInstance(activity);
                // The finished-chapter count is read before updateDownloadState clears this
                // chapter. It is then lowered by one and floored at zero, so 3 becomes 2 and 0
                // stays 0.
                int count = DbFacade
                        .countFinishedChaptersOfBook(
                                activity,
                                ac.getBookid());
                ds.updateDownloadState(
                        ac.getBookid(),
                        ac.getChapterid(), "", 0);
                count = count > 0 ? count - 1 : 0;
                ds.updateDownloadCountWith(count,
                        ac.getBookid());
                ds.removeDownloadFinishedClear(ac
                        .getChapterurl());
                if (NetworkChecker
                        .getInstance()
                        .isNetworkAvailable(activity)) {
                    // This is the same playback call as the existing-file branch, except that its
                    // last argument is false instead of true.
                    AppSettings
                            .startMediaPlay(
                                    activity,
                                    activity.audioBook,
                                    ac,
                                    false,
                                    2L,
                                    0,
                                    false);
                } else {
                    Toast.makeText(activity,
                            "网络异常，请检查网络",
                            Toast.LENGTH_SHORT).show();
                    // Removing by position relies on chapters being the same list the adapter
                    // shows; notifyDataSetChanged keeps the view in step with it.
                    activity.chapters.remove(position);
                    activity.chapterAdapter
                            .notifyDataSetChanged();
                }

            } else {
                AppSettings
                        .startMediaPlay(
                                activity,
                                activity.audioBook,
                                ac,
                                false,
                                2L,
                                0,
                                true);
            }
        } else {
            activity.chapterAdapter.toggleItem(position);
        }
    }
}
