/*
 * Request for a user's basic profile; only the endpoint is set in the constructor.
 */
package com.raltetix.news.cixirb.data;

/**
 *
 * @description:查看用户基本信息
 */
public class GetFriendInfoRequestData extends JSONRequestData {

	public GetFriendInfoRequestData() {
		setRequestUrl("http://api.newsapp.example//api/UserInfo/GetFriendInfo");
	}

}
