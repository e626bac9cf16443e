/*
 * Response for favouriting an article; it adds no fields to its base.
 */
package com.raltetix.news.cixirb.data;

/**
 * 
 * @description:收藏文章
 */
public class EnshrineArticleResponseData extends JSONResponseData {

	public EnshrineArticleResponseData() {
	}
}
