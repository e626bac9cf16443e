// Stand-in for the Sina Weibo SDK's UsersAPI: users/show answers the user a test has set (setUser)
// as the JSON the API returns, on the main looper; with no such user it answers an error.
package com.weibo.sdk.android.api;

import android.os.Handler;
import android.os.Looper;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

public class UsersAPI {
	private static long userId;
	private static String userScreenName;
	private static String userImageUrl;
	private static String userGender;

	/** Test only: the user that show(uid) answers with (null screenName: none). */
	public static void setUser(long uid, String screenName, String profileImageUrl, String gender) {
		userId = uid;
		userScreenName = screenName;
		userImageUrl = profileImageUrl;
		userGender = gender;
	}

	private final Oauth2AccessToken token;

	public UsersAPI(Oauth2AccessToken token) {
		this.token = token;
	}

	public void show(final long uid, final RequestListener listener) {
		String json = null;
		if (userScreenName != null && uid == userId && token.isSessionValid()) {
			try {
				json = new JSONObject().put("id", uid).put("screen_name", userScreenName)
						.put("profile_image_url", userImageUrl).put("gender", userGender).toString();
			} catch (JSONException e) {
				throw new RuntimeException(e);
			}
		}
		final String response = json;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (response != null) {
					listener.onComplete(response);
				} else {
					listener.onError(new WeiboException("no such user: " + uid));
				}
			}
		});
	}
}
