/*
 * Login response whose Data is a UserInfo, created empty so getData is not null before any setData
 * call.
 */
package com.raltetix.news.cixirb.data;

public class LoginResponseData extends JSONResponseData {
	private UserInfo Data = new UserInfo();

	public UserInfo getData() {
		return Data;
	}

	public void setData(UserInfo data) {
		Data = data;
	}	
}
