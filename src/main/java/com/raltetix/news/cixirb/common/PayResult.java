package com.raltetix.news.cixirb.common;

/**
 * 支付宝支付结果, parsed from "resultStatus={9000};memo={...};result={...}".
 */
public class PayResult {

	private String resultStatus;

	public PayResult(String rawResult) {
		String prefix = "resultStatus={";
		if (rawResult == null) {
			// A null result leaves the status null.
			return;
		}
		int start = rawResult.indexOf(prefix);
		if (start != -1) {
			start += prefix.length();
			// The first '}' after the prefix ends the status: "resultStatus={9000};memo={}" gives
			// "9000".
			int end = rawResult.indexOf('}', start);
			if (end != -1) {
				resultStatus = rawResult.substring(start, end);
			}
		}
	}

	/**
	 * 9000 支付成功, 8000 结果确认中, 其他为失败; null when the result holds no status.
	 */
	public String getResultStatus() {
		return resultStatus;
	}
}
