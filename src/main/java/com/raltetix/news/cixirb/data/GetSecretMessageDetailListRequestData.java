/*
 * Request for the private-message conversation between userId and FriendId. It also carries a
 * queryDate, a direction and a page number, all 0 until set. The constructor only sets the
 * endpoint URL, so each field must be set before the request is sent.
 */
package com.raltetix.news.cixirb.data;

public class GetSecretMessageDetailListRequestData extends JSONRequestData{
	private long queryDate;
	private int  direction;
	private long   userId;
	private long   FriendId;
	private int  page;
	
	public GetSecretMessageDetailListRequestData(){
		setRequestUrl("http://api.newsclient.example//api/UserInfo/GetUserPrivateMessageTalkList");
		
	}

	public long getQueryDate() {
		return queryDate;
	}

	public void setQueryDate(long queryDate) {
		this.queryDate = queryDate;
	}

	public int getDirection() {
		return direction;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public long getFriendId() {
		return FriendId;
	}

	public void setFriendId(long friendId) {
		FriendId = friendId;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}
	
}
