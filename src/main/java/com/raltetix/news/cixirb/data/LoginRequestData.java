/*
 * Login request carrying device and app details, a phone number with a code, a referral code and a
 * GPS position. It goes to the Account/Login endpoint over HTTPS, unlike the other requests here.
 * String fields stay null until set, MobileType defaults to 1, and the coordinates default to 0.
 */
package com.raltetix.news.cixirb.data;

public class LoginRequestData extends JSONRequestData {

	private String DeviceName; // 设备名称

	private String OsVer;// 系统版本

	private String AppVer;// 应用版本

	/**
	 * Defaults to 1 without any setter call, so any other device type must be set explicitly.
	 */
	private int MobileType = 1; // 设备类型

	private String DeviceKey; // 个推Id

	/**
	 * Code, PhoneNumber and ReferralCode are sent as given, with no format check in this class.
	 */
	private String Code;

	private String PhoneNumber;

	private String ReferralCode;

	/**
	 * One string that holds both screen dimensions, in whatever format the caller builds.
	 */
	private String ScreenPoint;// 屏幕高度宽度

	public LoginRequestData() {
		setRequestUrl("https://api.newsapp.example//api/Account/Login");
	}

	public String getReferralCode() {
		return ReferralCode;
	}

	public void setReferralCode(String referralCode) {
		ReferralCode = referralCode;
	}

	public String getPhoneNumber() {
		return PhoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		PhoneNumber = phoneNumber;
	}

	public String getCode() {
		return Code;
	}

	public void setCode(String code) {
		Code = code;
	}

	/**
	 * The coordinates are declared below the accessors above but serve as ordinary fields, and are
	 * 0.0 when no location is set.
	 */
	private float GPS_X; // X坐标轴坐标

	private float GPS_Y; // Y坐标轴坐标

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

}
