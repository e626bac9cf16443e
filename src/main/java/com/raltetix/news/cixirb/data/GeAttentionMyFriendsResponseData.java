/*
 * Response listing the users who follow the current user, each with type, id, avatar, name, city
 * and post count.
 */
package com.raltetix.news.cixirb.data;

import java.util.ArrayList;

/**
 * 获取关注我的好友（粉丝）列表响应数据
 */
public class GeAttentionMyFriendsResponseData extends JSONResponseData {
	/**
	 * Starts empty, so getData never returns null. DataParser builds each non-static Data element
	 * with this response as its outer instance; String fields keep "" for a missing key.
	 */
	private ArrayList<Data> Data = new ArrayList<GeAttentionMyFriendsResponseData.Data>();

	public ArrayList<Data> getData() {
		return Data;
	}

	public class Data {
		private int UserTypeId;
		private long FriendUserInfoId;
		private String ImageSrc = "";
		private String Name = "";
		private String City = "";
		private int PostsCount;

		public int getUserTypeId() {
			return UserTypeId;
		}

		public long getFriendUserInfoId() {
			return FriendUserInfoId;
		}

		public String getImageSrc() {
			return ImageSrc;
		}

		public String getName() {
			return Name;
		}

		public String getCity() {
			return City;
		}

		public int getPostsCount() {
			return PostsCount;
		}
	}
}
