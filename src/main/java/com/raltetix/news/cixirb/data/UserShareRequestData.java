/*
 * Request body for a share action: the constructor fixes the endpoint URL, and callers set the
 * share channel and the id of the shared post.
 */
package com.raltetix.news.cixirb.data;

public class UserShareRequestData extends JSONRequestData {
	
	public UserShareRequestData()
	{
		this.setRequestUrl("http://api.newsportal.example//api/UserInfo/UserShare");

	}
	/**
	 * 分享方式
	 */
	private int ShareChannel;
	
	public int getShareChannel() {
		return ShareChannel;
	}

	/**
	 * 分享方式
	 */
	public void setShareChannel(int shareChannel) {
		ShareChannel = shareChannel;
	}

	private long PostsId;//帖子Id
	public long getPostsId() {
		return PostsId;
	}
	public void setPostsId(long postsId) {
		PostsId = postsId;
	}

	
}
