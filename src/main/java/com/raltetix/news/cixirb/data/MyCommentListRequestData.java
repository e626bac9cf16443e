/*
 * Request for one page of the user's own comments; the constructor fixes the endpoint, so callers
 * set only PageIndex.
 */
package com.raltetix.news.cixirb.data;

import com.raltetix.news.cixirb.common.UrlConstants;

/**
 * 我的评论列表请求数据
 */
public class MyCommentListRequestData extends JSONRequestData {
	private int PageIndex;

	public MyCommentListRequestData() {
		super();
		this.setRequestUrl(UrlConstants.GetMyCommentList);
	}

	public void setPageIndex(int pageIndex) {
		PageIndex = pageIndex;
	}
}
