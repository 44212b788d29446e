/*
 * Value type for a local track that travels between Android components as a Parcel; identity comes
 * from the path alone, so equals and hashCode agree on it while name and duration are ignored.
 */
package com.VELDALIA.listen.local.music.moble;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A local audio file: its name, path and duration. Two tracks are the same file when their paths are.
 */
public class MusicAudio implements Parcelable {
	public static final Parcelable.Creator<MusicAudio> CREATOR = new MusicAudioCreator();

	private String name;
	private String path;
	private int duration;

	public MusicAudio(String name, String path, int duration) {
		this.name = name;
		this.path = path;
		this.duration = duration;
	}

	public String getName() {
		return name;
	}

	public String getPath() {
		return path;
	}

	public int getDuration() {
		return duration;
	}

	@Override
	public boolean equals(Object o) {
		// A null path makes a track unequal to every object, itself included.
		return o instanceof MusicAudio && path != null && path.equals(((MusicAudio) o).path);
	}

	@Override
	public int hashCode() {
		return path == null ? 0 : path.hashCode();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel p, int flags) {
		// This write order is the Parcel format; CREATOR has to read name, path and duration back
		// in the same order.
		p.writeString(name);
		p.writeString(path);
		p.writeInt(duration);
	}
}
