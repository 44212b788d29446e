// Stand-in for the Tencent UniPay plug-in's pay client (obfuscated name m_2 in the vendor jar).
// There is no pay service: binding, environment, app id and log settings do nothing, and a pay
// call answers unpaid at once on the calling thread: the callback's a(...) gets resultCode -1 and
// saveNum 0.
package com.tencent.unipay.plugsdk;

import android.app.Activity;
import android.os.RemoteException;

public class m_2 {

	private h callback;

	public m_2(Activity activity) {
	}

	/** Sets the pay result callback. */
	public void a(h callback) {
		this.callback = callback;
	}

	/** Binds the pay service. */
	public void a() {
	}

	/** Unbinds the pay service. */
	public void b() {
	}

	/** Sets the environment. */
	public void b(String environment) {
	}

	/** Sets the app id. */
	public void a(String appId) {
	}

	/** Turns logging on or off. */
	public void a(boolean logEnable) {
	}

	/** Starts a payment: answered unpaid. */
	public void a(String userId, String userKey, String sessionId, String sessionType,
			String zoneId, String pf, String pfKey, String acctType, String saveValue,
			boolean isCanChange, byte[] resData) throws RemoteException {
		if (callback != null) {
			callback.a(-1, 0, -1, 0, 0, "支付服务不可用", "");
		}
	}
}
