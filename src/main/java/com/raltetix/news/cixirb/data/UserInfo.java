/*
 * User profile data that app code can only read, since the class has getters and no setters.
 * String fields start empty and numbers start at 0, so any field that is not filled reads as "" or
 * 0 rather than null.
 */
package com.raltetix.news.cixirb.data;

/**
 * @description:用户信息(登录、注册、联合登录返回的Data)
 */
public class UserInfo {

	/**
	 * A long, like UpdateUserInfoRequestData.UserId.
	 */
	private long Id;
	private String UserName = "";
	private String NickName = "";
	private String HeaderImage = "";
	private String BackgroundImage = "";
	private int Sex;
	private String Address = "";
	private int UserTypeId;
	private String RegisterDate = "";
	private String LoginSession = "";
	private String UserDesc = "";
	private int Score;
	/**
	 * This class has no way to reset or change this count.
	 */
	private int UnreadSecretMsgCount;
	private String Birthday = "";
	/**
	 * CityId and CityName are separate fields, and nothing here keeps them in step.
	 */
	private int CityId;
	private String CityName = "";
	private String Career = "";
	private String School = "";
	private String HomeTown = "";
	private String Company = "";

	public long getId() {
		return Id;
	}

	public String getUserName() {
		return UserName;
	}

	public String getNickName() {
		return NickName;
	}

	public String getHeaderImage() {
		return HeaderImage;
	}

	public String getBackgroundImage() {
		return BackgroundImage;
	}

	public int getSex() {
		return Sex;
	}

	public String getAddress() {
		return Address;
	}

	public int getUserTypeId() {
		return UserTypeId;
	}

	public String getRegisterDate() {
		return RegisterDate;
	}

	public String getLoginSession() {
		return LoginSession;
	}

	public String getUserDesc() {
		return UserDesc;
	}

	public int getScore() {
		return Score;
	}

	public int getUnreadSecretMsgCount() {
		return UnreadSecretMsgCount;
	}

	public String getBirthday() {
		return Birthday;
	}

	public int getCityId() {
		return CityId;
	}

	public String getCityName() {
		return CityName;
	}

	public String getCareer() {
		return Career;
	}

	public String getSchool() {
		return School;
	}

	public String getHomeTown() {
		return HomeTown;
	}

	public String getCompany() {
		return Company;
	}
}
