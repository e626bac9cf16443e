/*
 * Request to remove follows: the constructor sets the endpoint, and the id list starts empty.
 */
package com.raltetix.news.cixirb.data;

/**
 * 
 * @description:删除关注
 */
public class DelUserAttentionRequestData extends JSONRequestData {
	/**
	 * This class overrides the base city accessors with its own field, so getCity returns 1049
	 * here until setCity changes it.
	 */
	private int City = 1049;
	/**
	 * Example: ids 12 and 34 become "12|34".
	 */
	private String AttentionIdArr = "";// Id1|Id2|Id3 多个Id用“|”线隔开

	public DelUserAttentionRequestData() {
		setRequestUrl("http://api.newsapp.example//api/Attention/DelUserAttention");
	}

	@Override
	public int getCity() {
		return City;
	}

	@Override
	public void setCity(int city) {
		this.City = city;
	}

	public String getAttentionIdArr() {
		return AttentionIdArr;
	}

	public void setAttentionIdArr(String attentionIdArr) {
		this.AttentionIdArr = attentionIdArr;
	}

}
