package com.VELDALIA.listen.local.music.moble;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds MusicAudio from a Parcel by reading a name, a path and a duration in that order, which
 * must match the order in which the object wrote them.
 */
class MusicAudioCreator implements Parcelable.Creator<MusicAudio> {
	public MusicAudio createAudio(Parcel p) {
		return new MusicAudio(p.readString(), p.readString(), p.readInt());
	}


	public MusicAudio[] newAudioArray(int size) {
		return new MusicAudio[size];
	}

	@Override
	public MusicAudio createFromParcel(Parcel p) {
		return createAudio(p);
	}

	@Override
	public MusicAudio[] newArray(int size) {
		return newAudioArray(size);
	}
}
