/*
 * Decodes image files into downsampled Bitmaps, and reads image bounds to pick a sample size.
 * relizeBitmap and the scaleBitmap methods decode through safeDecodeBimtapFile, which opens the
 * file itself and retries with a larger sample size after an OutOfMemoryError. scaleBitmapPixels
 * sizes its sample through machScale and computeInitialSampleSize, while change and relizeBitmap
 * apply fixed rules on image size. charge passes the result of change through zoomImage. The
 * doesExisted overloads treat null paths, empty paths and absent files alike as missing.
 */
package com.raltetix.news.cixirb.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Matrix;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class BitmapTool {

	/**
	 * Decodes once at 1/10 scale only to measure the image, then decodes the file again with a
	 * sample size chosen from that preview. Height and width must both pass a threshold pair to
	 * climb a step. For example, a 500 by 350 preview passes 150/100, 300/200 and 450/300 but not
	 * 600/400, so the second decode uses inSampleSize 30. A failed first decode returns null
	 * without a second attempt.
	 */
	public final static Bitmap change(String url) {
		Options options = new Options();
		options.inSampleSize = 10;
		Bitmap bitmap = BitmapFactory.decodeFile(url, options);
		if (bitmap == null) {
			return null;
		} else if (bitmap.getHeight() > 150 && bitmap.getWidth() > 100) {
			if (bitmap.getHeight() > 300 && bitmap.getWidth() > 200) {
				if (bitmap.getHeight() > 450 && bitmap.getWidth() > 300) {
					if (bitmap.getHeight() > 600 && bitmap.getWidth() > 400) {
						if (bitmap.getHeight() > 750 && bitmap.getWidth() > 500) {
							if (bitmap.getHeight() > 900
									&& bitmap.getWidth() > 600) {
								options.inSampleSize = 60;
								return bitmap = BitmapFactory.decodeFile(url,
										options);
							} else {
								options.inSampleSize = 50;
								return bitmap = BitmapFactory.decodeFile(url,
										options);
							}
						} else {
							options.inSampleSize = 40;
							return bitmap = BitmapFactory
									.decodeFile(url, options);
						}
					} else {
						options.inSampleSize = 30;
						return bitmap = BitmapFactory.decodeFile(url, options);
					}
				} else {
					options.inSampleSize = 20;
					return bitmap = BitmapFactory.decodeFile(url, options);
				}
			} else {
				options.inSampleSize = 10;
				return bitmap = BitmapFactory.decodeFile(url, options);
			}
		} else {
			options.inSampleSize = 1;
			return bitmap = BitmapFactory.decodeFile(url, options);
		}
	}

	/**
	 * Passes the bitmap's own width and height to zoomImage, so sx and sy are both 1 and the
	 * result keeps the size change produced; a null from change is returned as is.
	 */
	public final static Bitmap charge(String url) {
		Bitmap bitmap = BitmapTool.change(url);
		if (bitmap != null) {
			int sWidth = bitmap.getWidth();
			int sHeigth = bitmap.getHeight();
			bitmap = zoomImage(bitmap, sWidth, sHeigth);
		}
		return bitmap;

	}

	/**
	 * Each scale factor is target size over current size, so a target equal to the current size
	 * gives 1; filtering is on when resampling. bgimage must be non-null with nonzero width and
	 * height.
	 */
	public final static Bitmap zoomImage(Bitmap bgimage, int newWidth,
			int newHeight) {
		// 获取这个图片的宽和高
		int width = bgimage.getWidth();
		int height = bgimage.getHeight();
		// 创建操作图片用的matrix对象
		Matrix matrix = new Matrix();
		// 计算缩放比例
		float sx = ((float) newWidth / width);
		float sy = ((float) newHeight / height);
		// 设置缩放比例
		matrix.postScale(sx, sy);
		// 建立新的bitmap，其内容是对原bitmap的缩放后的图
		Bitmap bitmap = Bitmap.createBitmap(bgimage, 0, 0, width, height,
				matrix, true);
		return bitmap;
	}

	public final static Bitmap relizeBitmap(String uri) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// This pass fills only outWidth and outHeight and decodes no pixels, so the flag is
		// cleared again before the real decode.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(uri, opts);
		opts.inJustDecodeBounds = false;
		int w = opts.outWidth;
		int h = opts.outHeight;
		int size = 0;
		// The sample size is the longer side divided by 100, truncated: 1200 by 800 gives 12, and
		// any image under 100 pixels on its longer side gives 0, which is raised to 1 below.
		if (h > w) {
			size = (int) (h / 100f);
		} else {
			size = (int) (w / 100f);
		}
		if (size <= 0)
			size = 1;
		opts.inSampleSize = size;
		return safeDecodeBimtapFile(uri, opts);
	}

	public final static Bitmap loadScaleBitmap(String imgPath) {
		return scaleBitmap(imgPath);
	}

	/**
	 * A value of -1 for either limit means no limit. lowerBound is the smallest factor that keeps
	 * the pixel count within maxNumOfPixels, and upperBound is the largest factor that keeps both
	 * sides at least minSideLength. For scaleBitmap on a 2000 by 3000 image, lowerBound is
	 * ceil(sqrt(6,000,000 / 60,000)) = 10 and upperBound is min(10, 15) = 10, so 10 is returned.
	 */
	private final static int computeInitialSampleSize(Options options,
			int minSideLength, int maxNumOfPixels) {
		final double w = options.outWidth;
		final double h = options.outHeight;

		final int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math
				.sqrt(w * h / maxNumOfPixels));
		final int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(Math
				.floor(w / minSideLength), Math.floor(h / minSideLength));

		if (upperBound < lowerBound) {
			// return the larger one when there is no overlapping zone.
			return lowerBound;
		}

		if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
			return 1;
		} else if (minSideLength == -1) {
			return lowerBound;
		} else {
			return upperBound;
		}
	}

	/**
	 * Rounds the initial size up to a power of two when it is 128 or less, otherwise up to a
	 * multiple of 8; for example 10 becomes 16 and 130 becomes 136. A failure to open or read the
	 * file is only logged, and the size is then computed from whatever bounds options holds.
	 */
	public final static int machScale(String imgPath, int minSideLength,
			int maxNumOfPixels) {

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		try {
			InputStream ins = new FileInputStream(imgPath);
			BitmapFactory.decodeStream(ins, null, options);
			ins.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}

		int initialSize = BitmapTool.computeInitialSampleSize(options,
				minSideLength, maxNumOfPixels);

		int roundedSize;
		if (initialSize <= 128) {
			roundedSize = 1;
			while (roundedSize < initialSize) {
				roundedSize <<= 1;
			}
		} else {
			roundedSize = (initialSize + 7) / 8 * 8;
		}

		return roundedSize;
	}

	/**
	 * Returns true when either side exceeds the screen. For example, 1080 by 1920 against 720 by
	 * 1280 gives ceil(1.5) = 2, so true; an image that fits exactly gives 1, so false.
	 */
	public final static boolean isScreenScale(String imgPath, int screenWidth,
			int screenHgight) {

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		try {
			InputStream ins = new FileInputStream(imgPath);
			BitmapFactory.decodeStream(ins, null, options);
			ins.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}

		double w = options.outWidth;
		double h = options.outHeight;

		final int initialSize = (int) Math.ceil(Math.max(w / screenWidth, h
				/ screenHgight));

		return initialSize > 1;
	}

	public final static Bitmap scaleBitmap(String uri) {
		return scaleBitmapPixels(uri, 200, 300);
	}

	/**
	 * width serves as the minimum side and width times height as the pixel cap, so scaleBitmap's
	 * 200 and 300 allow at most 60,000 pixels.
	 */
	public final static Bitmap scaleBitmapPixels(String uri, int width,
			int height) {
		if (!doesExisted(uri)) {
			return null;
		}
		final BitmapFactory.Options options = new BitmapFactory.Options();

		// Calculate inSampleSize
		options.inSampleSize = machScale(uri, width, width * height);

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		options.inDither = false;
		options.inPurgeable = true;

		return safeDecodeBimtapFile(uri, options);
	}

	public final static Bitmap scaleBitmapPixels(String uri,
			Options options) {
		
		if (!doesExisted(uri)) {
			return null;
		}
		return safeDecodeBimtapFile(uri, options);
	}

	/**
	 * A null opts means default options with sample size 1, but only after the file is confirmed
	 * to exist. Decoding is tried at most five times. A missing file ends the loop at once and
	 * returns null.
	 */
	public final static Bitmap safeDecodeBimtapFile(String filePath,
			Options opts) {
		Bitmap bitmap = null;
		if (opts == null) {
			if (!doesExisted(filePath)) {
				return bitmap;
			}

			opts = new Options();
			opts.inSampleSize = 1;
		}
		int i = 0;
		FileInputStream ins = null;
		// retry with a doubled sample size after running out of memory
		while (i < 5) {
			try {
				ins = new FileInputStream(filePath);
				bitmap = BitmapFactory.decodeStream(ins, null, opts);
				try {
					ins.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			} catch (OutOfMemoryError ex) {
				ex.printStackTrace();
				// The caller's Options object is changed in place. From a start of 1, the retries
				// run at 2, 4, 8 and 16, and after five failures null is returned.
				opts.inSampleSize *= 2;
				try {
					ins.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				i++;
			} catch (FileNotFoundException ex) {
				break;
			}
		}
		return bitmap;
	}

	public final static boolean doesExisted(File file) {
		return file != null && file.exists();
	}

	/**
	 * A null or empty path counts as missing without touching the file system.
	 */
	public final static boolean doesExisted(String filepath) {
		if (TextUtils.isEmpty(filepath)) {
			return false;
		}

		return doesExisted(new File(filepath));
	}

	/**
	 * If either part is null or empty the file counts as missing; otherwise the file name is
	 * resolved inside the directory.
	 */
	public final static boolean doesExisted(String fileDirectory,
			String fileNmae) {
		if (TextUtils.isEmpty(fileDirectory) || TextUtils.isEmpty(fileNmae)) {
			return false;
		}

		return doesExisted(new File(fileDirectory, fileNmae));
	}

}
