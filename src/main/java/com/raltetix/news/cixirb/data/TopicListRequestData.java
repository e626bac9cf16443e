/*
 * Request to the Posts TopicList endpoint that captures the current location when it is built.
 * Longitude, latitude and city id are read from BaseFragmentActivity.mApplication.mAppContent, so
 * that shared object must exist before construction. read and attention default to the string
 * "true", and page and pagesize default to 0.
 */
package com.raltetix.news.cixirb.data;

import com.raltetix.news.cixirb.activity.BaseFragmentActivity;

public class TopicListRequestData extends JSONRequestData {
	private String read="true";
	private String attention="true";
	private int page;
	private int pagesize;
	private int City;
	/**
	 * Field initialisers run before the constructor body, so the coordinates are read first and
	 * City afterwards; setLngbegin and setLatbegin can override the captured values.
	 */
	private String lngbegin=BaseFragmentActivity.mApplication.mAppContent
			.getmLoctionLon();
	private String latbegin=BaseFragmentActivity.mApplication.mAppContent
			.getmLoctionLat();
	
	
	public TopicListRequestData(){
		super();
		City=BaseFragmentActivity.mApplication.mAppContent.getmLoctionCityId();
		this.setRequestUrl("http://api.newsbackend.example//api/Posts/TopicList");
	}
	public String getLatbegin() {
		return latbegin;
	}
	public void setLatbegin(String latbegin) {
		this.latbegin = latbegin;
	}
	public String getLngbegin() {
		return lngbegin;
	}
	public void setLngbegin(String lngbegin) {
		this.lngbegin = lngbegin;
	}
	public int getPage() {
		return page;
	}
	public void setPage(int page) {
		this.page = page;
	}
	public int getPagesize() {
		return pagesize;
	}
	public void setPagesize(int pagesize) {
		this.pagesize = pagesize;
	}
	public String getRead() {
		return read;
	}
	public void setRead(String read) {
		this.read = read;
	}
	public String getAttention() {
		return attention;
	}
	public void setAttention(String attention) {
		this.attention = attention;
	}
	
	
	
}
