/*
 * Request for one page of the user's enshrined posts list, sending page, which is 0 until set, to
 * the GetUserEnshrinePostsList endpoint.
 */
package com.raltetix.news.cixirb.data;

public class GetUserEnshrinePostsListRequestData extends JSONRequestData {
	private int page;// 页数
	
	public GetUserEnshrinePostsListRequestData() {
		setRequestUrl("http://api.newsapp.example//api/UserInfo/GetUserEnshrinePostsList");
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}	
}
