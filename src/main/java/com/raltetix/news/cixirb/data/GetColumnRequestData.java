/*
 * Request for the column list, scoped to a newspaper group id that defaults to
 * Constant.NewsPaperGroupId.
 */
package com.raltetix.news.cixirb.data;

import com.raltetix.news.cixirb.common.Constant;

/**
 * 
 * @description:获取栏目列表
 */
public class GetColumnRequestData extends JSONRequestData {

	/**
	 * The constant's value is copied into this field when the object is built; setNewsPaperGroupId
	 * changes only this request.
	 */
	private int NewsPaperGroupId = Constant.NewsPaperGroupId;

	public GetColumnRequestData() {
		setRequestUrl("http://api.newsapp.example//api/News/GetColumn");

	}

	public int getNewsPaperGroupId() {
		return NewsPaperGroupId;
	}

	public void setNewsPaperGroupId(int newsPaperGroupId) {
		this.NewsPaperGroupId = newsPaperGroupId;
	}
}
