/*
 * Holds the paging counters for a page of private-message conversations and defines SecretMessage,
 * the shape of a single conversation summary. The four counters are stored exactly as set, with no
 * check that AllPage matches RecordsetCount divided by PageSize. SecretMessage keeps the friend's
 * id, nickname, head image, last message text, a date string and a new-message flag.
 */
package com.raltetix.news.cixirb.data;

/**
 * 获取悄悄话消息列表
 */
public class PostSecretMsgResponseData extends JSONResponseData {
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
	 * A plain accessor. For a 45-record result with PageSize 20, the server would be expected to
	 * send AllPage 3, but this class does not verify that.
	 */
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
	 * An inner, non-static class, so an instance needs an enclosing PostSecretMsgResponseData.
	 * Unlike the nearby-result entries, it does not implement IResponseData. Its strings start as
	 * "".
	 */
	public class SecretMessage {
		/**
		 * FriendId
		 */
		private long FriendId;
		/**
		 * FriendNickName
		 */
		private String FriendNickName = "";
		/**
		 * LastMsg
		 */
		private String LastMsg = "";
		/**
		 * DateStr
		 */
		private String DateStr = "";
		/**
		 * FriendHeaderImg
		 */
		private String FriendHeaderImg = "";
		/**
		 * HaveNewMsg
		 */
		private boolean HaveNewMsg = false;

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

		/**
		 * DateStr is kept as text, and nothing here parses it.
		 */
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

		/**
		 * Boolean getter in is-form. It stays false until setHaveNewMsg(true) is called.
		 */
		public boolean isHaveNewMsg() {
			return HaveNewMsg;
		}

		public void setHaveNewMsg(boolean haveNewMsg) {
			HaveNewMsg = haveNewMsg;
		}

	}
}
