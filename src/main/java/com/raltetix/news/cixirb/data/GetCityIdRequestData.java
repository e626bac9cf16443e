/*
 * Request that looks up a city id by name; CityName stays null until set, and the constructor
 * fixes the endpoint.
 */
package com.raltetix.news.cixirb.data;

/**
 * @description:获取城市ID
 */
public class GetCityIdRequestData extends JSONRequestData {
	private String CityName;

	public GetCityIdRequestData() {
		setRequestUrl("http://api.newsapp.example//api/Public/GetCityId");
	}

	public String getCityName() {
		return CityName;
	}

	public void setCityName(String CityName) {
		this.CityName = CityName;
	}

}
