package com.raltetix.news.cixirb.common;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.raltetix.news.cixirb.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具
 */
public class ImageUtil {

	/**
	 * 默认头像
	 */
	public static int getDefaultAvatar() {
		return R.drawable.default_avatar;
	}

	/**
	 * 按角度旋转图片(转角); null stays null and 0 returns the bitmap itself.
	 */
	public static Bitmap roundCorner(Bitmap bitmap, int angle) {
		if (bitmap == null || angle == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		// An angle of 90 or 270 swaps width and height.
		matrix.setRotate(angle);
		// The source bitmap is not recycled; the caller still holds both.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	public static boolean saveBitmapToFile(Bitmap bitmap, String path) {
		// Quality 80 applies to JPEG only; PNG ignores it.
		return save(bitmap, path, 80);
	}

	/**
	 * The bitmap has already been turned by roundCorner(bitmap, angle), so the angle is not
	 * applied again here.
	 */
	public static boolean saveBitmapToFile(Bitmap bitmap, String path, int angle, int quality) {
		return save(bitmap, path, quality);
	}

	// PNG for ".png" names, JPEG otherwise.
	private static boolean save(Bitmap bitmap, String path, int quality) {
		File file = new File(path);
		if (file.getParentFile() != null) {
			// A failed mkdirs shows up as an IOException when opening the stream, so the method
			// returns false.
			file.getParentFile().mkdirs();
		}
		// The extension test ignores case, so ".PNG" also gives PNG.
		Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png")
				? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			return bitmap.compress(format, quality, out);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 临时文件移入缓存目录; false leaves the temp file in place.
	 */
	public static boolean moveFileTempToCache(String tempPath, String cachePath) {
		File temp = new File(tempPath);
		File cache = new File(cachePath);
		if (cache.getParentFile() != null) {
			cache.getParentFile().mkdirs();
		}
		// renameTo can fail, for example across file systems, so the copy below is the fallback.
		if (temp.renameTo(cache)) {
			return true;
		}
		if (FileUtil.copyFile(temp, cache)) {
			// The temp file is removed only after a complete copy.
			temp.delete();
			return true;
		}
		return false;
	}
}
