/*
 * Request body for replying to a post or commenting on a news article. The constructor argument
 * alone picks the endpoint. Both ArticleId and PostsId exist on every instance, and whichever one
 * the caller does not set stays 0. ReplyId and RepliedUserInfoId name the comment and user being
 * answered.
 */
package com.raltetix.news.cixirb.data;

/**
 * 发送回复评论请求数据
 */
public class PostReplyRequestData extends JSONRequestData {

	/**
	 * 构造方法，type为0时回复帖子，否则评论新闻
	 */
	public PostReplyRequestData(int type) {
		super();
		// Only type 0 selects the Posts/PostReply endpoint. Every other value, including negatives
		// such as -1 and values such as 1 or 2, selects News/PostComment.
		if (type == 0)
			this.setRequestUrl("http://api.newsapp.example//api/Posts/PostReply");
		else
			this.setRequestUrl("http://api.newsapp.example//api/News/PostComment");
	}

	/**
	 * 新闻文章ID
	 */
	private long ArticleId;

	/**
	 * 帖子ID
	 */
	private long PostsId;

	/**
	 * ReplyId 被回复评论Id
	 */
	private long ReplyId;

	/**
	 * 被回复用户ID
	 */
	private long RepliedUserInfoId;

	/**
	 * 回复内容
	 */
	private String Content;

	/**
	 * Relevant when the constructor chose the news-comment endpoint.
	 */
	public long getArticleId() {
		return ArticleId;
	}

	public void setArticleId(long articleId) {
		ArticleId = articleId;
	}

	/**
	 * Relevant when the constructor chose the post-reply endpoint.
	 */
	public long getPostsId() {
		return PostsId;
	}

	public void setPostsId(long postsId) {
		PostsId = postsId;
	}

	public long getReplyId() {
		return ReplyId;
	}

	public void setReplyId(long replyId) {
		ReplyId = replyId;
	}

	public long getRepliedUserInfoId() {
		return RepliedUserInfoId;
	}

	public void setRepliedUserInfoId(long repliedUserInfoId) {
		RepliedUserInfoId = repliedUserInfoId;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

}
