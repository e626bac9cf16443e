/*
 * Sign-in request that carries no fields; only its endpoint URL is set.
 */
package com.raltetix.news.cixirb.data;

public class UserSigninRequestData extends JSONRequestData {

	public UserSigninRequestData() {
		this.setRequestUrl("http://api.newsportal.example//api/UserInfo/UserSignIn");
	}

}
