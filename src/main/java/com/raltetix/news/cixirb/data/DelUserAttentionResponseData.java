/*
 * Response for removing follows; it adds no fields to its base.
 */
package com.raltetix.news.cixirb.data;

/**
 * 
 * @description:删除关注
 */
public class DelUserAttentionResponseData extends JSONResponseData {

	public DelUserAttentionResponseData() {
	}

}
