/*
 * Holds one page of a secret-message list from a JSON response: paging counters, the conversation
 * rows in Data, and a status flag. Each row is a SecretMessage with the friend's id, nickname,
 * avatar, last message text, formatted time and a new-message flag. Its strings start empty rather
 * than null.
 */
package com.raltetix.news.cixirb.data;

import java.util.ArrayList;

public class GetSecretMessageListResponseData extends JSONResponseData {
	/**
	 * Non-static inner class, so code outside the response that builds one directly needs an
	 * enclosing instance, as in outer.new SecretMessage().
	 */
	public class SecretMessage {
		private int UserTypeId = 0;// 会话的类型
		private long FriendId;// 好友编号
		private String FriendNickName = "";// 好友姓名
		private String LastMsg = "";// 最后一次说的话
		private String DateStr = "";// 时间格式化
		private String FriendHeaderImg = "";// 好友头像
		private boolean HaveNewMsg = false;// 有新的消息

		public int getUserTypeId() {
			return UserTypeId;
		}

		public void setUserTypeId(int userTypeId) {
			UserTypeId = userTypeId;
		}

		public long getFriendId() {
			return FriendId;
		}

		public void setFriendId(long friendId) {
			FriendId = friendId;
		}

		public String getFriendNickName() {
			return FriendNickName;
		}

		public void setFriendNickName(String friendNickName) {
			FriendNickName = friendNickName;
		}

		public String getLastMsg() {
			return LastMsg;
		}

		public void setLastMsg(String lastMsg) {
			LastMsg = lastMsg;
		}

		public String getDateStr() {
			return DateStr;
		}

		public void setDateStr(String dateStr) {
			DateStr = dateStr;
		}

		public String getFriendHeaderImg() {
			return FriendHeaderImg;
		}

		public void setFriendHeaderImg(String friendHeaderImg) {
			FriendHeaderImg = friendHeaderImg;
		}

		public boolean isHaveNewMsg() {
			return HaveNewMsg;
		}

		public void setHaveNewMsg(boolean haveNewMsg) {
			HaveNewMsg = haveNewMsg;
		}
	}

	/**
	 * These four counters describe the whole result set, not a single row, and stay 0 until set.
	 */
	private int RecordsetCount;// 记录总数
	private int PageSize;// 每页显示
	private int Page;// 当前页码
	private int AllPage;// 所有页码
	/**
	 * Starts as an empty list, so getData returns a list before anything is parsed; setData swaps
	 * in the caller's list without copying it.
	 */
	private ArrayList<SecretMessage> Data = new ArrayList<GetSecretMessageListResponseData.SecretMessage>();

	/**
	 * Status is kept in this class, and the inherited isStatus and setStatus are overridden to
	 * read and write it, so it reads false until a response sets it.
	 */
	private boolean Status = false;// 状态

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

	public ArrayList<SecretMessage> getData() {
		return Data;
	}

	public void setData(ArrayList<SecretMessage> data) {
		Data = data;
	}

	@Override
	public boolean isStatus() {
		return Status;
	}

	@Override
	public void setStatus(boolean status) {
		Status = status;
	}
}
