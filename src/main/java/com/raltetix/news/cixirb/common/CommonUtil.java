package com.raltetix.news.cixirb.common;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 通用工具
 */
public class CommonUtil {

	/**
	 * 删除所有临时文件(Setting.PICTURE_TEMP 及其子目录下的文件)
	 */
	public static void deleteAllTempFile() {
		deleteFiles(new File(Setting.PICTURE_TEMP));
	}

	/**
	 * 清理图片缓存(Setting.PICTURE_PATH 下的文件)
	 */
	public static void cleanCacheFile() {
		deleteFiles(new File(Setting.PICTURE_PATH));
	}

	// Deletes the files below dir and keeps the folders themselves.
	private static void deleteFiles(File dir) {
		// listFiles returns null when the folder is missing or is not a directory, so there is
		// nothing to delete.
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				deleteFiles(file);
			} else {
				// The delete result is ignored; a file that cannot be deleted just stays.
				file.delete();
			}
		}
	}

	/**
	 * 当前时间戳, e.g. "20140501123045123"
	 */
	public static String getDate() {
		// A new formatter each call, because SimpleDateFormat is not thread-safe. Locale.US keeps
		// the 17 digits ASCII.
		return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date());
	}

	/**
	 * Bitmap 转为 PNG 字节(微信分享缩略图)
	 */
	public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			// Recycling is safe here because the PNG bytes are already in output.
			bmp.recycle();
		}
		return output.toByteArray();
	}

	/**
	 * 按字节长度截取字符串: a character above U+00FF (e.g. 汉字) counts as 2 bytes, others as 1, and
	 * no character is cut in half. bSubstring("ab新闻", 4) gives "ab新".
	 */
	public static String bSubstring(String s, int length) throws Exception {
		int bytes = 0;
		int i = 0;
		for (; i < s.length(); i++) {
			bytes += s.charAt(i) > 0xFF ? 2 : 1;
			// The loop stops at the character that overflows, and substring leaves it out. A
			// length of 0 or less gives "".
			if (bytes > length) {
				break;
			}
		}
		return s.substring(0, i);
	}

	/**
	 * The id a page passed as text, or null when it is missing or not a number.
	 */
	public static Long parseId(String s) {
		try {
			// Long.valueOf throws NumberFormatException for null as well, so a missing id also
			// gives null.
			return Long.valueOf(s);
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
