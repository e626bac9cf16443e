/*
 * Response to the app-open request. ReturnCode carries the server's status code, using the values
 * listed on the field.
 */
package com.raltetix.news.cixirb.data;

/**
 * 发送开启应用响应数据
 */
public class PostOpenAppResponseData extends JSONResponseData {
	/**
	 * 0: 发送成功 3：手机号错误
	 */
	private long ReturnCode;

	public long getReturnCode() {
		return ReturnCode;
	}

	public void setReturnCode(long returnCode) {
		ReturnCode = returnCode;
	}

}
