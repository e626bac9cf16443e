/*
 * Fetches one image for an ImageLoaderHolder, stores it on disk and decodes it into a Bitmap.
 * doInBackground builds a FileRequestData for the holder's URL. It downloads into the temp
 * directory only when the save directory lacks the file, then calls savaFileCache to scale,
 * optionally round, and move the result into the save directory. onPostExecute passes the decoded
 * bitmap to RequestDataListener, but only if the holder's ImageView still belongs to the holder's
 * position. mHolder is assigned in doInBackground, so isPotentialDownload and onPostExecute depend
 * on that call having run first.
 */
package com.raltetix.news.cixirb.common;

import android.content.Context;
import android.graphics.Bitmap;

import com.raltetix.news.cixirb.XiaoDingApplication;
import com.raltetix.news.cixirb.communication.DownloadAccessor;
import com.raltetix.news.cixirb.data.FileRequestData;

import java.io.File;

/*******************************************
 * 文件描述：获取图片的异步任务
 */
public class ImageLoaderTask extends PreReadTask<ImageLoaderHolder, Void, Bitmap> {

	/**
	 * Receives the finished bitmap together with the load listener and holder, so the implementer
	 * decides how to show it.
	 */
	public interface RequestDataListener {
		void requestData(ImageLoader.OnLoadListener onLoadListener, ImageLoaderHolder imageLoaderHolder, Bitmap bitmap);
	}

	private ImageLoaderHolder mHolder;
	private RequestDataListener mRequestDataListener;
	private Context mContext;
	private ImageLoader.OnLoadListener mOnLoadListener;
	/**
	 * Both directories are read from Setting's mutable statics when the task is constructed, so a
	 * later change to Setting does not reach an existing task unless doInBackground refreshes
	 * them.
	 */
	private String strSaveFilePath = Setting.PICTURE_PATH;
	private String strTempFilePath = Setting.PICTURE_TEMP;
	/**
	 * Zero means no corner rounding; any other value is passed to ImageUtil.roundCorner and
	 * saveBitmapToFile and also changes the save quality chosen in savaFileCache.
	 */
	private int mAngle = 0;

	public ImageLoaderTask(Context context, ImageLoader.OnLoadListener onLoadListener, String path,
			RequestDataListener dataListener, int angle) {
		mContext = context;
		mRequestDataListener = dataListener;
		mOnLoadListener = onLoadListener;
		this.mAngle = angle;
		// A null or empty path keeps the Setting default rather than clearing it.
		if (path != null && path.length() > 0)
			strSaveFilePath = path;
	}

