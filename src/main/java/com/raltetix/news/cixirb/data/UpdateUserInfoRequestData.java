/*
 * Request that saves the user's profile; the constructor fixes the endpoint, and each profile
 * field has its own setter.
 */
package com.raltetix.news.cixirb.data;

import com.raltetix.news.cixirb.common.UrlConstants;

/**
 * 更新用户资料请求数据；城市用JSONRequestData的CityId
 */
public class UpdateUserInfoRequestData extends JSONRequestData {
	/**
	 * Fields a caller never sets keep their defaults: null for strings, 0 for UserId and Sex.
	 */
	private long UserId;// 用户编号
	private String NickName;// 昵称
	/**
	 * An int here, while UpdateNickNameRequestData sends sex as a String.
	 */
	private int Sex;// 性别
	/**
	 * Plain strings; no date or URL format is checked here.
	 */
	private String Birthday;// 生日
	private String HeadImage;// 头像地址
	private String BackGroundImage;// 背景图地址
	private String UserDesc;// 个人说明
	private String Career;// 职业
	private String Company;// 公司
	private String School;// 学校
	private String HomeTown;// 家乡

	public UpdateUserInfoRequestData() {
		super();
		this.setRequestUrl(UrlConstants.UPDATEUSERINFO);
	}

	public void setUserId(long userId) {
		UserId = userId;
	}

	public void setNickName(String nickName) {
		NickName = nickName;
	}

	public void setSex(int sex) {
		Sex = sex;
	}

	public void setBirthday(String birthday) {
		Birthday = birthday;
	}

	public void setHeadImage(String headImage) {
		HeadImage = headImage;
	}

	public void setBackGroundImage(String backGroundImage) {
		BackGroundImage = backGroundImage;
	}

	public void setUserDesc(String userDesc) {
		UserDesc = userDesc;
	}

	public void setCareer(String career) {
		Career = career;
	}

	public void setCompany(String company) {
		Company = company;
	}

	public void setSchool(String school) {
		School = school;
	}

	public void setHomeTown(String homeTown) {
		HomeTown = homeTown;
	}
}
