/*
 * Adds a request URL to RequestData. The URL starts as an empty string, and the request classes
 * here set it in their constructors.
 */
package com.raltetix.news.cixirb.data;

public class HttpRequestData extends RequestData {

	private String requestUrl = "";

	public void setRequestUrl(String requestUrl) {
		this.requestUrl = requestUrl;
	}

	public String getRequestUrl() {
		return requestUrl;
	}

}
