/*
 * Holds the full set of values shown for a single post: its content, location, counters, status
 * values and the poster's profile fields. Every member is a private field with a matching getter
 * and setter and no other logic, so values come in and go out exactly as set. String fields start
 * as "" and numeric fields start at 0.
 */
package com.raltetix.news.cixirb.data;

/**
 * The plain fields make this class easy to fill field by field. The capitalised field names match
 * the names used by the other data classes in this package.
 */
public class PostDetail {

	/**
	 * 用户发布帖子ID
	 */
	private long PostsId;

	/**
	 * 用户发布帖子内容
	 */
	private String Detail = "";

	/**
	 * 用户发布帖子地址
	 */
	private String Address = "";

	/**
	 * 用户发布帖子评论量
	 */
	private int CommentCount;

	/**
	 * 用户发布帖子创建时间
	 */
	private String CreateDate = "";

	/**
	 * 用户发布帖子DepartmentId
	 */
	private int DepartmentId;

	/**
	 * 用户发布帖子GPS_X
	 */
	private float GPS_X;

	/**
	 * 用户发布帖子GPS_Y
	 */
	private float GPS_Y;

	/**
	 * 用户发布帖子围观量
	 */
	private int OnlookerCount;

	/**
	 * 用户发布帖子PostsType
	 */
	private int PostsType;

	/**
	 * DepartmentName
	 */
	private String DepartmentName = "";

	/**
	 * PostsStatus
	 */
	private int PostsStatus;

	/**
	 * StickIndex
	 */
	private int StickIndex;

	/**
	 * Url
	 */
	private String Url = "";

	/**
	 * UserId
	 */
	private long UserInfoId;

	/**
	 * ViewCount
	 */
	private int ViewCount;

	/**
	 * Distance
	 */
	private float Distance;

	/**
	 * 用户头像
	 */
	private String HeaderImage = "";

	/**
	 * 用户昵称
	 */
	private String NickName = "";

	/**
	 * 用户发布帖子内容Detail图片
	 */
	private String PostsImage = "";

	/**
	 * 用户发布帖子内容Detail投票
	 */
	private String PostsVote = "";

	/**
	 * 用户Sex 1:未知,2：男，3：女
	 */
	private int Sex;

	/**
	 * 用户类型 1:普通用户 2:泛用户 3:认证用户
	 */
	private int UserTypeId;

	/**
	 * The post id is a long here, while PostsImageData and PostsVoteData link back to posts
	 * through a String PostsId. Matching records across them takes a conversion such as
	 * String.valueOf.
	 */
	public long getPostsId() {
		return PostsId;
	}

	public void setPostsId(long postsId) {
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

	public int getCommentCount() {
		return CommentCount;
	}

	public void setCommentCount(int commentCount) {
		CommentCount = commentCount;
	}

	public String getCreateDate() {
		return CreateDate;
	}

	public void setCreateDate(String createDate) {
		CreateDate = createDate;
	}

	public int getDepartmentId() {
		return DepartmentId;
	}

	public void setDepartmentId(int departmentId) {
		DepartmentId = departmentId;
	}

	/**
	 * GPS_X and GPS_Y are floats. A post whose coordinates were never set reads as 0.0, 0.0 rather
	 * than as missing.
	 */
	public float getGPS_X() {
		return GPS_X;
	}

	public void setGPS_X(float gPS_X) {
		GPS_X = gPS_X;
	}

	public float getGPS_Y() {
		return GPS_Y;
	}

	public void setGPS_Y(float gPS_Y) {
		GPS_Y = gPS_Y;
	}

	public int getOnlookerCount() {
		return OnlookerCount;
	}

	public void setOnlookerCount(int onlookerCount) {
		OnlookerCount = onlookerCount;
	}

	public int getPostsType() {
		return PostsType;
	}

	public void setPostsType(int postsType) {
		PostsType = postsType;
	}

	public int getPostsStatus() {
		return PostsStatus;
	}

	public void setPostsStatus(int postsStatus) {
		PostsStatus = postsStatus;
	}

	public int getStickIndex() {
		return StickIndex;
	}

	public void setStickIndex(int stickIndex) {
		StickIndex = stickIndex;
	}

	public String getUrl() {
		return Url;
	}

	public void setUrl(String url) {
		Url = url;
	}

	/**
	 * UserInfoId is a long, whereas NearByFriendData carries its user id as a String.
	 */
	public long getUserInfoId() {
		return UserInfoId;
	}

	public void setUserInfoId(long userInfoId) {
		UserInfoId = userInfoId;
	}

	public int getViewCount() {
		return ViewCount;
	}

	public void setViewCount(int viewCount) {
		ViewCount = viewCount;
	}

	/**
	 * Distance is stored as received. Nothing in this class computes it from the GPS fields.
	 */
	public float getDistance() {
		return Distance;
	}

	public void setDistance(float distance) {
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

	/**
	 * Sex defaults to 0, which is none of the codes listed in the field comment, so a 0 here is
	 * outside the documented range.
	 */
	public int getSex() {
		return Sex;
	}

	public void setSex(int sex) {
		Sex = sex;
	}

	/**
	 * UserTypeId likewise starts at 0, outside the documented codes 1 to 3.
	 */
	public int getUserTypeId() {
		return UserTypeId;
	}

	public void setUserTypeId(int userTypeId) {
		UserTypeId = userTypeId;
	}

	public String getPostsImage() {
		return PostsImage;
	}

	public void setPostsImage(String postsImage) {
		PostsImage = postsImage;
	}

	public String getPostsVote() {
		return PostsVote;
	}

	public void setPostsVote(String postsVote) {
		PostsVote = postsVote;
	}

	public String getDepartmentName() {
		return DepartmentName;
	}

	public void setDepartmentName(String departmentName) {
		DepartmentName = departmentName;
	}

}
