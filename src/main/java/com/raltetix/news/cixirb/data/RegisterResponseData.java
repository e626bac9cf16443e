/*
 * Response type holding one UserInfo, pre-filled with an empty instance rather than null.
 */
package com.raltetix.news.cixirb.data;

public class RegisterResponseData extends JSONResponseData{
	
	private UserInfo Data=new UserInfo();

	public UserInfo getData() {
		return Data;
	}

	public void setData(UserInfo data) {
		this.Data = data;
	}
	
	
}
