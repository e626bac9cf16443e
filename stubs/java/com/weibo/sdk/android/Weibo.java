// Stand-in for the Sina Weibo SDK's Weibo: only the app key and redirect address it was made with.
package com.weibo.sdk.android;

public class Weibo {
	private Weibo() {
	}

	public static Weibo getInstance(String appKey, String redirectUrl) {
		return new Weibo();
	}
}
