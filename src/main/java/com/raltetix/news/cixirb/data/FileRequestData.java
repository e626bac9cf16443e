/*
 * File download request whose constructor sets connect and read timeouts to 30000 after the parent
 * constructors have run.
 */
package com.raltetix.news.cixirb.data;

/**
 * @description:文件请求信息实体
 */
public class FileRequestData extends DownloadRequestData {

	public FileRequestData() {
		super();

		setConnectTimeout(30000);
		setReadTimeout(30000);
	}
}
