/*
 * Request for the activity list: the constructor fixes the endpoint, and page starts at 1 until
 * setPage changes it.
 */
package com.raltetix.news.cixirb.data;

/**
 * @description:获取活动列表
 */
public class GetActivityListRequestData extends JSONRequestData {
	private int page = 1;

	public GetActivityListRequestData() {
		setRequestUrl("http://api.newsapp.example//api/Public/GetActivityList");
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}
}
