/*
 * Response whose payload is a single int, onlyData, holding the points; it reads 0 until set.
 */
package com.raltetix.news.cixirb.data;

/**
 * @description:获取用户积分
 */
public class GetCoinResponseData extends JSONResponseData {

	private int onlyData;

	public int getOnlyData() {
		return onlyData;
	}

	public void setOnlyData(int onlyData) {
		this.onlyData = onlyData;
	}
}
