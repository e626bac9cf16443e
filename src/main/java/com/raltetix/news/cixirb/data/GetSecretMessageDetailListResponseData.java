/*
 * Response holding one private conversation as a list of SecretMessageDetail entries.
 */
package com.raltetix.news.cixirb.data;

import java.util.ArrayList;

/**
 * 私信对话记录响应数据；Message带服务器当前时间（yyyy-MM-dd HH:mm:ss）
 */
public class GetSecretMessageDetailListResponseData extends JSONResponseData {
	/**
	 * 按时间从早到晚排列，调用方不再排序
	 */
	private ArrayList<SecretMessageDetail> Data = new ArrayList<SecretMessageDetail>();

	/**
	 * Returns the held list, which is never null because it starts empty.
	 */
	public ArrayList<SecretMessageDetail> getData() {
		return Data;
	}
}
