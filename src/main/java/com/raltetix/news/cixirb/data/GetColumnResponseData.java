/*
 * Response listing the news columns, each an Id and a display name.
 */
package com.raltetix.news.cixirb.data;

import java.util.ArrayList;

/**
 * @description:获取栏目列表响应数据
 */
public class GetColumnResponseData extends JSONResponseData {

	/**
	 * Starts empty, so getData never returns null. Its elements are non-static ColumnData objects
	 * tied to this response.
	 */
	private ArrayList<ColumnData> Data = new ArrayList<GetColumnResponseData.ColumnData>();

	public ArrayList<ColumnData> getData() {
		return Data;
	}

	public class ColumnData {
		private int Id;// 栏目编号，即 NewsFragment 的 classify_id
		private String ColumnName = "";// 栏目名称

		public int getId() {
			return Id;
		}

		public String getColumnName() {
			return ColumnName;
		}
	}
}
