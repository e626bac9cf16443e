/*
 * Request to the UserInfo UserAttentionTopic endpoint that names one topic by an int TopicId, 0
 * until set; the constructor fixes the endpoint.
 */
package com.raltetix.news.cixirb.data;

public class UserAttentionTopicRequestData extends JSONRequestData {
	private int TopicId;

	public UserAttentionTopicRequestData() {
		super();
		this.setRequestUrl("http://api.newsbackend.example//api/UserInfo/UserAttentionTopic");
	}

	public int getTopicId() {
		return TopicId;
	}

	public void setTopicId(int topicId) {
		TopicId = topicId;
	}

}
