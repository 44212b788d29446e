/*
 * Shows candidate folder paths with a checkbox each, keeping a per-path state in states, an array
 * parallel to paths. Paths that LocalAudioDao already knows are marked imported at construction
 * and by refreshImportedStates; they show a status label instead of a checkbox. selectAll and
 * toggleItem only move paths between unchecked and checked. Each change calls
 * notifyDataSetChanged, and PathClickListener routes checkbox taps back to toggleItem and on to
 * selectionListener.
 */
package com.VELDALIA.listen.local.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.VELDALIA.listen.R;
import com.VELDALIA.listen.callback.BookShelfModeListener;
import com.VELDALIA.listen.dao.LocalAudioDao;

public class PathSelectAdapter extends BaseAdapter {

	private String[] paths;
	// per path: 0 = unchecked, 1 = checked, 2 = already imported
	private int[] states;
	Activity activity;
	BookShelfModeListener selectionListener;
	PathViewHolder holder;

	public PathSelectAdapter(Activity activity, String[] paths) {
		this.activity = activity;
		this.paths = paths;
		// Java zero-fills the array, so every path starts unchecked until the refresh marks
		// imported ones.
		this.states = new int[paths.length];

		refreshImportedStates();
	}

	public int selectAll(boolean isChecked) {
		int selectedCount = 0;

		for (int i = 0; i < states.length; i++) {
			if (states[i] != 2) {
				states[i] = isChecked ? 1 : 0;
				// Counts every non-imported path whether checking or clearing, so clearing returns
				// how many were cleared, not zero; for example, states {0,2,1} give 2 either way.
				selectedCount++;
			}
		}

		notifyDataSetChanged();
		return selectedCount;
	}

	/**
	 * Imported entries (state 2) match neither branch and stay unchanged.
	 */
	public void toggleItem(int position) {
		if (states[position] == 0) {
			states[position] = 1;
		} else if (states[position] == 1) {
			states[position] = 0;
		}

		notifyDataSetChanged();
	}

	public void setSelectionListener(BookShelfModeListener listener) {
		selectionListener = listener;
	}

	/**
	 * An empty list returns true.
	 */
	public boolean isAllImported() {
		for (int state : states) {
			if (state != 2) {
				return false;
			}
		}
		return true;
	}

	public boolean hasSelectedItem() {
		for (int state : states) {
			if (state == 1) {
				return true;
			}
		}
		return false;
	}

	public int[] getStates() {
		// Returns the live array, so a caller's writes change what the adapter shows.
		return states;
	}

	public int countSelected() {
		int selected = 0;
		for (int state : states) {
			if (state == 1) {
				selected++;
			}
		}
		return selected;
	}

	/**
	 * True only when no path is unchecked and at least one path is not imported. For example,
	 * {1,2} gives true, {2,2} gives false and {1,0} gives false; an empty array gives false
	 * because 0 equals its length.
	 */
	public boolean isSelectionComplete() {
		int imported = 0;
		for (int state : states) {
			if (state == 0) {
				return false;
			}
			if (state == 2) {
				imported++;
			}
		}
		return imported != states.length;
	}

	/**
	 * Only sets state 2; all other entries keep their current value, so selections survive a
	 * refresh.
	 */
	public void refreshImportedStates() {
		for (int i = 0; i < paths.length; i++) {
			if (LocalAudioDao.getInstance(activity).isFolderExists(paths[i])) {
				states[i] = 2;
			}
		}

		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return paths.length;
	}

	@Override
	public Object getItem(int position) {
		return paths[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String path = paths[position];
		if (convertView == null) {
			holder = new PathViewHolder(this);
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_when_select_files, null);
			holder.nameView = (TextView) convertView.findViewById(R.id.item_file_name);
			holder.pathView = (TextView) convertView.findViewById(R.id.item_file_path);
			holder.statusView = (TextView) convertView.findViewById(R.id.item_file_status);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.item_file_check);

			convertView.setTag(holder);
		} else {
			holder = (PathViewHolder) convertView.getTag();
		}

		holder.checkBox.setTag(position);

		// Takes the text after the last "/", or the whole path if there is none, since lastIndexOf
		// then returns -1; "/sdcard/Music" shows "Music".
		holder.nameView.setText(path.substring(path.lastIndexOf("/") + 1));
		holder.pathView.setText(path);
		if (states[position] == 1) {
			holder.statusView.setVisibility(View.GONE);
			holder.checkBox.setVisibility(View.VISIBLE);
			// The checked state is set in both visible branches, because a recycled checkbox may
			// keep the previous row's check.
			holder.checkBox.setChecked(true);
		} else if (states[position] == 2) {
			holder.statusView.setVisibility(View.VISIBLE);
			holder.checkBox.setVisibility(View.GONE);
		} else {
			holder.statusView.setVisibility(View.GONE);
			holder.checkBox.setVisibility(View.VISIBLE);
			holder.checkBox.setChecked(false);
		}
		// A new listener is made on each bind; it holds only the adapter and reads the row index
		// from the tag at click time.
		holder.checkBox.setOnClickListener(new PathClickListener(this));

		return convertView;
	}
}
