/*
 * Request to delete one of the user's posts: the constructor fixes the endpoint, and the post id
 * defaults to 0.
 */
package com.raltetix.news.cixirb.data;

/**
 * 
 * @description:删除帖子
 */
public class DeletePostRequestData extends JSONRequestData{

	private long PostsId;


	public DeletePostRequestData() {
		setRequestUrl("http://api.newsapp.example//api/UserInfo/DeleteUserPosts");
	}


	public long getPostsId() {
		return PostsId;
	}


	public void setPostsId(long postsId) {
		this.PostsId = postsId;
	}


}
