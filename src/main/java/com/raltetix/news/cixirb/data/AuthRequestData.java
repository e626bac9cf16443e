/*
 * Request for third-party sign-in: the constructor fixes the login endpoint, and callers fill the
 * device, app, account and token fields through the setters before the request is sent.
 */
package com.raltetix.news.cixirb.data;

/**
 * @description:第三方联合登陆
 */
public class AuthRequestData extends JSONRequestData {
	private String Uid;
	private String HeaderImage;// 头像URl
	private String DeviceName;
	private String OsVer;
	private String AppVer;
	private int MobileType;// 0为IOS,1为安卓
	/**
	 * String fields start as null, not empty, so any value the caller never sets stays null.
	 */
	private String DeviceKey;
	private String ScreenPoint;
	private String PushKey;
	/**
	 * RefreshToken is carried alongside Token; both are plain strings with no format check.
	 */
	private String RefreshToken;
	
	/**
	 * Sex, like the other int fields, is 0 until set, and no range is checked.
	 */
	private int Sex;
	public int getSex() {
		return Sex;
	}

	public void setSex(int sex) {
		Sex = sex;
	}

	public String getNickName() {
		return NickName;
	}

	public void setNickName(String nickName) {
		NickName = nickName;
	}

	public String getPhone() {
		return Phone;
	}

	public void setPhone(String phone) {
		Phone = phone;
	}

	/**
	 * NickName and Phone are declared after their accessors; field order in Java does not affect
	 * the accessors above.
	 */
	private String NickName;
	private String Phone;
	private String Token;
	/**
	 * The setter stores any int without checking it against the three listed source codes.
	 */
	private int ComeFromType;// 0  QQ
                             // 1  微信
                             // 2  微博

	/**
	 * 初始化联合登陆接口信息
	 * */
	public AuthRequestData() {
		setRequestUrl("http://api.newsapp.example//api/Account/ThirdPartyLogin");
	}

	public String getUid() {
		return Uid;
	}

	public void setUid(String uid) {
		Uid = uid;
	}

	public String getHeaderImage() {
		return HeaderImage;
	}

	public void setHeaderImage(String headerImage) {
		HeaderImage = headerImage;
	}

	public String getDeviceName() {
		return DeviceName;
	}

	public void setDeviceName(String deviceName) {
		DeviceName = deviceName;
	}

	public String getOsVer() {
		return OsVer;
	}

	public void setOsVer(String osVer) {
		OsVer = osVer;
	}

	public String getAppVer() {
		return AppVer;
	}

	public void setAppVer(String appVer) {
		AppVer = appVer;
	}

	public int getMobileType() {
		return MobileType;
	}

	public void setMobileType(int mobileType) {
		MobileType = mobileType;
	}

	public String getDeviceKey() {
		return DeviceKey;
	}

	public void setDeviceKey(String deviceKey) {
		DeviceKey = deviceKey;
	}

	public String getScreenPoint() {
		return ScreenPoint;
	}

	public void setScreenPoint(String screenPoint) {
		ScreenPoint = screenPoint;
	}

	public String getPushKey() {
		return PushKey;
	}

	public void setPushKey(String pushKey) {
		PushKey = pushKey;
	}

	public String getToken() {
		return Token;
	}

	public void setToken(String token) {
		Token = token;
	}

	public int getComeFromType() {
		return ComeFromType;
	}

	public void setComeFromType(int comeFromType) {
		ComeFromType = comeFromType;
	}

	public String getRefreshToken() {
		return RefreshToken;
	}

	public void setRefreshToken(String refreshToken) {
		RefreshToken = refreshToken;
	}
}
