/*
 * Response carrying the return code of a private-message delete; it reads 0 until the setter
 * assigns a value.
 */
package com.raltetix.news.cixirb.data;

/**
 * @description:删除私信接口
 **/
public class DelSecretMsgResponseData extends JSONResponseData{
    private long ReturnCode;

	public long getReturnCode() {
		return ReturnCode;
	}

	public void setReturnCode(long ReturnCode) {
		this.ReturnCode = ReturnCode;
	}

}
