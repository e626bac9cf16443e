/*
 * Request for one page of posts near the current location; the endpoint is fixed, and only the
 * page is set afterwards.
 */
package com.raltetix.news.cixirb.data;

import com.raltetix.news.cixirb.activity.BaseFragmentActivity;
import com.raltetix.news.cixirb.common.UrlConstants;

/**
 * 获取附近帖子（根据半径）请求数据
 */
public class NearByPostsRequestData extends JSONRequestData {
	private int page;
	/**
	 * 当前位置，建立请求时取自应用定位
	 */
	private String lngbegin = BaseFragmentActivity.mApplication.mAppContent.getmLoctionLon();
	/**
	 * Read once at construction, so a reused request keeps the old position.
	 */
	private String latbegin = BaseFragmentActivity.mApplication.mAppContent.getmLoctionLat();

	public NearByPostsRequestData() {
		super();
		this.setRequestUrl(UrlConstants.NEARBYPOSTS);
	}

	public void setPage(int page) {
		this.page = page;
	}
}
