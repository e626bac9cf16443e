/*
 * Response for comments on an item. RecordsetCount is the server's total, and Data holds the
 * comments returned, each with author, avatar, time, text and, for a reply, the user replied to.
 */
package com.raltetix.news.cixirb.data;

import java.util.ArrayList;

/**
 * @description:获取信息评论响应数据
 **/
public class GetCommentResponseData extends JSONResponseData {
	/**
	 * Taken from the response rather than counted from Data, so it need not equal Data's size.
	 */
	private int RecordsetCount;// 总数
	private ArrayList<ReplyData> Data = new ArrayList<GetCommentResponseData.ReplyData>();

	public int getRecordsetCount() {
		return RecordsetCount;
	}

	public ArrayList<ReplyData> getData() {
		return Data;
	}

	public class ReplyData {
		private long Id;// 评论编号
		private long UserId;// 评论用户编号
		private String NickName = "";
		private String CreateDate = "";
		private String HeaderImg = "";
		private String Content = "";
		/**
		 * Stays 0, and ReplyUserNickName stays "", when the JSON lacks these keys.
		 */
		private long ReplyUserId;// 被回复用户编号
		private String ReplyUserNickName = "";

		public long getId() {
			return Id;
		}

		public long getUserId() {
			return UserId;
		}

		public String getNickName() {
			return NickName;
		}

		public String getCreateDate() {
			return CreateDate;
		}

		public String getHeaderImg() {
			return HeaderImg;
		}

		public String getContent() {
			return Content;
		}

		public long getReplyUserId() {
			return ReplyUserId;
		}

		public String getReplyUserNickName() {
			return ReplyUserNickName;
		}
	}
}
