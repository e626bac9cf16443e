/*
 * Request to favourite a forum post: the constructor fixes the endpoint, and the post id is 0
 * until set.
 */
package com.raltetix.news.cixirb.data;

/**
 * 
 * @description:收藏论坛
 */
public class EnshrinePostsRequestData extends JSONRequestData {

	private long PostsId;

	public EnshrinePostsRequestData() {
		setRequestUrl("http://api.newsapp.example//api/Posts/EnshrinePosts");
	}

	public long getPostsId() {
		return PostsId;
	}

	public void setPostsId(long postsId) {
		this.PostsId = postsId;
	}
}
