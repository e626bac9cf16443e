package com.raltetix.news.cixirb.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/*******************************************
 * 文件描述：按比例缩放图片
 */
public class ImageScaling {

	public static enum ImageScaleType {
		// 不超过给定的宽高(屏幕)
		SCREEN_MAX
	}

	private ImageScaleType mScaleType = ImageScaleType.SCREEN_MAX;

	public ImageScaling() {
	}

	public ImageScaling(ImageScaleType scaleType) {
		mScaleType = scaleType;
	}

	/**
	 * 按比例缩放到 width x height 之内, e.g. 200x100 into 720x1280 gives 720x360.
	 */
	public Bitmap resizeImage(Bitmap bitmap, int width, int height) {
		// The smaller ratio keeps the aspect and fits both bounds. It also enlarges a bitmap
		// smaller than the box.
		float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
		// Math.max keeps each side at least 1 px even when a bound is 0.
		int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
		int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
		return Bitmap.createScaledBitmap(bitmap, w, h, true);
	}

	/**
	 * 读取图片文件并缩小到 width x height 之内(SCREEN_MAX); null when the file cannot be decoded.
	 */
	public Bitmap zoomPixelsToFile(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// Reads only the size. On failure outWidth and outHeight are set to -1, which the check
		// below turns into null.
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		// Power-of-two sampling down to no less than twice the target, then an exact scale.
		int sample = 1;
		// 4000x3000 into 480x320 gives sample 4 (1000x750), then the exact scale gives 427x320.
		while (options.outWidth / (sample * 2) >= width * 2 && options.outHeight / (sample * 2) >= height * 2) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapTool.safeDecodeBimtapFile(path, options);
		if (bitmap == null) {
			return null;
		}
		if (mScaleType == ImageScaleType.SCREEN_MAX && (bitmap.getWidth() > width || bitmap.getHeight() > height)) {
			Bitmap scaled = resizeImage(bitmap, width, height);
			// createScaledBitmap may return the same bitmap when the size is unchanged. Recycling
			// it then would break the result.
			if (scaled != bitmap) {
				bitmap.recycle();
			}
			return scaled;
		}
		return bitmap;
	}
}
