/*
 * Request to delete a comment: the constructor argument picks one of two endpoints, and callers
 * set the reply id or Id.
 */
package com.raltetix.news.cixirb.data;

/**
 * 
 * @description:删除评论
 */
public class DeleteUserReplyRequestData extends JSONRequestData{

	private long replyId;
	private long Id;
	
    /**
     * A value of 0 picks the cancel-my-comment news endpoint; any other value, for example 2,
     * picks the user-reply delete endpoint.
     */
    public DeleteUserReplyRequestData(int _type) {
    	if (_type == 0) {
    		setRequestUrl("http://api.newsapp.example/api/News/CancelMyComment");
    	} else {
    		setRequestUrl("http://api.newsapp.example//api/UserInfo/DeleteUserReply");
    	}
	}

	public long getReplyId() {
		return replyId;
	}

	public void setReplyId(long replyId) {
		this.replyId = replyId;
	}

	public long getId() {
		return Id;
	}

	public void setId(long id) {
		this.Id = id;
	}




}
