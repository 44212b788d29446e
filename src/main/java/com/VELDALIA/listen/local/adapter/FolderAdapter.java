/*
 * Feeds LocalAudioFolder rows to an AdapterView, each showing the folder's display name, its audio
 * count and a delete icon. A row view is inflated once and then reused, with a FolderViewHolder
 * kept in its tag. Every delete icon carries its row position as a tag and shares one
 * FolderClickListener. That listener reads folders and context from this adapter to open a
 * confirmation dialog, whose DeleteConfirmListener reports a successful deletion to
 * selectionListener.
 */
package com.VELDALIA.listen.local.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.VELDALIA.listen.R;
import com.VELDALIA.listen.callback.BookShelfModeListener;
import com.VELDALIA.listen.model.LocalAudioFolder;

import java.util.List;

public class FolderAdapter extends BaseAdapter {

    Context context;
    BookShelfModeListener selectionListener;
    LayoutInflater inflater;
    List<LocalAudioFolder> folders;
    /**
     * This field is overwritten on every getView call and only refers to the row currently being
     * bound.
     */
    FolderViewHolder holder;
    /**
     * One instance serves every row; it tells rows apart by the position tag set in getView.
     */
    private View.OnClickListener clickListener = new FolderClickListener(this);

    public FolderAdapter(Context context, List<LocalAudioFolder> folders) {
        this.context = context;
        this.folders = folders;
        this.inflater = LayoutInflater.from(this.context);
    }

    public LocalAudioFolder getFolder(int position) {
        return this.folders.get(position);
    }

    public void setSelectionListener(BookShelfModeListener listener) {
        selectionListener = listener;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are produced.
        return folders == null ? 0 : folders.size();
    }

    @Override
    public Object getItem(int position) {
        return getFolder(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LocalAudioFolder folder = getFolder(position);

        // A recycled view already has its child views cached in the holder, so findViewById runs
        // only for new views.
        if (convertView == null) {
            holder = new FolderViewHolder(FolderAdapter.this);
            convertView = inflater.inflate(R.layout.item_bookshelf, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.item_folder_name);
            holder.countView = (TextView) convertView.findViewById(R.id.item_folder_count);
            holder.iconView = (ImageView) convertView.findViewById(R.id.item_folder_delete_sign);

            convertView.setTag(holder);
        } else {
            holder = (FolderViewHolder) convertView.getTag();
        }

        // The tag must be reset on each bind, because a recycled view would otherwise keep the
        // position of the row it showed before.
        holder.iconView.setTag(position);

        holder.nameView.setText(folder.getDisplay_name());
        // Shows the count as a Chinese label; for example, a folder with 12 files reads
        // "音频数量：12个".
        holder.countView.setText("音频数量：" + folder.getNum() + "个");

        holder.iconView.setOnClickListener(clickListener);

        return convertView;
    }
}
