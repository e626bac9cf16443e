/*
 * Request for the user's attention list that adds no fields, only the GetUserAttention endpoint
 * set in the constructor.
 */
package com.raltetix.news.cixirb.data;

public class GetUserAttentionRequestData extends JSONRequestData {

	public GetUserAttentionRequestData() {
		setRequestUrl("http://api.newsapp.example//api/Attention/GetUserAttention");
	}

}
