/*
 * Topic list response: the shared status fields plus a list of inner Data entries, one per topic,
 * with name, description, image, read count and follow flag.
 */
package com.raltetix.news.cixirb.data;

import java.util.ArrayList;

/**
 * 话题列表响应数据
 */
public class TopicListResponseData extends JSONResponseData {
	/**
	 * Starts empty, and getData returns this same list, so callers may append hand-built entries
	 * to it.
	 */
	private ArrayList<Data> Data = new ArrayList<TopicListResponseData.Data>();

	public ArrayList<Data> getData() {
		return Data;
	}

	/**
	 * Non-static: callers build one with new TopicListResponseData().new Data().
	 */
	public class Data {
		private int Id;// 话题编号
		/**
		 * Strings default to empty, so a hand-built entry reads "" instead of null before its
		 * setters run.
		 */
		private String SubjectName = "";// 话题名称
		private String Description = "";// 话题描述
		private String Image = "";// 话题图片
		/**
		 * No setter, so a hand-built entry keeps 0.
		 */
		private int ReadCount;// 阅读数
		/**
		 * 是否已关注，字符串"true"/"false"
		 */
		private String IsAttention = "";

		public int getId() {
			return Id;
		}

		public void setId(int id) {
			Id = id;
		}

		public String getSubjectName() {
			return SubjectName;
		}

		public void setSubjectName(String subjectName) {
			SubjectName = subjectName;
		}

		public String getDescription() {
			return Description;
		}

		public void setDescription(String description) {
			Description = description;
		}

		public String getImage() {
			return Image;
		}

		public void setImage(String image) {
			Image = image;
		}

		public int getReadCount() {
			return ReadCount;
		}

		public String getIsAttention() {
			return IsAttention;
		}

		public void setIsAttention(String isAttention) {
			IsAttention = isAttention;
		}
	}
}
