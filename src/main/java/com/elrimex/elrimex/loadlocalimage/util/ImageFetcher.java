/*
 * Produces a thumbnail bitmap for a MediaStore image. The inherited processBitmap hook turns its
 * data into a string id. The private overload then reads the EXIF orientation from the given file
 * path and decodes the MINI_KIND thumbnail twice: once for bounds, then with a sample size based
 * on picSize. It rotates the result when the orientation needs it. The cache lifecycle overrides
 * only forward to ImageResizer. mContext, set at construction, supplies the content resolver for
 * both thumbnail queries.
 */
package com.elrimex.elrimex.loadlocalimage.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Build;
import android.provider.MediaStore;

import java.io.IOException;

public class ImageFetcher extends ImageResizer {
    private static final String TAG = "ImageFetcher";
    private Context mContext;
    /**
     * Target edge used as both the required width and height when sampling. Only the single-size
     * constructor sets it, so it stays 0 after the width-and-height constructor.
     */
    private int picSize = 0;

    public ImageFetcher(Context context, int imageWidth, int imageHeight) {
        super(context, imageWidth, imageHeight);
        init(context);
    }

    public ImageFetcher(Context context, int imageSize) {
        super(context, imageSize);
        init(context);
        picSize = imageSize;
    }

    private void init(Context context) {
        mContext = context;
    }

    @Override
    protected void initDiskCacheInternal() {
        super.initDiskCacheInternal();
        initHttpDiskCache();
    }

    private void initHttpDiskCache() {
    }

    @Override
    protected void clearCacheInternal() {
        super.clearCacheInternal();

    }

    @Override
    protected void flushCacheInternal() {
        super.flushCacheInternal();

    }

    @Override
    protected void closeCacheInternal() {
        super.closeCacheInternal();

    }

    /**
     * data must parse as an int image id, or Integer.valueOf throws NumberFormatException. path
     * only feeds the EXIF lookup; if that read fails, the stack trace is printed and degree stays
     * 0, so the thumbnail comes back unrotated.
     */
    private Bitmap processBitmap(String data,String path) {
		Bitmap bitmap = null;
		ExifInterface exif = null;
		int degree = 0;
		try {
			exif = new ExifInterface(path);
		} catch (IOException e1) {
			
			e1.printStackTrace();
		}
		// Rotation is derived from the EXIF orientation tag, if the image has one
		if (exif != null && exif.getAttribute(ExifInterface.TAG_ORIENTATION) != null) {
			// Orientation tag 6 maps to 90 degrees, 3 to 180 and 8 to 270; any other value keeps
			// degree at 0.
			if (exif.getAttribute(ExifInterface.TAG_ORIENTATION)
					.equalsIgnoreCase("6"))
				degree = 90;
			else if (exif.getAttribute(ExifInterface.TAG_ORIENTATION)
					.equalsIgnoreCase("8"))
				degree = 270;
			else if (exif.getAttribute(ExifInterface.TAG_ORIENTATION)
					.equalsIgnoreCase("3"))
				degree = 180;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		if (degree == 0) {
			// The bounds-only pass returns no pixels but fills outWidth and outHeight, which the
			// sample-size calculation needs before the real decode below.
			options.inJustDecodeBounds = true;
			MediaStore.Images.Thumbnails.getThumbnail(mContext.getContentResolver(),
					Integer.valueOf(data), MediaStore.Images.Thumbnails.MINI_KIND, options);
			options.inSampleSize = calculateInSampleSize(options, picSize, picSize);
			options.inJustDecodeBounds = false;
			bitmap = MediaStore.Images.Thumbnails.getThumbnail(mContext.getContentResolver(),
					Integer.valueOf(data), MediaStore.Images.Thumbnails.MINI_KIND, options);
		} else {
			options.inJustDecodeBounds = true;
			MediaStore.Images.Thumbnails.getThumbnail(mContext.getContentResolver(),
					Integer.valueOf(data), MediaStore.Images.Thumbnails.MINI_KIND, options);
			options.inSampleSize = calculateInSampleSize(options, picSize, picSize);
			options.inJustDecodeBounds = false;
			Bitmap bmp = MediaStore.Images.Thumbnails.getThumbnail(mContext.getContentResolver(),
					Integer.valueOf(data), MediaStore.Images.Thumbnails.MINI_KIND, options);
			Matrix matrix = new Matrix();
			matrix.setRotate(degree);
			// Rotation copies the sampled thumbnail into a new bitmap; bmp is not recycled here. A
			// null thumbnail gives null, as in the unrotated branch.
			if (bmp != null)
				bitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),
						bmp.getHeight(), matrix, false);
		}
        return bitmap;
    }
	
	private int calculateSampleSize(BitmapFactory.Options options, int reqWidth,
	        int reqHeight) {
	    final int height = options.outHeight;
	    final int width = options.outWidth;
	    int inSampleSize = 1;

	    if (height > reqHeight || width > reqWidth) {
	        int heightRatio = (int) Math.floor((double) height / (double) reqHeight);
	        int widthRatio = (int) Math.floor((double) width / (double) reqWidth);

	        inSampleSize = heightRatio > widthRatio ? heightRatio : widthRatio;
	    }

	    return inSampleSize;
	}

	
	@Override
    protected Bitmap processBitmap(Object data,String path) {

        // String.valueOf turns an id such as Integer 42 into "42" for the overload to parse back;
        // a null data becomes "null" and fails that parse.
        return processBitmap(String.valueOf(data),path);
    }

    public boolean downloadUrlToStream(String urlString) {

        return true;
    }

    public static void disableConnectionReuseIfNecessary() {
        // Setting http.keepAlive to false is process-wide, so it affects every later HTTP
        // connection; from FROYO on the call does nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            System.setProperty("http.keepAlive", "false");
        }
    }

}
