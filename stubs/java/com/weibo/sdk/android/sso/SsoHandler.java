// Stand-in for the Sina Weibo SDK's SsoHandler: Weibo sign-in is not rebuilt, so authorize answers
// cancelled unless a test has set the account (setAccount); answers come on the main looper.
package com.weibo.sdk.android.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;

public class SsoHandler {
	private static String accountUid;
	private static String accountToken;
	private static String accountExpiresIn;

	/** Test only: the account that authorize answers with (null uid: sign-in is cancelled). */
	public static void setAccount(String uid, String accessToken, String expiresIn) {
		accountUid = uid;
		accountToken = accessToken;
		accountExpiresIn = expiresIn;
	}

	public SsoHandler(Activity activity, Weibo weibo) {
	}

	public void authorize(final WeiboAuthListener listener) {
		final String uid = accountUid;
		final Bundle values = new Bundle();
		values.putString("uid", uid);
		values.putString("access_token", accountToken);
		values.putString("expires_in", accountExpiresIn);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (uid != null) {
					listener.onComplete(values);
				} else {
					listener.onCancel();
				}
			}
		});
	}

	/** authorize answers at once and starts no activity, so there is no result to take. */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
