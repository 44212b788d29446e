// Stand-in for Tencent XG push's XGPushClickedResult: the clicked notification an Activity finds in
// its Intent extras under "tag.tpush.NOTIFIC". The stand-in push delivers nothing by itself, so no
// such extra is ever put there and there is no custom content.
package com.tencent.android.tpush;

import java.io.Serializable;

public class XGPushClickedResult implements Serializable {

	private static final long serialVersionUID = 1L;

	private String customContent;

	public String getCustomContent() {
		return customContent;
	}
}
