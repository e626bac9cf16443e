package com.raltetix.news.cixirb.data;

/**
 * Base of every server response. The field names are the JSON keys that DataParser fills.
 */
public class JSONResponseData implements IResponseData {

	private boolean Success;

	/**
	 * Empty by default, so getMessage never yields null on a new object.
	 */
	private String Message = "";

	/**
	 * A separate flag from Success. Only Status can be changed after parsing.
	 */
	private boolean Status;

	public JSONResponseData() {
	}

	public boolean isSuccess() {
		return Success;
	}

	public String getMessage() {
		return Message;
	}

	public boolean isStatus() {
		return Status;
	}

	public void setStatus(boolean status) {
		Status = status;
	}
}
