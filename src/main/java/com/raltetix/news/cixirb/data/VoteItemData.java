/*
 * Plain holder for one vote: the post id, the chosen item text, and a vote type that starts at 2
 * unless set.
 */
package com.raltetix.news.cixirb.data;

public class VoteItemData {
	private long PostsId;

	private String VoteItem;

	private int VoteType = 2; // 默认投票类型

	public long getPostsId() {
		return PostsId;
	}

	public void setPostsId(long postsId) {
		PostsId = postsId;
	}

	public String getVoteItem() {
		return VoteItem;
	}

	public void setVoteItem(String voteItem) {
		VoteItem = voteItem;
	}

	public int getVoteType() {
		return VoteType;
	}

	public void setVoteType(int voteType) {
		VoteType = voteType;
	}
}
