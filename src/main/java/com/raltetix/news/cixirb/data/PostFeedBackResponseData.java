/*
 * Response to a feedback submission. ReturnCode carries the server's numeric status, using the
 * codes listed on the field.
 */
package com.raltetix.news.cixirb.data;

public class PostFeedBackResponseData extends JSONResponseData {

	/**
	 * 0: 反馈成功 1：账号不存在 2：非认证用户
	 */
	private long ReturnCode;

	public long getReturnCode() {
		return ReturnCode;
	}

	public void setReturnCode(long returnCode) {
		ReturnCode = returnCode;
	}

}
