/*
 * Represents one page of the posts list and also a single post row. The paging counters and post
 * fields are ORMLite columns of INDEX_TABLE, handled by IndexDao and keyed by the string PostsId.
 * The nested Data list and the PostsImage and PostsVote lists are not columns and are not
 * parcelled. Passing an instance between Android components uses writeToParcel and CREATOR, which
 * must agree on field order and types. Most string fields default to empty strings, while
 * OnlookerCount and IsSayGood start as "0" and "false", so a freshly built object has no null
 * strings until a setter passes null.
 */
package com.raltetix.news.cixirb.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.raltetix.news.cixirb.dao.IndexDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@DatabaseTable(tableName = "INDEX_TABLE", daoClass = IndexDao.class)
public class GetPostsListResponseData extends JSONResponseData implements Parcelable, Serializable {
	private static final long serialVersionUID = 123122121323L;
	@DatabaseField
	private int RecordsetCount = 0;// 总条数
	@DatabaseField
	private int PageSize = 0;// 每页条数
	@DatabaseField
	private int Page = 0;// 页码
	@DatabaseField
	private int AllPage = 0;// 总页码
	/**
	 * Not a column and not parcelled, so the items are neither saved with the row nor carried
	 * across a parcel round trip.
	 */
	private List<GetPostsListResponseData> Data = new ArrayList<GetPostsListResponseData>();
	// 动态信息
	@DatabaseField(id = true) private String PostsId = "";
	
	/**
	 * PostsId, declared just above, is the primary key and defaults to an empty string, so two
	 * posts left without an id would share one key value.
	 */
	@DatabaseField private String Detail = "";
	@DatabaseField private String Address = "";
	/**
	 * Counts such as CommentCount, OnlookerCount and ViewCount are kept as strings. Any arithmetic
	 * or sorting needs parsing, and the empty default does not parse as a number.
	 */
	@DatabaseField private String CommentCount = "";
	@DatabaseField private String CreateDate = "";
	@DatabaseField private String DepartmentId = "";
	@DatabaseField private String DepartmentName = "";
	@DatabaseField private String GPS_X = "";
	@DatabaseField private String GPS_Y = "";
	/**
	 * Unlike the other counts, this one starts as "0".
	 */
	@DatabaseField private String OnlookerCount = "0";
	@DatabaseField private String PostsType = "";
	@DatabaseField private String PostsStatus = "";
	@DatabaseField private String StickIndex = "";
	@DatabaseField private String Url = "";
	@DatabaseField private String UserInfoId = "";
	@DatabaseField private String ViewCount = "";
	@DatabaseField private String Distance = "";
	@DatabaseField private String HeaderImage = "";
	@DatabaseField private String NickName = "";
	@DatabaseField private String Sex = "";
	@DatabaseField private String UserTypeId = "";
	/**
	 * Kept as text rather than a boolean, so callers compare strings. It starts as "false".
	 */
	@DatabaseField private String IsSayGood = "false";
	/**
	 * An int column with no server counterpart shown here. It is parcelled as the last value,
	 * after all the strings.
	 */
	@DatabaseField private int clickTag=0;
	/**
	 * PostsImage and PostsVote are neither columns nor parcelled, so images and votes are lost
	 * when a post is loaded from the table or rebuilt from a parcel.
	 */
	private List<PostsImageData> PostsImage = new ArrayList<PostsImageData>();
	private List<PostsVoteData> PostsVote = new ArrayList<PostsVoteData>();
	
