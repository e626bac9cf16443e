/*
 * Request body for account registration. The constructor sets the Account/Register endpoint. The
 * fields carry the phone number, the verification code and the address, plus the same device
 * details that PostOpenAppRequestData sends. Each member is a plain getter and setter pair with no
 * validation. Strings start as null until they are set, and MobileType starts at 1.
 */
package com.raltetix.news.cixirb.data;

/**
 * 注册请求数据
 */
public class RegisterRequestData extends JSONRequestData {

	/**
	 * 构造方法
	 */
	public RegisterRequestData() {
		super();
		// This runs after super(), so this URL replaces any value set by the parent constructor.
		this.setRequestUrl("http://api.newsapp.example//api/Account/Register");
	}

	/**
	 * 手机号
	 */
	private String PhoneNumber;

	/**
	 * 验证码
	 */
	private String Code;

	/**
	 * 地址
	 */
	private String Address;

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
	 *  手机型号 1 :ios手机 2 :android手机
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

	/**
	 * The verification code is passed through as given, and its format is not checked here.
	 */
	public String getCode() {
		return Code;
	}

	public void setCode(String code) {
		Code = code;
	}

	public String getAddress() {
		return Address;
	}

	public void setAddress(String address) {
		Address = address;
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
	 * Defaults to 1, the iOS code in the field doc, unless setMobileType assigns another code.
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
