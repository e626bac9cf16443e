/*
 * Request for one article's comments, a page at a time: ArticleId picks the article and PageIndex
 * picks the page, both 0 until set. The constructor fixes the endpoint.
 */
package com.raltetix.news.cixirb.data;

/**
 * @description:获取信息评论接口
 **/
public class GetCommentRequestData extends JSONRequestData{
    private int PageIndex;
    private long ArticleId;

    public GetCommentRequestData() {
        setRequestUrl("http://api.newsapp.example//api/News/GetComment");
    }

    public int getPageIndex() {
        return PageIndex;
    }

    public void setPageIndex(int pageIndex) {
        PageIndex = pageIndex;
    }

    public long getArticleId() {
        return ArticleId;
    }

    public void setArticleId(long articleId) {
        ArticleId = articleId;
    }
}
