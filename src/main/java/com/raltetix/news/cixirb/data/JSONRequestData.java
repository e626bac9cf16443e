/*
 * Base for the JSON requests. On top of the URL from HttpRequestData, it adds the city, user and
 * client ids that its subclasses carry, and it sets 30-second connect and read timeouts in its
 * constructor.
 */
package com.raltetix.news.cixirb.data;

import com.raltetix.news.cixirb.activity.BaseFragmentActivity;

public class JSONRequestData extends HttpRequestData {

	 /**
	  * Package-private flag that is true for every instance; nothing shown here changes it.
	  */
	 boolean json = true;

	/**
	 * City and CityId are filled from the located city id when the request object is built. A
	 * request therefore reflects the location at construction time, not at send time, and
	 * BaseFragmentActivity.mApplication must already be set.
	 */
	private int City = BaseFragmentActivity.mApplication.mAppContent.getmLoctionCityId();
	
	private int CityId = BaseFragmentActivity.mApplication.mAppContent.getmLoctionCityId();

	/**
	 * UserInfoId is captured the same way, from the current user record at construction time.
	 */
	private long UserInfoId = BaseFragmentActivity.mApplication.mAppContent.getId();

	private int ClientInfoId = 15403;
  
	private int ClientId = 15403;
  
	public JSONRequestData() {
		this.setConnectTimeout(30000);
		this.setReadTimeout(30000);
	}

	public int getCity() {
		return City;
	}
	public void setCity(int city) {
		City = city;
	}

	public int getCityId() {
		return CityId;
	}

	public void setCityId(int cityId) {
		CityId = cityId;
	}

	public long getUserInfoId() {
		return UserInfoId;
	}

	public void setUserInfoId(long UserInfoId) {
		this.UserInfoId = UserInfoId;
	}

	public int getClientInfoId() {
		return ClientInfoId;
	}

	public void setClientInfoId(int clientInfoId) {
		ClientInfoId = clientInfoId;
	}

	public int getClientId() {
		return ClientId;
	}

	public void setClientId(int clientId) {
		ClientId = clientId;
	}
}
