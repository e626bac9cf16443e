package com.raltetix.news.cixirb.data;

/**
 * 提交用户关注列表响应数据
 */
public class PostUserAttentionResponseData extends JSONResponseData {

}
