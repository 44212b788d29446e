// Stand-in for the offer-wall SDK's result callback (obfuscated name b_2 in the vendor jar): a(T)
// on success, a(code, message) on failure. The stand-in a_2 only ever calls the failure slot.
package com.ncc.sdk.offerwall;

public interface b_2<T> {

	void a(T result);

	void a(int code, String message);
}
