/*
 * Request for guide information. Its City value comes from the application's location city id when
 * the object is constructed.
 */
package com.raltetix.news.cixirb.data;

import com.raltetix.news.cixirb.activity.BaseFragmentActivity;

/**
 * 
 * 类说明 :获取引导信息
 *
 */
public class GetGuideInfoRequestData extends JSONRequestData{
	
	/**
	 * Runs during construction, so BaseFragmentActivity.mApplication and its mAppContent must
	 * already be set when this object is created.
	 */
	private int City=BaseFragmentActivity.mApplication.mAppContent.getmLoctionCityId();
	
	public GetGuideInfoRequestData(){
		setRequestUrl("http://api.newsclient.example//api/Public/GetGuideInfo");
	}

	@Override
	public int getCity() {
		return City;
	}

	@Override
	public void setCity(int city) {
		City = city;
	}
	
	

}
