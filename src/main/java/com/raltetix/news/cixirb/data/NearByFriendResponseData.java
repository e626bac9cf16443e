/*
 * Carries one page of nearby-friend results: four paging counters copied from the server plus a
 * list of per-user entries. Each entry is a NearByFriendData, an inner class that implements
 * IResponseData and keeps the user's type, id, head image and nickname as plain fields. Because
 * that class is not static, an entry can only be created through an existing
 * NearByFriendResponseData. None of the counters are checked against each other or against the
 * list size.
 */
package com.raltetix.news.cixirb.data;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取附近好友响应数据
 */
public class NearByFriendResponseData extends JSONResponseData {
	/**
	 * 总记录数
	 */
	private int RecordsetCount;
	/**
	 * 每页记录数
	 */
	private int PageSize;
	/**
	 * 当前为第几页
	 */
	private int Page;
	/**
	 * 总页数
	 */
	private int AllPage;

	/**
	 * Starts as an empty ArrayList, so getData returns an empty list rather than null until
	 * setData swaps in another reference.
	 */
	private List<NearByFriendData> Data = new ArrayList<NearByFriendData>();

	public int getRecordsetCount() {
		return RecordsetCount;
	}

	public void setRecordsetCount(int recordsetCount) {
		RecordsetCount = recordsetCount;
	}

	public int getPageSize() {
		return PageSize;
	}

	public void setPageSize(int pageSize) {
		PageSize = pageSize;
	}

	public int getPage() {
		return Page;
	}

	public void setPage(int page) {
		Page = page;
	}

	public int getAllPage() {
		return AllPage;
	}

	public void setAllPage(int allPage) {
		AllPage = allPage;
	}

	/**
	 * Returns the stored list itself, so adding to or removing from the result changes this
	 * response's contents.
	 */
	public List<NearByFriendData> getData() {
		return Data;
	}

	public void setData(List<NearByFriendData> data) {
		Data = data;
	}

	/**
	 * Not static, so building one takes an enclosing NearByFriendResponseData instance. Its string
	 * fields start as "", so unset values read as empty text rather than null.
	 */
	public class NearByFriendData implements IResponseData {

		/**
		 * 用户类型 1:普通用户 2:泛用户 3:认证用户
		 */
		private int UserTypeId;

		/**
		 * 用户ID
		 */
		private String UserInfoId = "";

		/**
		 * 用户头像
		 */
		private String HeadImage = "";

		/**
		 * 用户昵称
		 */
		private String NickName = "";

		public int getUserTypeId() {
			return UserTypeId;
		}

		public void setUserTypeId(int userTypeId) {
			UserTypeId = userTypeId;
		}

		public String getUserInfoId() {
			return UserInfoId;
		}

		public void setUserInfoId(String userInfoId) {
			UserInfoId = userInfoId;
		}

		public String getHeadImage() {
			return HeadImage;
		}

		public void setHeadImage(String headImage) {
			HeadImage = headImage;
		}

		public String getNickName() {
			return NickName;
		}

		public void setNickName(String nickName) {
			NickName = nickName;
		}

	}
}
