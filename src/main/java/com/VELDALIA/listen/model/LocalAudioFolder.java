/*
 * Describes one local folder of audio files by its path, display name and a count, and can be read
 * from a Cursor row or built from explicit values.
 */
package com.VELDALIA.listen.model;

import android.database.Cursor;

import java.io.Serializable;

public class LocalAudioFolder implements Serializable {
	private static final long serialVersionUID = 3549173973337763691L;
	private String Folder_path;
	private String display_name;
	private int num;

	public LocalAudioFolder() {
	}

	/**
	 * Reads the columns by name. "Folder_path" keeps the capital F, matching the field, so the
	 * query that builds the cursor must use the same spelling.
	 */
	public LocalAudioFolder(Cursor cursor) {
		setDisplay_name(cursor.getString(cursor.getColumnIndex("display_name")));
		setFolder_path(cursor.getString(cursor.getColumnIndex("Folder_path")));
		setNum(cursor.getInt(cursor.getColumnIndex("num")));

	}

	public LocalAudioFolder(String folder_path, String display_name, int num) {
		super();
		this.Folder_path = folder_path;
		this.display_name = display_name;
		this.num = num;
	}

	public String getDisplay_name() {
		return display_name;
	}

	public String getFolder_path() {
		return Folder_path;
	}

	public int getNum() {
		return num;
	}

	public void setDisplay_name(String display_name) {
		this.display_name = display_name;
	}

	public void setFolder_path(String folder_path) {
		this.Folder_path = folder_path;
	}

	public void setNum(int num) {
		this.num = num;
	}

}
