/*
 * Request body that reports a read of a followed user. The constructor sets the endpoint, and
 * AttentionUserId carries that user's id as a string.
 */
package com.raltetix.news.cixirb.data;

/**
 * 族群-用户阅读请求数据
 */
public class ReadAttentionUserRequestData extends JSONRequestData {

	/**
	 * 构造方法
	 */
	public ReadAttentionUserRequestData() {
		super();
		this.setRequestUrl("http://api.newsapp.example//api/UserInfo/ReadAttentionUser");
	}

	/**
	 * 关注用户ID
	 */
	private String AttentionUserId;

	public String getAttentionUserId() {
		return AttentionUserId;
	}

	public void setAttentionUserId(String attentionUserId) {
		AttentionUserId = attentionUserId;
	}

}
