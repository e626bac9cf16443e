/*
 * Request for the user's points; it carries only the endpoint set in its constructor.
 */
package com.raltetix.news.cixirb.data;

/**
 * @description:获取用户积分
 */
public class GetCoinRequestData extends JSONRequestData {

	public GetCoinRequestData() {
		setRequestUrl("http://api.newsapp.example/api/Account/GetCoin");
	}

}
