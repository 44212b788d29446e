// Stand-in for the Tencent wlogin SDK's ShareMemCallback: the AIDL-style callback that
// ShareMemServiceProxy.registerCallback passes as a binder. Nothing implements it.
package oicq.wlogin_sdk.sharemem;

import android.os.IInterface;

public interface ShareMemCallback extends IInterface {
}
