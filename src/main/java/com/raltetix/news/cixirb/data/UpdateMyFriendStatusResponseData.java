/*
 * Response carrying one numeric ReturnCode, which defaults to 0.
 */
package com.raltetix.news.cixirb.data;

public class UpdateMyFriendStatusResponseData extends JSONResponseData{
	private long ReturnCode;

	public long getReturnCode() {
		return ReturnCode;
	}

	public void setReturnCode(long returnCode) {
		ReturnCode = returnCode;
	}
	
}
