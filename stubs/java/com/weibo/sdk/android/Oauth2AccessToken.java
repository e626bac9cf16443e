// Stand-in for the Sina Weibo SDK's Oauth2AccessToken: an access token and when it runs out.
package com.weibo.sdk.android;

public class Oauth2AccessToken {
	private final String token;
	private final long expiresAt;

	/** expiresIn: seconds from now. */
	public Oauth2AccessToken(String token, String expiresIn) {
		this.token = token;
		this.expiresAt = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000L;
	}

	public String getToken() {
		return token;
	}

	public boolean isSessionValid() {
		return token != null && System.currentTimeMillis() < expiresAt;
	}
}
