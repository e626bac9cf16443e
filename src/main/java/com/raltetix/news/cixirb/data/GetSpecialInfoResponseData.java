/*
 * Response for one special topic: its image, title, description and related articles.
 */
package com.raltetix.news.cixirb.data;

import java.util.ArrayList;

/**
 * 专题详情响应数据
 */
public class GetSpecialInfoResponseData extends JSONResponseData {
	/**
	 * Starts as an empty Data, so getData never returns null. A JSON object under "Data" replaces
	 * it with a newly built instance.
	 */
	private Data Data = new Data();

	public Data getData() {
		return Data;
	}

	public class Data {
		private String ImageUrl = "";// 专题图片
		private String Title = "";// 专题标题
		private String Description = "";// 专题描述
		/**
		 * Keeps this empty list when the key is missing or null.
		 */
		private ArrayList<NewsData> RelatedArticle = new ArrayList<NewsData>();// 相关文章

		public String getImageUrl() {
			return ImageUrl;
		}

		public String getTitle() {
			return Title;
		}

		public String getDescription() {
			return Description;
		}

		public ArrayList<NewsData> getRelatedArticle() {
			return RelatedArticle;
		}
	}
}
