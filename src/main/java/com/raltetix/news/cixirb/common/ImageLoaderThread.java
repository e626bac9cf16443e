/*
 * Loads images without the asynchronous, recycling or caching modes of ImageLoader, preferring a
 * locally stored variant whose file name is the original name prefixed with "middle". A name
 * already carrying the prefix, or one with no such file, goes to the parent loadImage. Otherwise
 * an in-memory hit or the decoded file is delivered.
 */
package com.raltetix.news.cixirb.common;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

public class ImageLoaderThread extends ImageLoader {

	public ImageLoaderThread(Context context) {
		super(context, Asynchronism.OFF, AutoRecycled.OFF, ImageCache.CacheType.OFF);
	}

	@Override
	public void loadImage(ImageLoaderHolder imageLoaderHolder, ImageLoader.OnLoadListener onLoadListener) {
		// Names that already start with the prefix are not prefixed again.
		if (imageLoaderHolder.getImageName().startsWith("middle")) {
			super.loadImage(imageLoaderHolder, onLoadListener);
		} else {
			// For an image named a.jpg this gives middlea.jpg in Setting.PICTURE_PATH.
			String middleFileName = "middle".concat(imageLoaderHolder.getImageName());
			// The memory lookup uses the unprefixed name, and the listener fetches the bitmap
			// again by the same key.
			Bitmap cacheBitmap = mImageCache.getBitmapFromCache(imageLoaderHolder.getImageName());
			if (cacheBitmap != null) {
				if (onLoadListener != null)
					onLoadListener.onLoad(imageLoaderHolder.getImageView(), mImageCache.getBitmapFromCache(imageLoaderHolder.getImageName()));

			} else {
				File cacheFile = null;
				cacheFile = new File(Setting.PICTURE_PATH, middleFileName);
				if (BitmapTool.doesExisted(cacheFile)) {
					// A zero-length file is deleted and nothing is delivered on this call; a later
					// call finds no file and falls through to the parent loader.
					if (cacheFile.length() > 0) {
						Bitmap cacheFileBitmap = BitmapTool.safeDecodeBimtapFile(cacheFile.getPath(), null);
						reloadBitmapData(onLoadListener, imageLoaderHolder, cacheFileBitmap);
					} else {
						cacheFile.delete();
					}
				} else {
					super.loadImage(imageLoaderHolder, onLoadListener);
				}

				
			}
		}
	}
}
