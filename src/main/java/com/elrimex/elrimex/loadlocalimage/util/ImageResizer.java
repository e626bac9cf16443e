package com.elrimex.elrimex.loadlocalimage.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Base of ImageFetcher: the sample-size rule and the cache hooks that ImageFetcher extends; this
 * class keeps no cache of its own.
 */
public abstract class ImageResizer {
    /**
     * Both sizes are unused here. Subclasses chain to this constructor.
     */
    public ImageResizer(Context context, int imageWidth, int imageHeight) {
    }

    public ImageResizer(Context context, int imageSize) {
        this(context, imageSize, imageSize);
    }

    /**
     * These cache hooks do nothing here. Subclasses override the ones they need.
     */
    protected void initDiskCacheInternal() {
    }

    protected void clearCacheInternal() {
    }

    protected void flushCacheInternal() {
    }

    protected void closeCacheInternal() {
    }

    protected abstract Bitmap processBitmap(Object data, String path);

    /**
     * The largest power of two that keeps both sides at or above the requested size, e.g.
     * 2048x1536 for 500x500 gives 2. Images within bounds get 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            // Testing halves means a doubling is taken only if both sides still exceed the request
            // after it. For 2048x1536 at size 4, 512x384 would fall below 500, so the loop stops
            // at 2.
            while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }
}
