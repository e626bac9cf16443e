/*
 * Request to remove a favourite article or post: the constructor argument chooses the endpoint,
 * and callers set the matching id.
 */
package com.raltetix.news.cixirb.data;

/**
 * 
 * @description:删除收藏
 */
public class DeleteEnshrinePostRequestData extends JSONRequestData{

	private long ArticleId;
	private long PostsId;
	
    /**
     * Only 0 selects the news-article favourite endpoint; every other value, for example 1,
     * selects the delete-post-favourite endpoint.
     */
    public DeleteEnshrinePostRequestData(int _type) {
    	if (_type == 0) {
    		setRequestUrl("http://api.newsapp.example//api/News/EnshrineArticle");
    	} else {
    		setRequestUrl("http://api.newsapp.example//api/UserInfo/DeleteEnshrinePost");
    	}
	}


	public long getArticleId() {
		return ArticleId;
	}

	public void setArticleId(long articleId) {
		this.ArticleId = articleId;
	}

	public long getPostsId() {
		return PostsId;
	}

	public void setPostsId(long postsId) {
		this.PostsId = postsId;
	}

}
