/*
 * The page counters have setters, while the row fields have only getters. ActivityDao is declared
 * as the DAO for the table.
 */
package com.raltetix.news.cixirb.data;

import com.raltetix.news.cixirb.dao.ActivityDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动列表. One class serves as both the list page wrapper and each activity row; only the rows
 * go into ACTIVITY_TABLE, keyed by Id, and the nested Data list is kept in memory only.
 */
@DatabaseTable(tableName="ACTIVITY_TABLE",daoClass=ActivityDao.class)
public class GetActivityListResponseData extends JSONResponseData {
	@DatabaseField
	private int RecordsetCount;
	@DatabaseField
	private int PageSize;
	@DatabaseField
	private int Page;
	@DatabaseField
	private int AllPage;
	private List<GetActivityListResponseData> Data=new ArrayList<GetActivityListResponseData>();

	/**
	 * id=true makes Id the primary key, so two rows with the same Id cannot both be kept in the
	 * table.
	 */
	@DatabaseField(id=true)
	private long Id;
	@DatabaseField
	private String Title;
	@DatabaseField
	private String Content;
	@DatabaseField
	private String Url;
	@DatabaseField
	private String Image;
	@DatabaseField
	private String CreateDate;
	// 排序位置(ActivityDao.queryListOrderByPosition)
	@DatabaseField
	private int position;

	public int getRecordsetCount() {
		return RecordsetCount;
	}
	public void setRecordsetCount(int recordsetCount) {
		RecordsetCount = recordsetCount;
	}
	public int getPageSize() {
		return PageSize;
	}
	public void setPageSize(int pageSize) {
		PageSize = pageSize;
	}
	public int getPage() {
		return Page;
	}
	public void setPage(int page) {
		Page = page;
	}
	public int getAllPage() {
		return AllPage;
	}
	public void setAllPage(int allPage) {
		AllPage = allPage;
	}
	/**
	 * Returns the held list itself, so a caller's changes alter this response.
	 */
	public List<GetActivityListResponseData> getData() {
		return Data;
	}
	public long getId() {
		return Id;
	}
	public String getTitle() {
		return Title;
	}
	public String getContent() {
		return Content;
	}
	public String getUrl() {
		return Url;
	}
	public String getImage() {
		return Image;
	}
	public String getCreateDate() {
		return CreateDate;
	}
}
