// Stand-in for the QQ SDK's UserInfo: answers the profile a test has set (setProfile) for a valid
// session, and cancelled otherwise.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
	private static String nickname;
	private static String figureUrl;
	private static String gender;

	private final QQToken token;

	/** Test only: the profile that getUserInfo answers with (null nickname: none). */
	public static void setProfile(String nickname, String figureUrlQq1, String gender) {
		UserInfo.nickname = nickname;
		UserInfo.figureUrl = figureUrlQq1;
		UserInfo.gender = gender;
	}

	public UserInfo(Context context, QQToken token) {
		this.token = token;
	}

	public void getUserInfo(IUiListener listener) {
		JSONObject json = null;
		if (nickname != null && token.isSessionValid()) {
			try {
				json = new JSONObject().put("nickname", nickname).put("figureurl_qq_1", figureUrl).put("gender", gender);
			} catch (JSONException e) {
				throw new RuntimeException(e);
			}
		}
		Tencent.answer(listener, json);
	}
}
