/*
 * Paged request to the Posts TopicPostsList endpoint for one TopicId. Unlike TopicListRequestData,
 * it reads no location itself, so latbegin and lngbegin stay null until the caller sets them, and
 * page and pagesize start at 0.
 */
package com.raltetix.news.cixirb.data;

public class TopicPostsListRequestData extends JSONRequestData {
	private int TopicId;
	private String latbegin;
	private String lngbegin;
	private int page;
	private int pagesize;

	public TopicPostsListRequestData() {
		super();
		this.setRequestUrl("http://api.newsbackend.example//api/Posts/TopicPostsList");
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
