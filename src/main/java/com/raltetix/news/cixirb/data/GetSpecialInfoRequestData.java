/*
 * Request for one special-topic record, sending SpecialId to the GetSpecialInfo endpoint set in
 * the constructor.
 */
package com.raltetix.news.cixirb.data;

public class GetSpecialInfoRequestData extends JSONRequestData {
	private int SpecialId;// 专题编号

	public GetSpecialInfoRequestData() {
		setRequestUrl("http://api.newsapp.example//api/News/GetSpecialInfo");
	}

	public int getSpecialId() {
		return SpecialId;
	}

	public void setSpecialId(int specialId) {
		SpecialId = specialId;
	}

}
