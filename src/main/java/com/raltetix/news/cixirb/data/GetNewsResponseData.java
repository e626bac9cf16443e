/*
 * Article-list response with two NewsData lists, the main articles and the slide items. Both start
 * empty, so they are non-null unless a setter passes null.
 */
package com.raltetix.news.cixirb.data;

import java.util.ArrayList;

public class GetNewsResponseData extends JSONResponseData {
	
	
	private ArrayList<NewsData> ArticleList=new ArrayList<NewsData>();
	private ArrayList<NewsData> ArticleSlideList=new ArrayList<NewsData>();
	public ArrayList<NewsData> getArticleList() {
		return ArticleList;
	}
	public void setArticleList(ArrayList<NewsData> articleList) {
		ArticleList = articleList;
	}
	public ArrayList<NewsData> getArticleSlideList() {
		return ArticleSlideList;
	}
	public void setArticleSlideList(ArrayList<NewsData> articleSlideList) {
		ArticleSlideList = articleSlideList;
	}
	
	
}
