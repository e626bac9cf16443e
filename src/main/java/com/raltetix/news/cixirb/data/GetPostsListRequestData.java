/*
 * Paged posts-list request. It starts at page 1, with post type "0" and order type "0", and takes
 * its starting coordinates from the app's stored location.
 */
package com.raltetix.news.cixirb.data;

import com.raltetix.news.cixirb.activity.BaseFragmentActivity;

public class GetPostsListRequestData  extends JSONRequestData{
	
	private int page=1;
	/**
	 * The longitude and latitude are copied once, at construction, so a later location change is
	 * not seen unless the setters are called. BaseFragmentActivity.mApplication must already be
	 * initialised.
	 */
	private String lngbegin=BaseFragmentActivity.mApplication.mAppContent.getmLoctionLon();
	private String latbegin=BaseFragmentActivity.mApplication.mAppContent.getmLoctionLat();
	private String postType="0";
	private String orderType="0";
	
	public GetPostsListRequestData(){
		setRequestUrl("http://api.newsclient.example//api/Posts/GetPostsList");
	}
	
	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public String getLngbegin() {
		return lngbegin;
	}

	public void setLngbegin(String lngbegin) {
		this.lngbegin = lngbegin;
	}

	public String getLatbegin() {
		return latbegin;
	}

	public void setLatbegin(String latbegin) {
		this.latbegin = latbegin;
	}

	public String getPostType() {
		return postType;
	}

	public void setPostType(String postType) {
		this.postType = postType;
	}

	public String getOrderType() {
		return orderType;
	}

	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}

}
