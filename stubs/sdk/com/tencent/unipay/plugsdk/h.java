// Stand-in for the Tencent UniPay plug-in's pay callback (obfuscated name h in the vendor jar).
// The app extends it; the stand-in m_2 calls a(...) with the pay result.
package com.tencent.unipay.plugsdk;

import android.os.RemoteException;

public abstract class h {

	/** The pay result; resultCode 0 means paid. */
	public abstract void a(int resultCode, int payChannel, int payState, int providerState,
			int saveNum, String resultMsg, String extendInfo) throws RemoteException;

	/** The pay service asks the app to sign in again. */
	public abstract void a() throws RemoteException;
}
