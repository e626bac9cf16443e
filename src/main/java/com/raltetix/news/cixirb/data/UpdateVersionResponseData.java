/*
 * Both fields have setters as well as getters, so the values can come from the response or be set
 * by hand.
 */
package com.raltetix.news.cixirb.data;

/**
 * GetClientAppInfo 的返回：服务器上的最新版本号和安装包下载地址
 */
public class UpdateVersionResponseData extends JSONResponseData {

	private String Version; //最新版本号，如 2.3.0

	private String Url; //安装包下载地址

	public String getVersion() {
		return Version;
	}

	public void setVersion(String version) {
		Version = version;
	}

	public String getUrl() {
		return Url;
	}

	public void setUrl(String url) {
		Url = url;
	}
}
