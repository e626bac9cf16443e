/*
 * Reply-posting response: the shared status fields plus one Data string.
 */
package com.raltetix.news.cixirb.data;

/**
 * 发送回复评论响应数据
 */
public class PostReplyResponseData extends JSONResponseData {
	/**
	 * 新评论的JSON文本；为空表示未发表成功
	 */
	private String Data = "";

	public String getData() {
		return Data;
	}
}
