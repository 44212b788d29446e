/*
 * Lists MusicAudio tracks for an AdapterView, showing each title, duration and on-disk file size.
 * The track that PlaybackController reports as current is coloured blue. View type 0 marks that
 * track and 1 marks all others, so recycled rows stay with their own kind. MusicViewHolder caches
 * each row's text views in the view tag.
 */
package com.VELDALIA.listen.local.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.VELDALIA.listen.R;
import com.VELDALIA.listen.account.AppSettings;
import com.VELDALIA.listen.local.music.PlaybackController;
import com.VELDALIA.listen.local.music.moble.MusicAudio;

import java.io.File;
import java.text.DecimalFormat;
import java.util.List;

public class MusicAdapter extends BaseAdapter {

	File file = null;
	MusicViewHolder holder;
	private Activity activity;
	private List<MusicAudio> audios;
	private LayoutInflater inflater;
	private DecimalFormat format;
	private PlaybackController musicManager;
	/**
	 * Read once in the constructor; notifyDataSetChanged does not refresh it, so a later track
	 * change shows only in a new adapter.
	 */
	private MusicAudio currentAudio;

	public MusicAdapter(Activity activity, List<MusicAudio> audios) {
		this.activity = activity;
		this.audios = audios;
		this.inflater = LayoutInflater.from(this.activity);
		this.format = new DecimalFormat("0.0");

		this.musicManager = PlaybackController.getInstance(activity);
		currentAudio = musicManager.getCurrentAudio();
	}

	@Override
	public int getCount() {
		return audios == null ? 0 : audios.size();
	}

	@Override
	public Object getItem(int position) {
		return audios.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids come from the path's hash, so tracks with equal paths share an id.
		return audios.get(position).getPath().hashCode();
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Matches by path string, not by object identity; with no current track, every row is type
		// 1.
		if (currentAudio != null && audios.get(position).getPath().equals(currentAudio.getPath())) {
			return 0;
		}
		return 1;
	}
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MusicAudio audio = audios.get(position);

		if (convertView == null) {
			holder = new MusicViewHolder(this);
			convertView = inflater.inflate(R.layout.item_playlist, null);
			holder.titleView = (TextView) convertView.findViewById(R.id.audioTitle);
			holder.sizeView = (TextView) convertView.findViewById(R.id.item_music_size);
			holder.durationView = (TextView) convertView.findViewById(R.id.item_music_duration);

			convertView.setTag(holder);
		} else {
			holder = (MusicViewHolder) convertView.getTag();
		}

		// The colour is set in both branches, because a recycled view may still carry the other
		// colour.
		if (getItemViewType(position) == 0) {
			holder.titleView.setTextColor(activity.getResources().getColor(R.color.text_blue));
		} else {
			holder.titleView.setTextColor(Color.BLACK);
		}

		String audioTitle = audio.getName();
		// Cuts the last four characters to drop a three-letter extension, so "song.mp3" shows
		// "song". Names must be at least four characters long.
		holder.titleView.setText(audioTitle.subSequence(0, audioTitle.length() - 4));
		// Dividing by 1000 turns the duration into whole seconds for formatDuration; for example,
		// 215000 becomes 215.
		holder.durationView.setText("时长：" + AppSettings.formatDuration((long) (audio.getDuration() / 1000)));

		file = new File(audio.getPath());
		// Converts bytes to megabytes using factors of 1024, shown with one decimal by the "0.0"
		// pattern: 5,242,880 bytes gives "5.0MB". A missing file has length 0 and shows "0.0MB".
		float sizeOfM = file.length() * 1.0f / 1024 / 1024;
		holder.sizeView.setText("大小：" + format.format(sizeOfM) + "MB");
		return convertView;
	}
}
