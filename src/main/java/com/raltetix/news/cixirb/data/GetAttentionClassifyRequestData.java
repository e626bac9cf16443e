/*
 * Request for the list of follow categories; it carries no fields beyond the endpoint set in the
 * constructor.
 */
package com.raltetix.news.cixirb.data;

/**
 * 
 * @description:获取关注分类列表
 */
public class GetAttentionClassifyRequestData extends JSONRequestData {

	public GetAttentionClassifyRequestData() {
		setRequestUrl("http://api.newsapp.example//api/Attention/GetAttentionClassify");
	}

}
