/*
 * Request body for blacklisting a user: the constructor fixes the endpoint, and callers set both
 * ids before sending.
 */
package com.raltetix.news.cixirb.data;

public class AddUserToBlackListRequestData extends JSONRequestData{
	/**
	 * Both ids are longs that stay 0 until their setters are called.
	 */
	private long userId;
	private long blackUserId;
	public AddUserToBlackListRequestData(){
		setRequestUrl("http://api.newsapp.example//api/UserInfo/AddUserToBlackList");
	}
	
	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public long getBlackUserId(){
		return blackUserId;
	}
	
	public void setBlackUserId(long blackUserId){
		this.blackUserId = blackUserId;
	}
}
