/*
 * Paged response listing departments: four int counters describe the paging, and Data holds one
 * DepartmentData per department. The constructor starts Data as an empty list, so getData returns
 * an empty list rather than null when nothing was filled in, unless setData is given null.
 */
package com.raltetix.news.cixirb.data;

import java.util.ArrayList;
import java.util.List;

/**
 * @description:返回部门列表信息
 */
public class GetDepartmentResponseData extends JSONResponseData {

	private int RecordsetCount;
	private int PageSize;
	private int Page;
	private int AllPage;
	private List<DepartmentData> Data;

	public GetDepartmentResponseData() {
		Data = new ArrayList<DepartmentData>();
	}

	public int getRecordsetCount() {
		return RecordsetCount;
	}

	public void setRecordsetCount(int recordsetCount) {
		this.RecordsetCount = recordsetCount;
	}

	public int getPageSize() {
		return PageSize;
	}

	public void setPageSize(int pageSize) {
		this.PageSize = pageSize;
	}

	public int getPage() {
		return Page;
	}

	public void setPage(int page) {
		this.Page = page;
	}

	public int getAllPage() {
		return AllPage;
	}

	public void setAllPage(int allPage) {
		this.AllPage = allPage;
	}

	public List<DepartmentData> getData() {
		return Data;
	}

	public void setData(List<DepartmentData> Data) {
		this.Data = Data;
	}

	/**
	 * Non-static inner class, so each DepartmentData can only be created with an enclosing
	 * response instance. Its fields start at 0 or empty strings, and stay non-null unless a setter
	 * passes null.
	 */
	public class DepartmentData implements IResponseData {
		private int Id = 0;// ID
		private String DepartName = "";// 名称
		private String CreateDate = "";// 创建日期
		/**
		 * City is held as text here, while the request side keeps city as an int.
		 */
		private String City = "";// 城市ID

		public int getId() {
			return Id;
		}

		public void setId(int id) {
			this.Id = id;
		}

		public String getDepartName() {
			return DepartName;
		}

		public void setDepartName(String departName) {
			this.DepartName = departName;
		}

		public String getCreateDate() {
			return CreateDate;
		}

		public void setCreateDate(String createDate) {
			this.CreateDate = createDate;
		}

		public String getCity() {
			return City;
		}

		public void setCity(String city) {
			this.City = city;
		}

	}
}
