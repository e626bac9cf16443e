/*
 * Request to the Posts SayGood endpoint that names one post by PostsId; the constructor fixes the
 * endpoint, and PostsId defaults to 0.
 */
package com.raltetix.news.cixirb.data;

public class SayGoodRequestData extends JSONRequestData{
	
	private long PostsId;
	
	public SayGoodRequestData(){
		super();
		this.setRequestUrl("http://api.newsbackend.example//api/Posts/SayGood");
	}

	public long getPostsId() {
		return PostsId;
	}

	public void setPostsId(long postsId) {
		PostsId = postsId;
	}
	
}
