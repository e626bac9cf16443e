/*
 * Response holding two flags that report whether the game list and the activity list have updates;
 * both are false until set.
 */
package com.raltetix.news.cixirb.data;

public class GetUpdateInfoResponseData extends JSONResponseData {
	private boolean GameIsNew; //游戏列表是否有更新
	
	private boolean ActivityIsNew; //活动列表是否有更新

	public boolean isGameIsNew() {
		return GameIsNew;
	}

	public void setGameIsNew(boolean gameIsNew) {
		GameIsNew = gameIsNew;
	}

	public boolean isActivityIsNew() {
		return ActivityIsNew;
	}

	public void setActivityIsNew(boolean activityIsNew) {
		ActivityIsNew = activityIsNew;
	}	
}
