/*
 * Request body sent when the app opens. It reports the phone number, push key, optional location
 * and device details. The constructor sets the Public/PostOpenApp endpoint through the inherited
 * setRequestUrl, so each new instance is already aimed at that address. Every other member is a
 * plain getter and setter pair. String fields start as null, the GPS floats start at 0, and
 * MobileType starts at 1.
 */
package com.raltetix.news.cixirb.data;

/**
 * 发送开启应用请求数据
 */
public class PostOpenAppRequestData extends JSONRequestData {

	/**
	 * 构造方法
	 */
	public PostOpenAppRequestData() {
		super();
		// This runs after super(), so the URL set here replaces any URL the parent constructor may
		// have assigned.
		this.setRequestUrl("http://api.newsapp.example//api/Public/PostOpenApp");
	}

	/**
	 * 手机号码
	 */
	private String PhoneNumber;

	/**
	 * Android的推送标识
	 */
	private String PushKey;

	/**
	 * 用户的经度 可选
	 */
	private float GPS_X;

	/**
	 * 用户的纬度 可选
	 */
	private float GPS_Y;

	/**
	 * 设备名称
	 */
	private String DeviceName;

	/**
	 * 操作系统版本
	 */
	private String OsVer;

	/**
	 * 应用版本
	 */
	private String AppVer;

	/**
	 * 手机型号 1 :ios手机 2 :android手机
	 */
	private int MobileType = 1;

	/**
	 * 手机标识
	 */
	private String DeviceKey;

	/**
	 * 手机屏幕分辨率
	 */
	private String ScreenPoint;

	public String getPhoneNumber() {
		return PhoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		PhoneNumber = phoneNumber;
	}

	public String getPushKey() {
		return PushKey;
	}

	public void setPushKey(String pushKey) {
		PushKey = pushKey;
	}

	/**
	 * Optional per the field doc. When left unset, the coordinates stay 0.0, which can't be told
	 * apart from a real reading of 0.0.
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

	/**
	 * Defaults to 1, the iOS code in the field doc, unless setMobileType is called with another
	 * value.
	 */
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
