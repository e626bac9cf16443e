/*
 * Paged request to the UserInfo UserReplyList endpoint that carries only Page, 0 until set; the
 * constructor fixes the endpoint.
 */
package com.raltetix.news.cixirb.data;

public class UserReplyListRequestData extends JSONRequestData{
	
	private int Page;
	
	public UserReplyListRequestData(){
		super();
		this.setRequestUrl("http://api.newsbackend.example//api/UserInfo/UserReplyList");
	
	}

	public int getPage() {
		return Page;
	}

	public void setPage(int Page) {
		this.Page = Page;
	}
}
