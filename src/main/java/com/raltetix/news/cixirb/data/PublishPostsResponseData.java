package com.raltetix.news.cixirb.data;

/**
 * 用户发布帖子响应数据
 */
public class PublishPostsResponseData extends JSONResponseData {

}
