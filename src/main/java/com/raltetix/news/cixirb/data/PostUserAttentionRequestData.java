/*
 * Request body for submitting the list of users being followed. The constructor sets the endpoint,
 * and all ids travel in one string.
 */
package com.raltetix.news.cixirb.data;

/**
 * 提交用户关注列表请求数据
 */
public class PostUserAttentionRequestData extends JSONRequestData {

	/**
	 * 构造方法
	 */
	public PostUserAttentionRequestData() {
		super();
		this.setRequestUrl("http://api.newsapp.example//api/Attention/PostUserAttention");
	}

	/**
	 * 关注用户ID “；”号隔开
	 */
	private String AttentionIdArr = "";

	public String getAttentionIdArr() {
		return AttentionIdArr;
	}

	/**
	 * Expects the ids already joined with the separator named in the field doc. No splitting or
	 * validation happens here.
	 */
	public void setAttentionIdArr(String attentionIdArr) {
		AttentionIdArr = attentionIdArr;
	}

}
