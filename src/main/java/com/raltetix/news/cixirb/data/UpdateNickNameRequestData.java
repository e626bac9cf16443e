/*
 * Request that changes nickname and sex; the constructor fixes the endpoint, and callers fill the
 * two fields through setters.
 */
package com.raltetix.news.cixirb.data;

import com.raltetix.news.cixirb.common.UrlConstants;

/**
 * 修改昵称与性别请求数据
 */
public class UpdateNickNameRequestData extends JSONRequestData {
	private String NickName;
	/**
	 * 性别，以字符串发送
	 */
	private String Sex;

	public UpdateNickNameRequestData() {
		super();
		this.setRequestUrl(UrlConstants.UpdateNickName);
	}

	public void setNickName(String nickName) {
		NickName = nickName;
	}

	public void setSex(String sex) {
		Sex = sex;
	}
}
