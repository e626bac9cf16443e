/*
 * Download request that adds a final save path and a temporary file path to the base HTTP request;
 * both start as null and must be set by the caller.
 */
package com.raltetix.news.cixirb.data;

/**
 * @description:下载请求信息实体
 */
public class DownloadRequestData extends HttpRequestData {

	/**
	 * 下载要保存文件路径
	 * */
	private String saveFilePath;

	/**
	 * 下载临时文件路径
	 * */
	private String tempFilePath;

	public DownloadRequestData() {
		super();
	}

	public String getSaveFilePath() {
		return saveFilePath;
	}

	public void setSaveFilePath(String saveFilePath) {
		this.saveFilePath = saveFilePath;
	}

	public String getTempFilePath() {
		return tempFilePath;
	}

	public void setTempFilePath(String tempFilePath) {
		this.tempFilePath = tempFilePath;
	}

}
