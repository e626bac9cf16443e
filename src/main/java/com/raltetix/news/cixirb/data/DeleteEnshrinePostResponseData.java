/*
 * Response carrying the return code of a favourite removal; it reads 0 until set.
 */
package com.raltetix.news.cixirb.data;

/**
 * 
 * @description:删除收藏
 */
public class DeleteEnshrinePostResponseData extends JSONResponseData{


	private long ReturnCode;

	public long getReturnCode() {
		return ReturnCode;
	}

	public void setReturnCode(long ReturnCode) {
		this.ReturnCode = ReturnCode;
	}

}
