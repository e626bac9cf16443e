/*
 * Request for one post's detail, selected by PostsId, which is 0 until set.
 */
package com.raltetix.news.cixirb.data;

public class GetPostsDetailRequestData extends JSONRequestData {
	
	private long PostsId;
	
	public GetPostsDetailRequestData(){
		setRequestUrl("http://api.newsclient.example//api/Posts/GetPostsDetail");
	}

	public long getPostsId() {
		return PostsId;
	}

	public void setPostsId(long postsId) {
		PostsId = postsId;
	}
	
}
