/*
 * Static file helpers: taking the file name out of a URL, copying one file to a path whose folders
 * are created on the way, and building random lowercase alphanumeric strings.
 */
package com.raltetix.news.cixirb.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;

/**
 * 文件工具
 */
public class FileUtil {

	private static final String RANDOM_CHARS = "abcdefghijklmnopqrstuvwxyz0123456789";

	/**
	 * 由地址取文件名: the part after the last '/', without the query, so
	 * "http://host/a/b.jpg?w=100" gives "b.jpg". A name without '/' stays as it is.
	 */
	public static String getFileFullNameByUrl(String url) {
		if (url == null) {
			return "";
		}
		String name = url;
		// The query is cut first, so a '/' inside it cannot move the split point.
		int query = name.indexOf('?');
		if (query != -1) {
			name = name.substring(0, query);
		}
		// lastIndexOf gives -1 when there is no '/', so +1 keeps the whole name; a URL ending in
		// '/' gives "".
		return name.substring(name.lastIndexOf('/') + 1);
	}

	/**
	 * 复制文件, creating the target folder; false when the copy fails.
	 */
	public static boolean copyFile(File src, File dst) {
		InputStream in = null;
		OutputStream out = null;
		try {
			File parent = dst.getParentFile();
			if (parent != null) {
				// The mkdirs result is not checked; if the folder still does not exist, opening
				// the output stream throws and the method returns false.
				parent.mkdirs();
			}
			in = new FileInputStream(src);
			// An existing dst is overwritten, not appended to.
			out = new FileOutputStream(dst);
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 随机字符串(小写字母和数字)
	 */
	public static String getRandomString(int length) {
		// Each character is drawn uniformly from 36, so length 6 gives 36^6 possible strings.
		// Length 0 gives "", and a negative length makes the StringBuilder constructor throw.
		Random random = new Random();
		StringBuilder sb = new StringBuilder(length);
		for (int i = 0; i < length; i++) {
			sb.append(RANDOM_CHARS.charAt(random.nextInt(RANDOM_CHARS.length())));
		}
		return sb.toString();
	}
}
