/*
 * One page of reply records. It holds paging counters (RecordsetCount, PageSize, Page, AllPage), a
 * Status flag that starts false, and a list of UserReply entries that starts empty rather than
 * null. This UserReply has the same fields as ThreadReplyListResponseData.UserReply except
 * IsSayGood and SayGoodCount. The two are still separate types and cannot be assigned to each
 * other.
 */
package com.raltetix.news.cixirb.data;

import java.util.ArrayList;

public class UserReplyListResponseData extends JSONResponseData{
	private int RecordsetCount;
	private int PageSize;
	private int Page;
	private int AllPage;
	private boolean Status=false;
	/**
	 * Starts empty, so callers can iterate before any data is set; setData replaces the list
	 * outright and accepts null.
	 */
	private ArrayList<UserReply> Data=new ArrayList<UserReplyListResponseData.UserReply>();
	
	/**
	 * Because this is a non-static inner class, an instance needs an enclosing
	 * UserReplyListResponseData, e.g. outer.new UserReply(). Strings start as "" and Posts starts
	 * null.
	 */
	public class UserReply{
		private long Id;
		private long UserInfoId;
		private String NickName="";
		private String HeaderImage="";
		private String CreateDate="";
		private long RepliedUserInfoId;
		private String RepliedNickName="";
		private String ReplyContent="";
		private int UserTypeId;
		public int getUserTypeId() {
			return UserTypeId;
		}
		public void setUserTypeId(int userTypeId) {
			UserTypeId = userTypeId;
		}
		private PostDetail Posts;
		public long getId() {
			return Id;
		}
		public void setId(long id) {
			Id = id;
		}
		public long getUserInfoId() {
			return UserInfoId;
		}
		public void setUserInfoId(long userInfoId) {
			UserInfoId = userInfoId;
		}
		public String getNickName() {
			return NickName;
		}
		public void setNickName(String nickName) {
			NickName = nickName;
		}
		public String getHeaderImage() {
			return HeaderImage;
		}
		public void setHeaderImage(String headerImage) {
			HeaderImage = headerImage;
		}
		public String getCreateDate() {
			return CreateDate;
		}
		public void setCreateDate(String createDate) {
			CreateDate = createDate;
		}
		public long getRepliedUserInfoId() {
			return RepliedUserInfoId;
		}
		public void setRepliedUserInfoId(long repliedUserInfoId) {
			RepliedUserInfoId = repliedUserInfoId;
		}
		public String getRepliedNickName() {
			return RepliedNickName;
		}
		public void setRepliedNickName(String repliedNickName) {
			RepliedNickName = repliedNickName;
		}
		public String getReplyContent() {
			return ReplyContent;
		}
		public void setReplyContent(String replyContent) {
			ReplyContent = replyContent;
		}
		public PostDetail getPosts() {
			return Posts;
		}
		public void setPosts(PostDetail posts) {
			Posts = posts;
		}
		
		
	}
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
	public boolean isStatus() {
		return Status;
	}
	public void setStatus(boolean status) {
		Status = status;
	}
	public ArrayList<UserReply> getData() {
		return Data;
	}
	public void setData(ArrayList<UserReply> data) {
		Data = data;
	}
}