	public int getClickTag() {
		return clickTag;
	}
	public void setClickTag(int clickTag) {
		this.clickTag = clickTag;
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
	public List<GetPostsListResponseData> getData() {
		return Data;
	}
	public void setData(List<GetPostsListResponseData> data) {
		Data = data;
	}
	public String getPostsId() {
		return PostsId;
	}
	public void setPostsId(String postsId) {
		PostsId = postsId;
	}
	public String getDetail() {
		return Detail;
	}
	public void setDetail(String detail) {
		Detail = detail;
	}
	public String getAddress() {
		return Address;
	}
	public void setAddress(String address) {
		Address = address;
	}
	public String getCommentCount() {
		return CommentCount;
	}
	public void setCommentCount(String commentCount) {
		CommentCount = commentCount;
	}
	public String getCreateDate() {
		return CreateDate;
	}
	public void setCreateDate(String createDate) {
		CreateDate = createDate;
	}
	public String getDepartmentId() {
		return DepartmentId;
	}
	public void setDepartmentId(String departmentId) {
		DepartmentId = departmentId;
	}
	public String getDepartmentName() {
		return DepartmentName;
	}
	public void setDepartmentName(String departmentName) {
		DepartmentName = departmentName;
	}
	public String getGPS_X() {
		return GPS_X;
	}
	public void setGPS_X(String gPS_X) {
		GPS_X = gPS_X;
	}
	public String getGPS_Y() {
		return GPS_Y;
	}
	public void setGPS_Y(String gPS_Y) {
		GPS_Y = gPS_Y;
	}
	public String getOnlookerCount() {
		return OnlookerCount;
	}
	public void setOnlookerCount(String onlookerCount) {
		OnlookerCount = onlookerCount;
	}
	public String getPostsType() {
		return PostsType;
	}
	public void setPostsType(String postsType) {
		PostsType = postsType;
	}
	public String getPostsStatus() {
		return PostsStatus;
	}
	public void setPostsStatus(String postsStatus) {
		PostsStatus = postsStatus;
	}
	public String getStickIndex() {
		return StickIndex;
	}
	public void setStickIndex(String stickIndex) {
		StickIndex = stickIndex;
	}
	public String getUrl() {
		return Url;
	}
	public void setUrl(String url) {
		Url = url;
	}
	public String getUserInfoId() {
		return UserInfoId;
	}
	public void setUserInfoId(String userInfoId) {
		UserInfoId = userInfoId;
	}
	public String getViewCount() {
		return ViewCount;
	}
	public void setViewCount(String viewCount) {
		ViewCount = viewCount;
	}
	public String getDistance() {
		return Distance;
	}
	public void setDistance(String distance) {
		Distance = distance;
	}
	public String getHeaderImage() {
		return HeaderImage;
	}
	public void setHeaderImage(String headerImage) {
		HeaderImage = headerImage;
	}
	public String getNickName() {
		return NickName;
	}
	public void setNickName(String nickName) {
		NickName = nickName;
	}
	public String getSex() {
		return Sex;
	}
	public void setSex(String sex) {
		Sex = sex;
	}
	public String getUserTypeId() {
		return UserTypeId;
	}
	public void setUserTypeId(String userTypeId) {
		UserTypeId = userTypeId;
	}
	public List<PostsImageData> getPostsImage() {
		return PostsImage;
	}
	public void setPostsImage(List<PostsImageData> postsImage) {
		PostsImage = postsImage;
	}
	public List<PostsVoteData> getPostsVote() {
		return PostsVote;
	}
	public void setPostsVote(List<PostsVoteData> postsVote) {
		PostsVote = postsVote;
	}
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
	
	
	public String getIsSayGood() {
		return IsSayGood;
	}
	public void setIsSayGood(String isSayGood) {
		IsSayGood = isSayGood;
	}

	public static Creator<GetPostsListResponseData> getCreator() {
		return CREATOR;
	}

	@Override
	public int describeContents() {
		// Returns 0 because the parcel holds only primitives and strings, with no file
		// descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The wire layout is four ints (RecordsetCount, PageSize, Page, AllPage), twenty-two
		// strings from PostsId through IsSayGood, then clickTag as an int. createFromParcel reads
		// the same sequence. Inserting, removing or reordering one write without the matching read
		// shifts every later value into the wrong field. Parcel strings keep null, so a null field
		// comes back as null rather than the empty default.
		dest.writeInt(RecordsetCount);
		dest.writeInt(PageSize);
		dest.writeInt(Page);
		dest.writeInt(AllPage);
		dest.writeString(PostsId);
		dest.writeString(Detail);
		dest.writeString(Address);
		dest.writeString(CommentCount);
		dest.writeString(CreateDate);
		dest.writeString(DepartmentId);
		dest.writeString(DepartmentName);
		dest.writeString(GPS_X);
		dest.writeString(GPS_Y);
		dest.writeString(OnlookerCount);
		dest.writeString(PostsType);
		dest.writeString(PostsStatus);
		dest.writeString(StickIndex);
		dest.writeString(Url);
		dest.writeString(UserInfoId);
		dest.writeString(ViewCount);
		dest.writeString(Distance);
		dest.writeString(HeaderImage);
		dest.writeString(NickName);
		dest.writeString(Sex);
		dest.writeString(UserTypeId);
		dest.writeString(IsSayGood);
		dest.writeInt(clickTag);
	}
	public static final Creator<GetPostsListResponseData> CREATOR = new Creator<GetPostsListResponseData>() {

		@Override
		public GetPostsListResponseData[] newArray(int size) {
			return new GetPostsListResponseData[size];
		}

		@Override
		public GetPostsListResponseData createFromParcel(Parcel source) {
			// The new instance starts with empty Data, PostsImage and PostsVote lists, because
			// none of them were written.
			GetPostsListResponseData user = new GetPostsListResponseData();
			user.setRecordsetCount(source.readInt());
			user.setPageSize(source.readInt());
			user.setPage(source.readInt());
			user.setAllPage(source.readInt());
			user.setPostsId(source.readString());
			user.setDetail(source.readString());
			user.setAddress(source.readString());
			user.setCommentCount(source.readString());
			user.setCreateDate(source.readString());
			user.setDepartmentId(source.readString());
			user.setDepartmentName(source.readString());
			user.setGPS_X(source.readString());
			user.setGPS_Y(source.readString());
			user.setOnlookerCount(source.readString());
			user.setPostsType(source.readString());
			user.setPostsStatus(source.readString());
			user.setStickIndex(source.readString());
			user.setUrl(source.readString());
			user.setUserInfoId(source.readString());
			user.setViewCount(source.readString());
			user.setDistance(source.readString());
			user.setHeaderImage(source.readString());
			user.setNickName(source.readString());
			user.setSex(source.readString());
			user.setUserTypeId(source.readString());
			user.setIsSayGood(source.readString());
			// clickTag is read last to match its position as the final write.
			user.setClickTag(source.readInt());
			return user;
		}
	};
	
}
