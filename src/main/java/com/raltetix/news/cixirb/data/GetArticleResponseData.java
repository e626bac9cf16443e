/*
 * Response for an article request; it adds no fields to its base.
 */
package com.raltetix.news.cixirb.data;

/**
 * 
 * @description:获取新闻信息内容
 */
public class GetArticleResponseData extends JSONResponseData{


	public GetArticleResponseData(){
	}

}
