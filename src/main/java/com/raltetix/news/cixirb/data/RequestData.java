package com.raltetix.news.cixirb.data;

import com.raltetix.news.cixirb.common.Setting;

/**
 * Connection settings shared by every request. These fields sit above HttpRequestData, so they
 * are never sent as parameters.
 */
public class RequestData implements IRequestData {

	/**
	 * Both timeouts default to Setting.NETWORK_TIMEOUT and can be changed per request.
	 */
	private int connectTimeout = Setting.NETWORK_TIMEOUT;

	private int readTimeout = Setting.NETWORK_TIMEOUT;

	/**
	 * POST only: also append the fields to the URL query.
	 */
	private boolean inUrl = false;

	/**
	 * Wrap the whole body as {onlyData:...} even when it is a JSON object.
	 */
	private boolean returnOnlyData = false;

	public int getConnectTimeout() {
		return connectTimeout;
	}

	public void setConnectTimeout(int connectTimeout) {
		this.connectTimeout = connectTimeout;
	}

	public int getReadTimeout() {
		return readTimeout;
	}

	public void setReadTimeout(int readTimeout) {
		this.readTimeout = readTimeout;
	}

	public boolean isInUrl() {
		return inUrl;
	}

	/**
	 * Adds the same fields to the query string as well as the body.
	 */
	public void setInUrl(boolean inUrl) {
		this.inUrl = inUrl;
	}

	public boolean isReturnOnlyData() {
		return returnOnlyData;
	}

	/**
	 * When false, a body that is a JSON object is used without the onlyData wrapper.
	 */
	public void setReturnOnlyData(boolean returnOnlyData) {
		this.returnOnlyData = returnOnlyData;
	}
}
