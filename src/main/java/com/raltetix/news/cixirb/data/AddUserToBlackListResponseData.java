/*
 * Response holding the server's numeric return code for a blacklist request; it reads 0 until the
 * setter fills it.
 */
package com.raltetix.news.cixirb.data;

public class AddUserToBlackListResponseData extends JSONResponseData{

	private long ReturnCode;

	public long getReturnCode() {
		return ReturnCode;
	}

	public void setReturnCode(long ReturnCode) {
		this.ReturnCode = ReturnCode;
	}
}
