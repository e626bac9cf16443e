/*
 * Response carrying the return code of a comment delete; it reads 0 until set.
 */
package com.raltetix.news.cixirb.data;

/**
 * 
 * @description:删除评论
 */
public class DeleteUserReplyResponseData extends JSONResponseData{


	private long ReturnCode;

	public long getReturnCode() {
		return ReturnCode;
	}

	public void setReturnCode(long ReturnCode) {
		this.ReturnCode = ReturnCode;
	}

}
