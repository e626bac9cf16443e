/*
 * Response holding two separate NewsData lists, ArticleList and ArticleSlideList. Both start
 * empty, and each setter replaces its list rather than adding to it.
 */
package com.raltetix.news.cixirb.data;

import java.util.ArrayList;

public class MyEnshrineArticleListResponseData extends JSONResponseData {
	private ArrayList<NewsData> ArticleList = new ArrayList<NewsData>();// 收藏列表
	private ArrayList<NewsData> ArticleSlideList = new ArrayList<NewsData>(); // 收藏幻灯片列表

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
