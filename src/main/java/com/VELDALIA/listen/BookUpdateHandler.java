/*
 * Runs on BookShelfFragmentActivity's handler. For what 0 it counts how many local unfinished
 * books have a different episode number in the remote list sent by BookShelfResponseListener. If
 * at least one differs, the remote list replaces activity.books and a long toast reports the
 * count.
 */
package com.VELDALIA.listen;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.welmeza.data.model.AudioBook;

import java.util.List;

class BookUpdateHandler extends Handler {

   final BookShelfFragmentActivity activity;

    BookUpdateHandler(BookShelfFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                List<AudioBook> books = activity.getUnfinishedBooks();
                List<AudioBook> remoteBooks = (List<AudioBook>) msg.obj;
                if (books != null && books.size() != 0) {
                    int updated = 0;
                    for (AudioBook b : books) {
                        // indexOf matches by AudioBook.equals, so a local book missing from the
                        // remote list gets index -1 and is not counted.
                        int index = remoteBooks.indexOf(b);
                        if (index != -1 && remoteBooks.get(index).getEpisodenum() != b.getEpisodenum()) {
                            updated += 1;
                        }
                    }
                    // When no book changed, activity.books keeps its current value.
                    if (updated > 0) {
                        activity.books = remoteBooks;
                        Toast.makeText(activity, "有" + updated
                                + "本书更新了，快去书架看看吧",
                                Toast.LENGTH_LONG).show();
                    }
                }
                break;
            default:
                break;
        }
    }
}
