/*
 * Request to the Posts SayReplyGood endpoint that names one reply by ReplyId; the constructor
 * fixes the endpoint, and ReplyId starts at 0.
 */
package com.raltetix.news.cixirb.data;

public class SayReplyGoodRequestData extends JSONRequestData{
	private long ReplyId;
	
	public SayReplyGoodRequestData() {
		super();
		this.setRequestUrl("http://api.newsbackend.example//api/Posts/SayReplyGood");
	}

	public long getReplyId() {
		return ReplyId;
	}

	public void setReplyId(long replyId) {
		ReplyId = replyId;
	}
}
