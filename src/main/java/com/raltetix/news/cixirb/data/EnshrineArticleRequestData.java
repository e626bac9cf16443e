/*
 * Request to favourite a news article: the constructor fixes the endpoint, and the caller sets the
 * article id, which is otherwise 0.
 */
package com.raltetix.news.cixirb.data;

/**
 * 
 * @description:收藏文章
 */
public class EnshrineArticleRequestData extends JSONRequestData {

	private long ArticleId;

	public EnshrineArticleRequestData() {
		setRequestUrl("http://api.newsapp.example//api/News/EnshrineArticle");
	}

	public long getArticleId() {
		return ArticleId;
	}

	public void setArticleId(long articleId) {
		this.ArticleId = articleId;
	}
}
