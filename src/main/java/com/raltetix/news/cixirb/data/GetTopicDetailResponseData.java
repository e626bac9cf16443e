/*
 * Holds a topic's detail response: the shared status fields plus one Data object with name,
 * description, image and follow state.
 */
package com.raltetix.news.cixirb.data;

/**
 * 话题详情响应数据
 */
public class GetTopicDetailResponseData extends JSONResponseData {
	/**
	 * Created up front, so getData never returns null, even before anything fills it.
	 */
	private Data Data = new Data();

	public Data getData() {
		return Data;
	}

	public class Data {
		private String SubjectName;// 话题名称
		private String Description;// 话题描述
		private String Image = "";// 话题图片
		/**
		 * 是否已关注，字符串"true"/"false"
		 */
		private String IsAttention;

		public String getSubjectName() {
			return SubjectName;
		}

		public String getDescription() {
			return Description;
		}

		public String getImage() {
			return Image;
		}

		public String getIsAttention() {
			return IsAttention;
		}
	}
}
