/*
 * Loads a MediaStore micro thumbnail for the holder's icon id in an AsyncTask, rotating it when
 * the holder has a non-zero angle. onPostExecute hands the bitmap to RequestDataListener only if
 * the ImageView still belongs to the holder's position. mHolder is set in doInBackground and read
 * again in onPostExecute.
 */
package com.raltetix.news.cixirb.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.provider.MediaStore;

/*******************************************
 * 文件描述：图片本地加载任务
 */
public class ImageLoaderTaskLocalFile extends AsyncTask<ImageLoaderHolder, Void, Bitmap> {

	public interface RequestDataListener {
		void requestData(ImageLoader.OnLoadListener onLoadListener, ImageLoaderHolder imageLoaderHolder, Bitmap bitmap);
	}

	private ImageLoaderHolder mHolder;
	private RequestDataListener mRequestDataListener;
	private Context mContext;
	private ImageLoader.OnLoadListener mOnLoadListener;

	public ImageLoaderTaskLocalFile(Context context, ImageLoader.OnLoadListener onLoadListener, RequestDataListener dataListener) {
		mContext = context;
		mRequestDataListener = dataListener;
		mOnLoadListener = onLoadListener;
	}

	protected Bitmap doInBackground(ImageLoaderHolder... params) {
		mHolder = params[0];

		Bitmap bitmap = null;
		// A null holder yields a null bitmap, and onPostExecute then exits on the null result
		// before dereferencing mHolder.
		if (mHolder != null) {
			if(mHolder.getAngle() == 0)
			    bitmap = MediaStore.Images.Thumbnails.getThumbnail(mContext.getContentResolver(), mHolder.getIconId(),MediaStore.Images.Thumbnails.MICRO_KIND, new BitmapFactory.Options());
			else{
				Bitmap bmp = MediaStore.Images.Thumbnails.getThumbnail(mContext.getContentResolver(), mHolder.getIconId(),MediaStore.Images.Thumbnails.MICRO_KIND, new BitmapFactory.Options());
				// Rotating by the holder's angle swaps width and height for 90 or 270 degrees: a
				// 120 by 80 thumbnail becomes 80 by 120.
				Matrix matrix = new Matrix();
		        matrix.setRotate(mHolder.getAngle());
		        // A missing thumbnail leaves the result null instead of passing null to
		        // createBitmap.
		        if (bmp != null)
		            bitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, false);
			}
		}

		return bitmap;
	}

	protected void onPostExecute(Bitmap result) {

		// Delivers only when the view's tag is absent or equals the holder's position, so rows
		// recycled by a list do not receive another row's image.
		if (result != null && mHolder.getImageView() != null
				&& (mHolder.getImageView().getTag() == null || mHolder.getPosition() == ((Integer) mHolder.getImageView().getTag()))) {
			if (mRequestDataListener != null)
				mRequestDataListener.requestData(mOnLoadListener, mHolder, result);
		}

		cancel(true);
	}
}
