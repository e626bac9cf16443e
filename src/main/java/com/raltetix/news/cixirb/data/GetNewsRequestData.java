/*
 * Paged article-list request for one column. The group id defaults to Constant.NewsPaperGroupId,
 * the page size to 10, and ColumnId and PageIndex to 0.
 */
package com.raltetix.news.cixirb.data;

import com.raltetix.news.cixirb.common.Constant;

public class GetNewsRequestData extends JSONRequestData {
	
	private int ColumnId;
	private int NewsPaperGroupId = Constant.NewsPaperGroupId;
	private int PageIndex;
	private int PageSize = 10;
	
	public GetNewsRequestData(){
		setRequestUrl("http://api.newsclient.example//api/News/GetArticleList");
	}
	/**
	 * Swaps the endpoint to the favourites list on the same object and leaves column, group and
	 * paging fields as they are. Call it after construction, since the constructor sets the
	 * article-list URL.
	 */
	public void setGetMyEnshrineArticleList(){
		setRequestUrl("http://api.newsclient.example//api/News/MyEnshrineArticleList");
	}
	
	public int getColumnId() {
		return ColumnId;
	}
	public void setColumnId(int columnId) {
		ColumnId = columnId;
	}
	public int getNewsPaperGroupId() {
		return NewsPaperGroupId;
	}
	public void setNewsPaperGroupId(int newsPaperGroupId) {
		NewsPaperGroupId = newsPaperGroupId;
	}
	public int getPageIndex() {
		return PageIndex;
	}
	public void setPageIndex(int pageIndex) {
		PageIndex = pageIndex;
	}
	public int getPageSize() {
		return PageSize;
	}
	public void setPageSize(int pageSize) {
		PageSize = pageSize;
	}
	
	

}
