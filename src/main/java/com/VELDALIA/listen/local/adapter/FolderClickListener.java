/*
 * Opens a delete confirmation for the folder whose delete icon was tapped, taking the row index
 * from the view's tag. It builds a ConfirmDialog2 from the adapter's context and fills the title
 * and message with the folder's display name. It then hands both buttons to a
 * DeleteConfirmListener that holds the folder, the index and the dialog.
 */
package com.VELDALIA.listen.local.adapter;

import android.app.Activity;
import android.view.View;

import com.VELDALIA.listen.R;
import com.VELDALIA.listen.model.LocalAudioFolder;
import com.VELDALIA.listen.view.ConfirmDialog2;

class FolderClickListener implements View.OnClickListener {
    final FolderAdapter adapter;

    FolderClickListener(FolderAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        int finalIndex = (Integer) view.getTag();

        LocalAudioFolder folder = this.adapter.folders.get(finalIndex);

        // The cast requires the adapter to have been built with an Activity; any other Context
        // throws ClassCastException here.
        ConfirmDialog2 dialog = new ConfirmDialog2((Activity) this.adapter.context,
                R.layout.dialog_confirm);
        dialog.setContent("确认删除", "确认要删除" + folder.getDisplay_name() + "吗？", R.id.loginName,
                R.id.tv_dialog_mess);

        dialog.setButtonListener(new DeleteConfirmListener(this, folder, finalIndex, dialog),
                R.id.right_button, R.id.left_button);
    }
}
