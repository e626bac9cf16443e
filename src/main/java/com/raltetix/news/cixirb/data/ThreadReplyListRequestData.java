/*
 * Paged request to the Posts GetPostsReply endpoint that carries a Page number and a PostsId; the
 * constructor fixes the endpoint, and both default to 0.
 */
package com.raltetix.news.cixirb.data;

public class ThreadReplyListRequestData extends JSONRequestData{
	private int Page;
	private long PostsId;
	
	public ThreadReplyListRequestData(){
		super();
		this.setRequestUrl("http://api.newsbackend.example//api/Posts/GetPostsReply");
	}

	public int getPage() {
		return Page;
	}

	public void setPage(int Page) {
		this.Page = Page;
	}

	public long getPostsId() {
		return PostsId;
	}

	public void setPostsId(long postsId) {
		PostsId = postsId;
	}
}
