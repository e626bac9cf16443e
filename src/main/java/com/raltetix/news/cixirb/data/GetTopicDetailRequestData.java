/*
 * Request for a topic's detail, carrying the topic id, a starting latitude and longitude, and
 * paging values. The constructor points it at the GetTopicDetail endpoint, and the inherited
 * fields add the city, user and client ids.
 */
package com.raltetix.news.cixirb.data;

public class GetTopicDetailRequestData extends JSONRequestData {

	private int TopicId; //话题编号

	/**
	 * Latitude and longitude are plain strings passed through unchanged, and stay null until set.
	 */
	private String latbegin; //纬度

	private String lngbegin; //经度

	/**
	 * page and pagesize are ints, so an unset request sends 0 for both.
	 */
	private int page; //页数

	private int pagesize; //每页条数
	
	public GetTopicDetailRequestData() {
		setRequestUrl("http://api.newsapp.example//api/Posts/GetTopicDetail");
	}
	
	public int getTopicId() {
		return TopicId;
	}

	public void setTopicId(int topicId) {
		TopicId = topicId;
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
}
