/*
 * Request for the follow list of one category; ClassifyId is a String that stays null until set,
 * and the constructor fixes the endpoint.
 */
package com.raltetix.news.cixirb.data;

/**
 *
 * @description:获取关注列表
 */
public class GetAttentionListRequestData extends JSONRequestData{
	private String ClassifyId;

	public GetAttentionListRequestData(){
		setRequestUrl("http://api.newsapp.example//api/Attention/GetAttentionList");
	}

	public String getClassifyId() {
		return ClassifyId;
	}

	public void setClassifyId(String classifyId) {
		this.ClassifyId = classifyId;
	}
	

}
