/*
 * Holds the list of topics a user follows, one inner Data per topic, on top of the shared response
 * status fields.
 */
package com.raltetix.news.cixirb.data;

import java.util.ArrayList;

/**
 * 用户关注的话题列表响应数据
 */
public class GetUserAttentionTopicListResponseData extends JSONResponseData {
	/**
	 * Starts empty rather than null, and getData returns this same list, so callers read and
	 * change it in place.
	 */
	private ArrayList<Data> Data = new ArrayList<GetUserAttentionTopicListResponseData.Data>();

	public ArrayList<Data> getData() {
		return Data;
	}

	public class Data {
		private int TopicId;// 话题编号
		private String TopicName = "";// 话题名称
		private String Description = "";// 话题描述
		private String Image = "";// 话题图片
		private int ReadCount;// 阅读数
		/**
		 * 是否已关注，字符串"true"/"false"
		 */
		private String IsAttention = "";

		public int getTopicId() {
			return TopicId;
		}

		public String getTopicName() {
			return TopicName;
		}

		public String getDescription() {
			return Description;
		}

		public String getImage() {
			return Image;
		}

		public int getReadCount() {
			return ReadCount;
		}

		public String getIsAttention() {
			return IsAttention;
		}

		/**
		 * The only setter in Data, so the follow flag can change after the response arrives while
		 * every other field stays as received.
		 */
		public void setIsAttention(String isAttention) {
			IsAttention = isAttention;
		}
	}
}
