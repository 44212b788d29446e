// Stand-in for the Tencent wlogin SDK's ShareMemService: the AIDL-style interface that the
// bundled ShareMemServiceProxy implements. Nothing in the app uses it; it is here so the proxy
// compiles. No service implements it.
package oicq.wlogin_sdk.sharemem;

import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

public interface ShareMemService extends IInterface {

	int registerClient(int code, String name) throws RemoteException;

	int registerCallback(ShareMemCallback callback, long first, long second, WloginRemoteData data)
			throws RemoteException;

	int updateRemoteData(long first, long second, WloginRemoteData data, WloginRemoteData extraData)
			throws RemoteException;

	void releaseSession(long first, long second) throws RemoteException;

	void pushRemoteData(String name, long value, WloginRemoteData data) throws RemoteException;

	void removeAccount(String name) throws RemoteException;

	List<WloginRemoteData> listRemoteData(long id, long[] ids, WloginRemoteData data)
			throws RemoteException;

	int queryWloginData(String name, long long1, long long2, long long3, long long4, int int1,
			int int2, int int3, int int4, long[] longs, byte[] bytes1, long long5, long long6,
			long long7, byte[] bytes2, byte[] bytes3, byte[] bytes4, WloginRemoteData data,
			List<WloginRemoteData> results) throws RemoteException;
}
