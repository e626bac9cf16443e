package com.raltetix.news.cixirb.data;

/**
 * 族群-用户阅读响应数据
 */
public class ReadAttentionUserResponseData extends JSONResponseData {

}