	/**
	 * Returns true only while a holder is assigned, its view exists, and the view's tag is absent
	 * or equals the holder position; before doInBackground runs, mHolder is null and the result is
	 * false.
	 */
	public boolean isPotentialDownload() {
		try {
			// A non-Integer tag makes the cast throw, which the catch turns into false.
			return mHolder != null && mHolder.getImageView() != null
					&& (mHolder.getImageView().getTag() == null || mHolder.getPosition() == ((Integer) mHolder.getImageView().getTag()).intValue());
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return false;
	}
	
	/**
	 * 保存本地文件
	 * @param tempFilePath
	 * @param saveFilePath
	 * @param ScaleWidth
	 * @param ScaleHeight
	 * @return
	 */
	private boolean savaFileCache(String tempFilePath, String saveFilePath, int ScaleWidth, int ScaleHeight) {
		// The result of BitmapTool.isScreenScale selects the branch: when false and the angle is
		// zero, the temp file is moved unchanged; in every other case the image is rescaled to
		// ScaleWidth by ScaleHeight before saving.
		boolean flg = BitmapTool.isScreenScale(tempFilePath, ScaleWidth, ScaleHeight);
		boolean status = false;
		if (!flg) {
			if (mAngle != 0) {
		
				Bitmap bitmap = ImageUtil.roundCorner(new ImageScaling(ImageScaling.ImageScaleType.SCREEN_MAX).zoomPixelsToFile(
						tempFilePath, ScaleWidth, ScaleHeight), mAngle);
                
			
				if (bitmap == null)
					status= false;
				else {
	
				// Rounded images in this branch are saved with 100 as the last argument, while the
				// scaled branch below uses 80.
				status =ImageUtil.saveBitmapToFile(bitmap, saveFilePath,mAngle,100);
				
		    	     // Recycling releases the pixel memory of this intermediate bitmap, since only
		    	     // the saved file is decoded afterwards.
		    	     if (!bitmap.isRecycled()) {
						
	    	     	    bitmap.recycle();
	    	     	    bitmap = null;
			            System.gc();
	    	         }
		    	     
		    	     // The temp file is deleted only after a bitmap was produced, so a failed
		    	     // scale leaves it in place.
		    	     File f = new File(tempFilePath);
		    	     f.delete();
				}
			} else {
				// Without rounding, the downloaded file is moved into the cache and status reports
				// whether the move succeeded.
				status = ImageUtil.moveFileTempToCache(tempFilePath, saveFilePath);
			}
		} else{
	
			Bitmap bitmap;
			if (mAngle != 0) 	
			    bitmap = ImageUtil.roundCorner(new ImageScaling(ImageScaling.ImageScaleType.SCREEN_MAX).zoomPixelsToFile(tempFilePath, ScaleWidth, ScaleHeight), mAngle);
			else
			    bitmap = new ImageScaling(ImageScaling.ImageScaleType.SCREEN_MAX).zoomPixelsToFile(tempFilePath, ScaleWidth, ScaleHeight);
		   
			if ( bitmap == null) 
				status= false;
			else
			{
	
				if (mAngle != 0)
					status =ImageUtil.saveBitmapToFile(bitmap, saveFilePath,mAngle,80);
				else
					status = ImageUtil.saveBitmapToFile(bitmap, saveFilePath);
	
	    	     if (!bitmap.isRecycled()) {
	
	    	     	    bitmap.recycle();
	    	     	    bitmap = null;
	    	     	    System.gc();
	    	         }
	    	     
	    	     File f = new File(tempFilePath);
	    	     f.delete();
	    	     
			}
		}
		
		// Stays false whenever scaling returned null, which makes doInBackground skip decoding.
		return status;
	}

	protected Bitmap doInBackground(ImageLoaderHolder... params) {
		mHolder = params[0];

		Bitmap bitmapResult = null;

		// When the save directory is missing, both directories are read again from Setting after
		// XiaoDingApplication.startProgram(0), so any values that call stores there are picked up.
		if (strSaveFilePath == null || "".equals(strSaveFilePath)) {
			XiaoDingApplication.getInstance().startProgram(0);
			strSaveFilePath = Setting.PICTURE_PATH;
			strTempFilePath = Setting.PICTURE_TEMP;
		}

		// A null or empty URL skips all work and returns null.
		if (mHolder.getImageUrl() != null && mHolder.getImageUrl().length() > 0) {
			FileRequestData fileRequestData = new FileRequestData();
			fileRequestData.setRequestUrl(mHolder.getImageUrl());
			// The save and temp paths share the holder's image name and differ only in directory.
			fileRequestData.setSaveFilePath(strSaveFilePath + File.separator
					+ mHolder.getImageName());
			fileRequestData.setTempFilePath(strTempFilePath + File.separator
					+ mHolder.getImageName());

			boolean bFlg = true;
			File file = new File(strSaveFilePath, mHolder.getImageName());
			// An existing saved file skips the download, leaving bFlg true so the file is decoded
			// straight away.
			if (!file.exists()) {
                     
			    DownloadAccessor accessor = new DownloadAccessor(mContext);
			    
			    Boolean result =accessor.execute(fileRequestData);
	
			    // If the download fails or returns null, bFlg stays true, so decoding is still
			    // attempted on the save path.
			    if (result != null && result.booleanValue() == true)
			        bFlg = savaFileCache(fileRequestData.getTempFilePath(), fileRequestData.getSaveFilePath(), mHolder.getWidth(), mHolder.getHeight());
			}

			if (bFlg)
			    bitmapResult = BitmapTool.safeDecodeBimtapFile(fileRequestData.getSaveFilePath(), null);
		}

		return bitmapResult;
	}

	protected void onPostExecute(Bitmap result) {
	
		// Drops results for reused views: a holder at position 3 whose view now carries tag 5
		// delivers nothing.
		if (result != null && mHolder.getImageView() != null
				&& (mHolder.getImageView().getTag() == null || mHolder.getPosition() == ((Integer) mHolder.getImageView().getTag()))) {
			if (mRequestDataListener != null)
				mRequestDataListener.requestData(mOnLoadListener, mHolder, result);
		}

		cancel(true);
	}
}
