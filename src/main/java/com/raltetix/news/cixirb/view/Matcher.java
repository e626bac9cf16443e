package com.raltetix.news.cixirb.view;

/**
 * 城市列表索引用的字符匹配。
 */
public class Matcher {

	/** value 是否以 keyword 开头（不区分大小写） */
	public static boolean match(String value, String keyword) {
		// An empty keyword matches every value, and a keyword longer than value never matches; a
		// null value or keyword throws.
		return value.regionMatches(true, 0, keyword, 0, keyword.length());
	}
}
