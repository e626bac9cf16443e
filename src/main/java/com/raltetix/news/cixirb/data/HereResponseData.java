/*
 * Response carrying a single long ReturnCode, which is 0 until set, next to what the base response
 * class holds.
 */
package com.raltetix.news.cixirb.data;

public class HereResponseData extends JSONResponseData {
	private long ReturnCode; //返回码

	public long getReturnCode() {
		return ReturnCode;
	}

	public void setReturnCode(long returnCode) {
		ReturnCode = returnCode;
	}
}
