/*
 * Request for a page of a user's private message conversations, sent to
 * UrlConstants.GETSECRETMESSAGELIST.
 */
package com.raltetix.news.cixirb.data;

import com.raltetix.news.cixirb.common.UrlConstants;

/**
 * 私信会话列表请求数据
 */
public class GetSecretMessageListRequestData extends JSONRequestData {
	private long Id;// 用户编号
	/**
	 * Lowercase, so its parameter key is "page", while the user's key is "Id".
	 */
	private int page;

	public GetSecretMessageListRequestData() {
		super();
		this.setRequestUrl(UrlConstants.GETSECRETMESSAGELIST);
	}

	public void setId(long id) {
		Id = id;
	}

	public void setPage(int page) {
		this.page = page;
	}
}
