/*
 * Request for the city list; only the endpoint is set, with no extra fields.
 */
package com.raltetix.news.cixirb.data;

/**
 * @description:获取城市列表信息
 */
public class GetCityRequestData extends JSONRequestData {

	public GetCityRequestData() {
		setRequestUrl("http://api.newsapp.example//api/Public/GetCity");
	}
}
