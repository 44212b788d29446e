/*
 * Handles the two buttons of a folder-deletion confirmation dialog. The left button cancels the
 * dialog. The right button removes the folder record through LocalAudioDao; when that reports
 * success, it passes the row position to the adapter's selection listener, then dismisses the
 * dialog. It reaches the context and the listener through the FolderClickListener that built it.
 */
package com.VELDALIA.listen.local.adapter;

import android.view.View;

import com.VELDALIA.listen.R;
import com.VELDALIA.listen.dao.LocalAudioDao;
import com.VELDALIA.listen.model.LocalAudioFolder;
import com.VELDALIA.listen.view.ConfirmDialog2;

class DeleteConfirmListener implements View.OnClickListener {

    final FolderClickListener listener;
    private final LocalAudioFolder folder;
    private final int position;
    private final ConfirmDialog2 dialog;

    DeleteConfirmListener(FolderClickListener listener, LocalAudioFolder folder, int position, ConfirmDialog2 dialog) {
        this.listener = listener;
        this.folder = folder;
        this.position = position;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.left_button:
            this.dialog.cancel();
            break;
        case R.id.right_button:
            // The record is looked up by folder path. A false result skips the notification, but
            // the dialog is still dismissed below.
            boolean deleted = LocalAudioDao.getInstance(this.listener.adapter.context).deleteFolder(this.folder.getFolder_path());
            if ((deleted) && (this.listener.adapter.selectionListener != null)) {
                this.listener.adapter.selectionListener.onModeChanged(this.position);
            }

            this.dialog.dismiss();
            break;
        }
    }
}
