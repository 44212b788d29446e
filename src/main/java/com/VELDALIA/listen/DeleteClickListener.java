/*
 * Handles clicks on the buttons of a delete-confirmation dialog in the single-book chapter list.
 * Cancel only dismisses the dialog. OK collects the chapters whose list positions are in
 * selectedSet, removes them for the book through DbFacade and reloads the activity's chapters. If
 * no chapters remain, the activity closes.
 */
package com.VELDALIA.listen;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import cn.welmeza.data.model.AudioBook;
import cn.welmeza.data.model.AudioChapter;

import com.VELDALIA.listen.dao.DbFacade;
import com.VELDALIA.listen.view.ConfirmDialog2;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

class DeleteClickListener implements View.OnClickListener {

    private final Context context;
    private final AudioBook book;
    /**
     * This raw set holds selected positions. contains is called with int positions, which box to
     * Integer, so the set must hold Integer entries to match.
     */
    private final Set selectedSet;
    private final ConfirmDialog2 dialog;

    final BookShelfSingleBookListActivity activity;

    DeleteClickListener(
            BookShelfSingleBookListActivity activity,
            Set selectedSet,
            Context context,
            AudioBook book,
            ConfirmDialog2 dialog) {
        this.activity = activity;
        this.selectedSet = selectedSet;
        this.context = context;
        this.book = book;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_cancel:
                dialog.dismiss();
                break;
            case R.id.dialog_ok:
                // Both checks test the same thing; together they skip deletion when nothing is
                // listed.
                if (!activity.chapters.isEmpty()
                        && activity.chapters.size() > 0) {
                    List<AudioChapter> needDelChapters = new ArrayList<AudioChapter>();
                    // Positions are taken from the current list, so selectedSet must refer to this
                    // list as it is now; an index beyond its size is never reached.
                    for (int i = 0; i < activity.chapters.size(); i++) {
                        if (selectedSet.contains(i)) {
                            needDelChapters.add(
                                    (AudioChapter) activity.chapters.get(i));
                        }
                    }
                    DbFacade.removeBookChapters(
                            context, book,
                            needDelChapters);
                    Toast.makeText(context, "已删除", Toast.LENGTH_SHORT).show();
                    // loadChapters refreshes activity.chapters, and the size check below reads the
                    // refreshed list.
                    activity.loadChapters();
                }

                // When the last chapter has been deleted, the activity finishes as well as the
                // dialog closing; otherwise only the dialog closes.
                if (activity.chapters.size() <= 0) {
                    dialog.dismiss();
                    activity.finish();
                } else {
                    dialog.dismiss();
                }
                break;
            default:
                break;
        }
    }
}
