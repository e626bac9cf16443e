/*
 * Sends error and info messages with their tag to android.util.Log when DEBUG is set, and drops
 * them otherwise.
 */
package com.raltetix.news.cixirb.common;

import android.util.Log;

import com.raltetix.news.cixirb.BuildConfig;

/**
 * 日志输出, only in debug builds.
 */
public class LogUtil {

	/**
	 * Read once when the class loads, so every call checks the same value.
	 */
	private static final boolean DEBUG = BuildConfig.DEBUG;

	public static void e(String tag, String msg) {
		if (DEBUG) {
			Log.e(tag, msg);
		}
	}

	public static void i(String tag, String msg) {
		if (DEBUG) {
			Log.i(tag, msg);
		}
	}
}
