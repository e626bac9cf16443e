/*
 * Response carrying the return code of a post favourite; it reads 0 until set.
 */
package com.raltetix.news.cixirb.data;

/**
 * 
 * @description:收藏论坛
 */
public class EnshrinePostsResponseData extends JSONResponseData {
	private long ReturnCode;

	public long getReturnCode() {
		return ReturnCode;
	}

	public void setReturnCode(long ReturnCode) {
		this.ReturnCode = ReturnCode;
	}
}
