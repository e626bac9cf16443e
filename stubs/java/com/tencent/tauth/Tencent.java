// Stand-in for the QQ SDK's Tencent: QQ sign-in is not rebuilt, so login answers cancelled unless a
// test has set the account (setAccount); Qzone shares are recorded and reported done.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Tencent {
	private static String accountOpenId;
	private static String accountToken;
	private static String accountExpiresIn;
	/** Every Bundle given to shareToQzone. */
	public static final List<Bundle> qzoneShares = new ArrayList<Bundle>();

	private final QQToken token = new QQToken();

	/** Test only: the account that login answers with (null openId: login is cancelled). */
	public static void setAccount(String openId, String accessToken, String expiresIn) {
		accountOpenId = openId;
		accountToken = accessToken;
		accountExpiresIn = expiresIn;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public boolean isSessionValid() {
		return token.isSessionValid();
	}

	public void login(Activity activity, String scope, IUiListener listener) {
		answerLogin(listener);
	}

	/** The stand-in's login answers at once, so a forwarded result is answered the same way. */
	public void handleLoginData(Intent data, IUiListener listener) {
		answerLogin(listener);
	}

	public void setAccessToken(String accessToken, String expiresIn) {
		token.setAccessToken(accessToken, expiresIn);
	}

	public void setOpenId(String openId) {
		token.setOpenId(openId);
	}

	public String getOpenId() {
		return token.getOpenId();
	}

	public QQToken getQQToken() {
		return token;
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		qzoneShares.add(params);
		answer(listener, new JSONObject());
	}

	private static void answerLogin(IUiListener listener) {
		JSONObject json = null;
		if (accountOpenId != null) {
			try {
				json = new JSONObject().put("openid", accountOpenId).put("access_token", accountToken)
						.put("expires_in", accountExpiresIn);
			} catch (JSONException e) {
				throw new RuntimeException(e);
			}
		}
		answer(listener, json);
	}

	/** Calls onComplete(response) on the main looper, or onCancel when response is null. */
	public static void answer(final IUiListener listener, final Object response) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (response != null) {
					listener.onComplete(response);
				} else {
					listener.onCancel();
				}
			}
		});
	}
}
