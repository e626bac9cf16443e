/*
 * Decodes an image that is already on disk in an AsyncTask and hands it to RequestDataListener on
 * the main thread. The constructor used picks the source file. The three-argument form treats the
 * holder's image URL as a file path. The four-argument form reads the holder's image name from a
 * save directory. onPostExecute delivers only when the view still matches the holder's position.
 */
package com.raltetix.news.cixirb.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import java.io.File;

/*******************************************
 * 文件描述：图片异步加载任务类
 */
public class ImageLoaderTaskFile extends AsyncTask<ImageLoaderHolder, Void, Bitmap> {

	public interface RequestDataListener {
		void requestData(ImageLoader.OnLoadListener onLoadListener, ImageLoaderHolder imageLoaderHolder, Bitmap bitmap);
	}

	private ImageLoaderHolder mHolder;
	private RequestDataListener mRequestDataListener;
	private Context mContext;
	private ImageLoader.OnLoadListener mOnLoadListener;
	private String strSaveFilePath = Setting.PICTURE_PATH;
	/**
	 * A value of 1, set only by the three-argument constructor, selects decoding the URL field as
	 * a path.
	 */
	private int tag = 0;

	public ImageLoaderTaskFile(Context context, ImageLoader.OnLoadListener onLoadListener, RequestDataListener dataListener) {
		mContext = context;
		mRequestDataListener = dataListener;
		mOnLoadListener = onLoadListener;
		tag = 1;
	}

	public ImageLoaderTaskFile(Context context, ImageLoader.OnLoadListener onLoadListener, String path, RequestDataListener dataListener) {
		mContext = context;
		mRequestDataListener = dataListener;
		mOnLoadListener = onLoadListener;
		// A null or empty path keeps Setting.PICTURE_PATH.
		if (path != null && path.length() > 0)
			strSaveFilePath = path;
	}

	protected Bitmap doInBackground(ImageLoaderHolder... params) {
		mHolder = params[0];

		Bitmap bitmapResult = null;

		if (tag == 1) {
			bitmapResult = BitmapTool.safeDecodeBimtapFile(mHolder.getImageUrl(), null);
		} else {
			// The non-empty URL check guards this mode even though the URL is not used to build
			// the path.
			if (mHolder.getImageUrl() != null && mHolder.getImageUrl().length() > 0)
				bitmapResult = BitmapTool.safeDecodeBimtapFile(strSaveFilePath + File.separator + mHolder.getImageName(), null);
		}

		return bitmapResult;
	}

	protected void onPostExecute(Bitmap result) {

		// A null result short-circuits before mHolder is touched, and a tag other than null or the
		// holder's position means the view now shows another row.
		if (result != null && mHolder.getImageView() != null
				&& (mHolder.getImageView().getTag() == null || mHolder.getPosition() == ((Integer) mHolder.getImageView().getTag()))) {
			if (mRequestDataListener != null)
				mRequestDataListener.requestData(mOnLoadListener, mHolder, result);
		}

		cancel(true);
	}
}
