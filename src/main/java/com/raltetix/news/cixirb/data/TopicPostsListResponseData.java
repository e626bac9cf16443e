/*
 * Topic post list response: the shared status fields plus a PostDetail list that starts empty, not
 * null.
 */
package com.raltetix.news.cixirb.data;

import java.util.ArrayList;

/**
 * 话题下的帖子列表响应数据
 */
public class TopicPostsListResponseData extends JSONResponseData {
	private ArrayList<PostDetail> Data = new ArrayList<PostDetail>();

	public ArrayList<PostDetail> getData() {
		return Data;
	}
}
