/*
 * Request for the game list: the constructor fixes the endpoint, and page starts at 1 until
 * setPage changes it.
 */
package com.raltetix.news.cixirb.data;

/**
 * @description:获取游戏列表
 */
public class GetGameListRequestData extends JSONRequestData {
	private int page = 1;

	public GetGameListRequestData() {
		setRequestUrl("http://api.newsapp.example//api/Public/GetGameList");
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}
}
