/*
 * Request that sends the last known GameId and ActivityId, both 0 by default, to the GetUpdateInfo
 * endpoint.
 */
package com.raltetix.news.cixirb.data;

import com.raltetix.news.cixirb.activity.BaseFragmentActivity;

public class GetUpdateInfoRequestData extends JSONRequestData{
	private long GameId = 0;   //游戏id
	private long ActivityId = 0; //活动id
	/**
	 * Keeps its own City, read from the located city id when the object is built. The overridden
	 * getCity and setCity use this copy, so setCity here leaves the inherited City field
	 * unchanged.
	 */
	private int City = BaseFragmentActivity.mApplication.mAppContent.getmLoctionCityId();
	
	public GetUpdateInfoRequestData(){
		setRequestUrl("http://api.newsapp.example//api/Public/GetUpdateInfo");
	}
	
	@Override
	public int getCity() {
		return City;
	}
	
	@Override
	public void setCity(int city) {
		City = city;
	}
	
	public long getGameId() {
		return GameId;
	}

	public void setGameId(long gameId) {
		GameId = gameId;
	}

	public long getActivityId() {
		return ActivityId;
	}

	public void setActivityId(long activityId) {
		ActivityId = activityId;
	}
}
