package com.elrimex.elrimex.loadlocalimage.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes images sampled down to a requested size. Subclasses supply processBitmap and may extend
 * the cache hooks; this class keeps no cache of its own.
 */
public class ImageResizer {
    protected int mImageWidth;
    protected int mImageHeight;

    public ImageResizer(Context context, int imageWidth, int imageHeight) {
        mImageWidth = imageWidth;
        mImageHeight = imageHeight;
    }

    public ImageResizer(Context context, int imageSize) {
        this(context, imageSize, imageSize);
    }

    protected void initDiskCacheInternal() {
    }

    protected void clearCacheInternal() {
    }

    protected void flushCacheInternal() {
    }

    protected void closeCacheInternal() {
    }

    /**
     * Decodes the file at path sampled to about mImageWidth x mImageHeight; data is not used here.
     */
    protected Bitmap processBitmap(Object data, String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateInSampleSize(options, mImageWidth, mImageHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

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
            while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }
}
