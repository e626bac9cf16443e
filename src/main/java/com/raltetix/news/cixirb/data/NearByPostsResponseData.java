/*
 * Carries one page of nearby-post results: the same four paging counters as the friend response,
 * plus a list of NearByPostsData entries. Each entry holds only a post id and an image, both as
 * strings. The counters and the list are filled independently through setters, and nothing here
 * recomputes AllPage from RecordsetCount and PageSize.
 */
package com.raltetix.news.cixirb.data;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取附近帖子（根据半径）响应数据
 */
public class NearByPostsResponseData extends JSONResponseData {

	/**
	 * 总记录数
	 */
	private int RecordsetCount;
	/**
	 * 每页记录数
	 */
	private int PageSize;
	/**
	 * 当前为第几页
	 */
	private int Page;
	/**
	 * 总页数
	 */
	private int AllPage;

	/**
	 * Initialised empty, so callers can iterate without a null check unless setData was given
	 * null.
	 */
	private List<NearByPostsData> Data = new ArrayList<NearByPostsData>();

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

	public List<NearByPostsData> getData() {
		return Data;
	}

	public void setData(List<NearByPostsData> data) {
		Data = data;
	}

	/**
	 * An inner, non-static class, so each entry needs an enclosing response object. Its id and
	 * image start as "".
	 */
	public class NearByPostsData implements IResponseData {

		/**
		 * 帖子ID
		 */
		private String PostsId = "";

		/**
		 * 帖子配图
		 */
		private String PostsImage = "";

		public String getPostsId() {
			return PostsId;
		}

		public void setPostsId(String postsId) {
			PostsId = postsId;
		}

		public String getPostsImage() {
			return PostsImage;
		}

		public void setPostsImage(String postsImage) {
			PostsImage = postsImage;
		}

	}
}
