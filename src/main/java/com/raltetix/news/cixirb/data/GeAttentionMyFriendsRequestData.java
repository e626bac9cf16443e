/*
 * Request for the current user's followed friends, paged by PageIndex, which starts at 0 unless
 * set; the constructor fixes the endpoint.
 */
package com.raltetix.news.cixirb.data;

/**
 * 
 * @description:当前用户已关注的好友
 */
public class GeAttentionMyFriendsRequestData extends JSONRequestData {
	private int PageIndex;

	public GeAttentionMyFriendsRequestData() {
		setRequestUrl("http://api.newsapp.example//api/Friends/GeAttentionMyFriends");
	}
	public int getPageIndex() {
		return PageIndex;
	}
	public void setPageIndex(int pageIndex) {
		PageIndex = pageIndex;
	}

	

}
