/*
 * Request for the user's unread counts; it sets only the endpoint URL.
 */
package com.raltetix.news.cixirb.data;

public class UserUnreadMsgCountRequestData extends JSONRequestData {

	public UserUnreadMsgCountRequestData()
	{
		this.setRequestUrl("http://api.newsportal.example//api/UserInfo/GetUnreadReplyMsgCount");

	}

}
