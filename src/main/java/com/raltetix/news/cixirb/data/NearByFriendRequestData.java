/*
 * Request for nearby friends; the start position is copied from the app's location when the object
 * is built.
 */
package com.raltetix.news.cixirb.data;

import com.raltetix.news.cixirb.activity.BaseFragmentActivity;
import com.raltetix.news.cixirb.common.UrlConstants;

/**
 * 获取附近好友请求数据
 */
public class NearByFriendRequestData extends JSONRequestData {
	/**
	 * 当前位置，建立请求时取自应用定位
	 */
	private String lngbegin = BaseFragmentActivity.mApplication.mAppContent.getmLoctionLon();
	/**
	 * Construction needs BaseFragmentActivity.mApplication already set, or these initializers
	 * throw NullPointerException.
	 */
	private String latbegin = BaseFragmentActivity.mApplication.mAppContent.getmLoctionLat();

	public NearByFriendRequestData() {
		super();
		this.setRequestUrl(UrlConstants.NEARBYFRIEND);
	}
}
