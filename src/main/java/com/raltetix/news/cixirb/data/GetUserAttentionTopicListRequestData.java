/*
 * Request for topics from the user's attention columns. It sends a starting latitude and
 * longitude, paging, a read filter and an attention id to the GetUserAttentionTopicList endpoint
 * set in the constructor. Every field here stays null or 0 until its setter is called.
 */
package com.raltetix.news.cixirb.data;

public class GetUserAttentionTopicListRequestData extends JSONRequestData {
	private String latbegin; // 纬度

	private String lngbegin; // 经度

	private int page; // 页数

	private int pagesize; // 每页条数
	
	/**
	 * Sent as a string rather than a boolean: "1" includes items already read, and "0" leaves them
	 * out. It is null when never set.
	 */
	private String read;  //是否包含已经阅读过的内容( 1包含, 0不包含 )
	
	/**
	 * A string id for one column or attention entry, null until set.
	 */
	private String attention; // 栏目/关注编号
	
	
	public GetUserAttentionTopicListRequestData() {
		setRequestUrl("http://api.newsapp.example//api/UserInfo/GetUserAttentionTopicList");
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
