// Stand-in for the Sina Weibo SDK's StatusesAPI: records each status posted (text and picture
// address) in `posts` and answers the new status as JSON on the main looper.
package com.weibo.sdk.android.api;

import android.os.Handler;
import android.os.Looper;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class StatusesAPI {
	/** Each status posted: {text, image url or null}. */
	public static final List<String[]> posts = new ArrayList<String[]>();

	private final Oauth2AccessToken token;

	public StatusesAPI(Oauth2AccessToken token) {
		this.token = token;
	}

	public void update(String content, String lat, String lon, RequestListener listener) {
		post(content, null, listener);
	}

	public void uploadUrlText(String status, String imageUrl, String lat, String lon, RequestListener listener) {
		post(status, imageUrl, listener);
	}

	private void post(final String text, final String imageUrl, final RequestListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!token.isSessionValid()) {
					listener.onError(new WeiboException("token expired"));
					return;
				}
				posts.add(new String[] { text, imageUrl });
				try {
					listener.onComplete(new JSONObject().put("id", posts.size()).put("text", text)
							.put("original_pic", imageUrl).toString());
				} catch (JSONException e) {
					listener.onError(new WeiboException(e.getMessage()));
				}
			}
		});
	}
}
