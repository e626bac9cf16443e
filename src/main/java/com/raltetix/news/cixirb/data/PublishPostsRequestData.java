/*
 * Request body for publishing a new post. The constructor sets the Posts/PublishPosts endpoint.
 * The accessors for UserInfoId, ClientInfoId and City carry @Override, so code that reads these
 * values through JSONRequestData gets this class's own fields instead. The coordinates are Strings
 * here, unlike the floats in PostDetail. ClientInfoId, DepartmentId and postType start with preset
 * values that apply unless the caller overrides them.
 */
package com.raltetix.news.cixirb.data;

/**
 * 用户发布帖子请求数据
 */
public class PublishPostsRequestData extends JSONRequestData {

	/**
	 * Sets the endpoint right after super(), so every new instance targets the publish address.
	 */
	public PublishPostsRequestData() {
		super();
		this.setRequestUrl("http://api.newsapp.example//api/Posts/PublishPosts");
	}

	/**
	 * 用户ID
	 */
	private long UserInfoId;

	/**
	 * 城市周边
	 */
	private int ClientInfoId = 15403;
	
	/**
	 * 城市
	 */
	private int City;
	
	/**
	 * 城市ID
	 */
	private int CityId;

	/**
	 * 经度
	 */
	private String GPS_X;

	/**
	 * 纬度
	 */
	private String GPS_Y;

	/**
	 * 地址
	 */
	private String Address;

	/**
	 * 帖子内容
	 */
	private String Content;

	/**
	 * 圈子
	 */
	private int DepartmentId = 1;

	/**
	 * 帖子类型
	 */
	private String postType = "1";

	/**
	 * Overrides the parent accessor, so the value returned comes from this class's private
	 * UserInfoId field.
	 */
	@Override
	public long getUserInfoId() {
		return UserInfoId;
	}

	@Override
	public void setUserInfoId(long userInfoId) {
		UserInfoId = userInfoId;
	}

	/**
	 * Returns 15403 unless setClientInfoId was called, replacing whatever the parent class would
	 * provide.
	 */
	@Override
	public int getClientInfoId() {
		return ClientInfoId;
	}

	@Override
	public void setClientInfoId(int clientInfoId) {
		ClientInfoId = clientInfoId;
	}

	@Override
	public int getCity() {
		return City;
	}

	@Override
	public void setCity(int city) {
		City = city;
	}

	/**
	 * The coordinates are held as text exactly as set. No numeric parsing or range check happens
	 * here.
	 */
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

	public String getAddress() {
		return Address;
	}

	public void setAddress(String address) {
		Address = address;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

	public int getDepartmentId() {
		return DepartmentId;
	}

	public void setDepartmentId(int departmentId) {
		DepartmentId = departmentId;
	}

	/**
	 * The post type is a String that defaults to "1". Its field name is the only lowercase one in
	 * this class.
	 */
	public String getPostType() {
		return postType;
	}

	public void setPostType(String postType) {
		this.postType = postType;
	}

}
