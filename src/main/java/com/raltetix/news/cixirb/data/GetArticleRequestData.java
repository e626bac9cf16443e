/*
 * Request for one news article's content, picked by an int Id that defaults to 0; the constructor
 * fixes the endpoint.
 */
package com.raltetix.news.cixirb.data;

/**
 * 
 * @description:获取新闻信息内容
 */
public class GetArticleRequestData extends JSONRequestData{

	private int Id;

	public GetArticleRequestData(){
		setRequestUrl("http://api.newsapp.example/api/News/GetArticle");
	}

	public int getId() {
		return Id;
	}

	public void setId(int id) {
		this.Id = id;
	}
}
