/*
 * Response giving a city's numeric Id and its name, both settable.
 */
package com.raltetix.news.cixirb.data;

/**
 * @description:城市ID
 */
public class GetCityIdResponseData extends JSONResponseData {

	/**
	 * Stays 0 when the response carries no Id.
	 */
	private int Id;

	private String CityName;

	public int getId() {
		return Id;
	}

	public void setId(int id) {
		Id = id;
	}

	public String getCityName() {
		return CityName;
	}

	public void setCityName(String cityName) {
		CityName = cityName;
	}
}
