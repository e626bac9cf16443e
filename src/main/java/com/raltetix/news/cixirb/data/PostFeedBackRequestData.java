/*
 * Request body for submitting feedback text. The constructor fixes the UserInfo/PostFeedBack
 * endpoint, and Content holds the message.
 */
package com.raltetix.news.cixirb.data;

/**
 * 发送反馈信息请求数据
 */
public class PostFeedBackRequestData extends JSONRequestData {

	/**
	 * 构造方法
	 */
	public PostFeedBackRequestData() {
		super();
		this.setRequestUrl("http://api.newsapp.example//api/UserInfo/PostFeedBack");
	}

	/**
	 * 反馈文本
	 */
	private String Content;

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

}
