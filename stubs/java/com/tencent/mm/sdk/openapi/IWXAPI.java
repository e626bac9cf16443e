// Stand-in for the WeChat SDK's IWXAPI: reports WeChat installed and supported, and records each
// request sent (sent) instead of handing it to WeChat.
package com.tencent.mm.sdk.openapi;

import java.util.ArrayList;
import java.util.List;

public class IWXAPI {
	/** Every request given to sendReq. */
	public static final List<BaseReq> sent = new ArrayList<BaseReq>();

	IWXAPI() {
	}

	public boolean registerApp(String appId) {
		return true;
	}

	public boolean isWXAppInstalled() {
		return true;
	}

	public boolean isWXAppSupportAPI() {
		return true;
	}

	public boolean sendReq(BaseReq req) {
		sent.add(req);
		return true;
	}
}
