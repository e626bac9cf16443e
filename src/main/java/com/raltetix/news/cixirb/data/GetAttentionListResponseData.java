/*
 * Response listing the follow accounts of one category. Each AttentionData holds ids, name, image,
 * site, dates, sort value, city, category and two flags. UserSelected is the only field with a
 * setter, so the follow state can change locally after parsing.
 */
package com.raltetix.news.cixirb.data;

import java.util.ArrayList;
import java.util.List;

/**
 * @description:获取某分类下的关注号列表
 */
public class GetAttentionListResponseData extends JSONResponseData {
	/**
	 * Starts empty; DataParser builds each non-static AttentionData with this response as its
	 * outer instance.
	 */
	private List<AttentionData> Data = new ArrayList<AttentionData>();

	public List<AttentionData> getData() {
		return Data;
	}

	public class AttentionData {
		private int Id;// 关注号编号
		private int ClientId;// 客户编号
		private String Name = "";// 名称
		private String Image = "";// 图片
		private String SiteUrl = "";// 网址
		private String CreateDate = "";// 创建日期
		/**
		 * These are kept as text even when the server sends numbers: DataParser turns a JSON 3
		 * into "3".
		 */
		private String SortIndex = "";// 排序值
		private String City = "";// 城市ID
		private String AttentionClassifyId = "";// 分类编号
		/**
		 * A JSON string also parses, through Boolean.valueOf: "true" in any letter case gives
		 * true, and any other text gives false.
		 */
		private boolean UserSelected;// 用户是否已关注
		private boolean IsDefaultAttention;// 是否默认关注

		public int getId() {
			return Id;
		}

		public int getClientId() {
			return ClientId;
		}

		public String getName() {
			return Name;
		}

		public String getImage() {
			return Image;
		}

		public String getSiteUrl() {
			return SiteUrl;
		}

		public String getCreateDate() {
			return CreateDate;
		}

		public String getSortIndex() {
			return SortIndex;
		}

		public String getCity() {
			return City;
		}

		public String getAttentionClassifyId() {
			return AttentionClassifyId;
		}

		public boolean isUserSelected() {
			return UserSelected;
		}

		public void setUserSelected(boolean userSelected) {
			UserSelected = userSelected;
		}

		public boolean isIsDefaultAttention() {
			return IsDefaultAttention;
		}
	}
}
