/*
 * Paged request to the UserInfo UserPosts endpoint that carries only a page number, 0 until set.
 */
package com.raltetix.news.cixirb.data;

public class UserPostsRequestData extends JSONRequestData{
	private int page;
	
	public UserPostsRequestData(){
		super();
		this.setRequestUrl("http://api.newsbackend.example//api/UserInfo/UserPosts");
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}
}
