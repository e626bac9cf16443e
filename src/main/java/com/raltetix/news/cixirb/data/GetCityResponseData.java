/*
 * Response whose whole payload is one package-access string, onlyData, which starts empty rather
 * than null.
 */
package com.raltetix.news.cixirb.data;

/**
 * @description:返回城市列表
 */
public class GetCityResponseData extends JSONResponseData {

	String onlyData = "";

	public String getOnlyData() {
		return onlyData;
	}

	public void setOnlyData(String onlyData) {
		this.onlyData = onlyData;
	}
}
