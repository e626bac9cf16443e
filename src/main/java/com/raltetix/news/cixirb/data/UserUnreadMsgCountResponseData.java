/*
 * Response carrying four unread counters: new fans, new followed posts, unread replies and unread
 * messages, each a plain int with a getter and a setter.
 */
package com.raltetix.news.cixirb.data;

/**
 * Every counter is zero until its setter is called.
 */
public class UserUnreadMsgCountResponseData extends JSONResponseData {

	/**
	 * 未读粉丝数量
	 */
	private int NewFansPosts;

	/**
	 * 未读关注数量
	 */
	private int NewMyAttentionPosts;

	/**
	 * 未读回复数量
	 */
	private int UnreadReplyCount;

	/**
	 * 未读消息数量
	 */
	private int UnReadMsgCount;

	/**
	 * 未读粉丝数量
	 */
	public int getNewFansPosts() {
		return NewFansPosts;
	}

	/**
	 * 未读粉丝数量
	 */
	public void setNewFansPosts(int newFansPosts) {
		NewFansPosts = newFansPosts;
	}

	/**
	 * 未读关注数量
	 */
	public int getNewMyAttentionPosts() {
		return NewMyAttentionPosts;
	}

	/**
	 * 未读关注数量
	 */
	public void setNewMyAttentionPosts(int newMyAttentionPosts) {
		NewMyAttentionPosts = newMyAttentionPosts;
	}

	/**
	 * 未读回复数量
	 */
	public int getUnreadReplyCount() {
		return UnreadReplyCount;
	}

	/**
	 * 未读回复数量
	 */
	public void setUnreadReplyCount(int unreadReplyCount) {
		UnreadReplyCount = unreadReplyCount;
	}

	/**
	 * 未读消息数量
	 */
	public int getUnReadMsgCount() {
		return UnReadMsgCount;
	}

	/**
	 * 未读消息数量
	 */
	public void setUnReadMsgCount(int unReadMsgCount) {
		UnReadMsgCount = unReadMsgCount;
	}

}
