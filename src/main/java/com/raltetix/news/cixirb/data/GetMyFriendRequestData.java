/*
 * Request for one page of the user's friends. PageIndex has no initializer, so it is 0 until set.
 */
package com.raltetix.news.cixirb.data;

/**
 * 类说明 :获取我的朋友
 *
 */
public class GetMyFriendRequestData  extends JSONRequestData {
	
	private int PageIndex;
	
	public GetMyFriendRequestData(){
		setRequestUrl("http://api.newsclient.example//api/Friends/GetMyFriend");
	}

	public int getPageIndex() {
		return PageIndex;
	}

	public void setPageIndex(int pageIndex) {
		PageIndex = pageIndex;
	}

}
