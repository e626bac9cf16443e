/*
 * Response holding the post detail as a single string in onlyData, which is null until set.
 */
package com.raltetix.news.cixirb.data;

public class GetPostsDetailResponseData extends JSONResponseData {

	private String onlyData;

	public String getOnlyData() {
		return onlyData;
	}

	public void setOnlyData(String onlyData) {
		this.onlyData = onlyData;
	}
	
}
