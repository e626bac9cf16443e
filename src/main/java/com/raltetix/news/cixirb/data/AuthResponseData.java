/*
 * Sign-in response: the constructor creates an empty UserInfo, so getData returns an object until
 * setData replaces it, null included.
 */
package com.raltetix.news.cixirb.data;

/**
 * @description:联合登陆
 */
public class AuthResponseData extends JSONResponseData {

	private UserInfo Data;

	public AuthResponseData() {
		Data = new UserInfo();
	}

	public UserInfo getData() {
		return this.Data;
	}

	public void setData(UserInfo Data) {
		this.Data = Data;
	}
}
