/*
 * Request to the Posts SelectPostsVote endpoint that pairs a PostsId with a VoteId; the
 * constructor fixes the endpoint, and both ids default to 0.
 */
package com.raltetix.news.cixirb.data;

public class SelectPostsVoteRequestData extends JSONRequestData{
	private long PostsId;
	private long VoteId;

	
	public long getVoteId() {
		return VoteId;
	}

	public void setVoteId(long voteId) {
		VoteId = voteId;
	}

	public SelectPostsVoteRequestData(){
		super();
		this.setRequestUrl("http://api.newsbackend.example//api/Posts/SelectPostsVote");
	}
	public long getPostsId() {
		return PostsId;
	}

	public void setPostsId(long postsId) {
		PostsId = postsId;
	}

}
