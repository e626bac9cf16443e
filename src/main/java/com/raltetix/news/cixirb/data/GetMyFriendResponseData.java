/*
 * Paged friend-list response: counters for total records, page size, current page and page count,
 * plus a list of MyFriend entries. It overrides the parent's status accessors with its own Status
 * field.
 */
package com.raltetix.news.cixirb.data;

import java.util.ArrayList;

public class GetMyFriendResponseData extends JSONResponseData {
	private int RecordsetCount;
	private int PageSize;
	private int Page;
	private int AllPage;
	/**
	 * Starts false, so a response that never receives a status reads as false through isStatus().
	 */
	private boolean Status=false;
	/**
	 * Starts as an empty list, so callers can iterate without a null check unless setData(null) is
	 * called.
	 */
	private ArrayList<MyFriend> Data=new ArrayList<MyFriend>();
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
	@Override
	public boolean isStatus() {
		return Status;
	}
	@Override
	public void setStatus(boolean status) {
		Status = status;
	}
	public ArrayList<MyFriend> getData() {
		return Data;
	}
	public void setData(ArrayList<MyFriend> data) {
		Data = data;
	}
	/**
	 * A non-static inner class, so creating one directly needs an enclosing response instance
	 * (outer.new MyFriend()). Its string fields default to empty strings rather than null.
	 * PostsCount and UserTypeId default to 0.
	 */
	public class MyFriend{
		private int UserTypeId;
		private long FriendUserInfoId;
		private String ImageSrc="";
		private String Name="";
		private String City="";
		private int PostsCount;
		private boolean IsConcern;
		private String CreateDateTime="";
		public int getUserTypeId() {
			return UserTypeId;
		}
		public void setUserTypeId(int userTypeId) {
			UserTypeId = userTypeId;
		}
		public long getFriendUserInfoId() {
			return FriendUserInfoId;
		}
		public void setFriendUserInfoId(long friendUserInfoId) {
			FriendUserInfoId = friendUserInfoId;
		}
		public String getImageSrc() {
			return ImageSrc;
		}
		public void setImageSrc(String imageSrc) {
			ImageSrc = imageSrc;
		}
		public String getName() {
			return Name;
		}
		public void setName(String name) {
			Name = name;
		}
		public String getCity() {
			return City;
		}
		public void setCity(String city) {
			City = city;
		}
		public int getPostsCount() {
			return PostsCount;
		}
		public void setPostsCount(int postsCount) {
			PostsCount = postsCount;
		}
		public boolean isIsConcern() {
			return IsConcern;
		}
		public void setIsConcern(boolean isConcern) {
			IsConcern = isConcern;
		}
		public String getCreateDateTime() {
			return CreateDateTime;
		}
		public void setCreateDateTime(String createDateTime) {
			CreateDateTime = createDateTime;
		}
		
		
	}
	
	
}
