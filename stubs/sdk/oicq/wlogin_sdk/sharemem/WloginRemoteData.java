// Stand-in for the Tencent wlogin SDK's WloginRemoteData: the Parcelable that ShareMemServiceProxy
// writes and reads. The stand-in carries no data: it writes nothing and reads back an empty one.
package oicq.wlogin_sdk.sharemem;

import android.os.Parcel;
import android.os.Parcelable;

public class WloginRemoteData implements Parcelable {

	public static final Parcelable.Creator<WloginRemoteData> CREATOR =
			new Parcelable.Creator<WloginRemoteData>() {
				@Override
				public WloginRemoteData createFromParcel(Parcel in) {
					return new WloginRemoteData();
				}

				@Override
				public WloginRemoteData[] newArray(int size) {
					return new WloginRemoteData[size];
				}
			};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
	}
}
