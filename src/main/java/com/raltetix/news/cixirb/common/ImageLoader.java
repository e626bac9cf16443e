/*
 * Loads bitmaps for ImageLoaderHolder requests, trying in order: the ImageCache, a file at the
 * holder's image url, a saved file in the save directory, and a network download. The download
 * runs only when the load-image setting is on or Wi-Fi is up. Every source ends in
 * reloadBitmapData, which caches the bitmap and hands the cached copy to the OnLoadListener.
 * Download tasks are registered by image name in PotentialTaskCache, so a repeat request starts no
 * second download and a cache hit can cancel a pending one.
 */
package com.raltetix.news.cixirb.common;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.widget.ImageView;

import com.raltetix.news.cixirb.activity.BaseFragmentActivity;

import java.io.File;
import java.io.IOException;

public class ImageLoader {


	
	public static enum Asynchronism {
		ON, OFF
	};

	public static interface OnLoadListener {
		public void onLoad(ImageView imageView, Bitmap bitmap);
	}
	
	private Asynchronism mAsynchronism = Asynchronism.ON;
	private AutoRecycled mAutoRecycled = AutoRecycled.OFF;
	/**
	 * Zero means the screen is not yet measured; executeImageDownload then fills both fields from
	 * the display metrics on first use, unless setScaleWidth stored a nonzero width first.
	 */
	private int ScaleWidth = 0;
	private int ScaleHeight = Integer.MAX_VALUE;
	


	public static enum AutoRecycled {
		ON, OFF
	};

	public Context mContext;

	public ImageCache mImageCache = null;
	private PotentialTaskCache mPotentialTaskCache = null;
	/**
	 * Stamped on each holder and copied to the static PreReadTask.eSystime, so with several
	 * loaders the last setESystime or defaultESystime call wins.
	 */
	private String mSystime = CommonUtil.getDate();

	public ImageLoader(Context context) {
		init(context);
	}
	
	public ImageLoader(Context context, Asynchronism asyn) {
		init(context);
		
		mAsynchronism = asyn;
	}

	public ImageLoader(Context context, Asynchronism asyn, AutoRecycled autoRecycled, ImageCache.CacheType cacheType) {
		init(context, cacheType);
		
		mAsynchronism = asyn;
		mAutoRecycled = autoRecycled;
	}

	/**
	 * The one- and two-argument constructors pass no cache type, so their cache keeps the OFF
	 * default and stores only in the soft tier.
	 */
	private void init(Context context, ImageCache.CacheType... cacheType) {
		if(cacheType != null && cacheType.length > 0){
			mImageCache = new ImageCache(cacheType[0]);
		} else {
			mImageCache = new ImageCache();
		}
		mPotentialTaskCache = new PotentialTaskCache();
		mContext = context;
		setESystime();
	}

	public void setESystime() {
		PreReadTask.eSystime = mSystime;
	}

	public void defaultESystime() {
		mSystime = CommonUtil.getDate();
		PreReadTask.eSystime = mSystime;
	}

	public void loadImage(ImageLoaderHolder holder_img, OnLoadListener onLoadListener) {
		this.loadImage(holder_img, Setting.PICTURE_PATH, onLoadListener);
	}
	public void loadImage(ImageLoaderHolder holder, OnLoadListener onLoadListener, int angle) {
		this.loadImage(holder, Setting.PICTURE_PATH, onLoadListener,angle);
	}
	/**
	 * Returns with no callback when saveFilePath is null. On a cache hit the listener runs
	 * synchronously on the calling thread, and any pending download for the same name is
	 * cancelled.
	 */
	public void loadImage(ImageLoaderHolder holder_img, String saveFilePath, OnLoadListener onLoadListener) {
		if (saveFilePath == null) {
			return;
		}
		if(mAutoRecycled == AutoRecycled.ON){
			mImageCache.resetPurgeTimer();
		}
		holder_img.setSystime(mSystime);
		Bitmap hasBitmap = mImageCache
				.getBitmapFromCache(holder_img.getImageName());
		if (hasBitmap != null) {
			cancelPotentialDownload(holder_img);
			if (onLoadListener != null) {
				onLoadListener.onLoad(holder_img.getImageView(), mImageCache
						.getBitmapFromCache(holder_img.getImageName()));
			}
		} else {

			
			// The holder's image url is first treated as a local path; if a file exists there,
			// ImageLoaderTaskFile decodes it and the save directory is never checked.
			File picfile = new File(holder_img.getImageUrl());
			if(picfile.exists()){
				executeLocalImageFile(holder_img, onLoadListener);
			}else{
				File file = new File(saveFilePath, holder_img.getImageName());
				if (BitmapTool.doesExisted(file)) {
					if (mAsynchronism == Asynchronism.ON) {
						executeImageDownloadFile(holder_img, onLoadListener, saveFilePath);
					} else {
						// In synchronous mode the saved file is decoded on the calling thread; a
						// zero-length file is deleted and this request gets no callback.
						if (file.length() > 0) {
							Bitmap bitmap = BitmapTool.safeDecodeBimtapFile(file.getPath(), null);
							reloadBitmapData(onLoadListener, holder_img, bitmap);
						} else {
							file.delete();
						}
					}
				} else {
					executeImageDownload(holder_img, onLoadListener, saveFilePath,0);
				}
			
			} 
		}
	}
	
	
	
	
	/**
	 * Same sequence as the three-argument overload, except that the angle is passed only to the
	 * network download path.
	 */
	public void loadImage(ImageLoaderHolder holder_img, String saveFilePath, OnLoadListener onLoadListener,int angle) {
		if (saveFilePath == null) {
			return;
		}
		if(mAutoRecycled == AutoRecycled.ON){
			mImageCache.resetPurgeTimer();
		}
		holder_img.setSystime(mSystime);
		Bitmap hasBitmap = mImageCache.getBitmapFromCache(holder_img.getImageName());
		if (hasBitmap != null) {
			cancelPotentialDownload(holder_img);
			if (onLoadListener != null) {
				onLoadListener.onLoad(holder_img.getImageView(), mImageCache
						.getBitmapFromCache(holder_img.getImageName()));
			}
		} else {

			
			File picfile = new File(holder_img.getImageUrl());
			if(picfile.exists()){
				executeLocalImageFile(holder_img, onLoadListener);
			}else{
				File file = new File(saveFilePath, holder_img.getImageName());
				if (BitmapTool.doesExisted(file)) {
					if (mAsynchronism == Asynchronism.ON) {
						executeImageDownloadFile(holder_img, onLoadListener, saveFilePath);
					} else {
						if (file.length() > 0) {
							Bitmap bitmap = BitmapTool.safeDecodeBimtapFile(file.getPath(), null);
							reloadBitmapData(onLoadListener, holder_img, bitmap);
						} else {
							file.delete();
						}
					}
				} else {
					executeImageDownload(holder_img, onLoadListener, saveFilePath,angle);
				}
			
			} 
		}
	}
	
	/**
	 * Keys the cache by the icon id as a string and reads only the holder's local path through
	 * ImageLoaderTaskLocalFile; if that file is missing, nothing loads and the listener is never
	 * called.
	 */
	public void loadIconImage(ImageLoaderHolder holder, OnLoadListener onLoadListener) {
		if(mAutoRecycled == AutoRecycled.ON){
			mImageCache.resetPurgeTimer();
		}
		holder.setSystime(mSystime);
		Bitmap hasBitmap = mImageCache.getBitmapFromCache(
				String.valueOf(holder.getIconId()));
		if (hasBitmap != null) {
			cancelPotentialDownload(holder);
			if (onLoadListener != null) {
				onLoadListener.onLoad(holder.getImageView(), mImageCache.getBitmapFromCache(
				String.valueOf(holder.getIconId())));
			}
		} else {
			File file = new File(holder.getLocalPath());
			if (BitmapTool.doesExisted(file)) {
				executeImageDownloadFile(holder, onLoadListener);

			}
		}
	}

	/**
	 * Caches and delivers only when a listener is given. A null bitmap is not stored, so the
	 * listener gets whatever the cache already holds for that name, possibly null.
	 */
	public void reloadBitmapData(OnLoadListener onLoadListener,
			ImageLoaderHolder holder, Bitmap bitmap) {
		if (onLoadListener != null) {
			mImageCache.addBitmapToCache(holder.getImageName(), bitmap);

			onLoadListener.onLoad(holder.getImageView(), mImageCache.getBitmapFromCache(
					holder.getImageName()));
		}
		
	}

	
	
	/**
	 * Unlike ImageLoaderTask, the file tasks started here are not registered in
	 * PotentialTaskCache, so cancelPotentialDownload cannot stop them.
	 */
	public void executeImageDownloadFile(ImageLoaderHolder holder,
			OnLoadListener onLoadListener, String path) {
		ImageLoaderTaskFile imageLoaderTask = new ImageLoaderTaskFile(mContext, onLoadListener, path,
				new ImageLoaderTaskFile.RequestDataListener() {
					
					public void requestData(OnLoadListener onLoadListener,
							ImageLoaderHolder holder, Bitmap bitmap) {
						reloadBitmapData(onLoadListener, holder, bitmap);
					}
				});
		imageLoaderTask.execute(holder);
	}
	
	public void executeLocalImageFile(ImageLoaderHolder holder,OnLoadListener onLoadListener){
		ImageLoaderTaskFile imageLoaderTask = new ImageLoaderTaskFile(mContext, onLoadListener,
				new ImageLoaderTaskFile.RequestDataListener() {
					
					public void requestData(OnLoadListener onLoadListener,
							ImageLoaderHolder holder, Bitmap bitmap) {
						reloadBitmapData(onLoadListener, holder, bitmap);
					}
				});
		imageLoaderTask.execute(holder);
	
	}

	/**
	 * This overload uses ImageLoaderTaskLocalFile, which loadIconImage relies on for the holder's
	 * local path.
	 */
	public void executeImageDownloadFile(ImageLoaderHolder holder,
			OnLoadListener onLoadListener) {
		ImageLoaderTaskLocalFile imageLoaderTask = new ImageLoaderTaskLocalFile(mContext, onLoadListener,
				new ImageLoaderTaskLocalFile.RequestDataListener() {
					
					public void requestData(OnLoadListener onLoadListener,
							ImageLoaderHolder holder, Bitmap bitmap) {
						reloadBitmapData(onLoadListener, holder, bitmap);
					}
				});
		imageLoaderTask.execute(holder);
	}

	/**
	 * Returns with no callback when downloading is not allowed. The task is registered before
	 * execute, so a second request for the same name arriving meanwhile finds it through
	 * isPotentialDownload and is skipped.
	 */
	private void executeImageDownload(ImageLoaderHolder holder,
			OnLoadListener onLoadListener, String path,int angle) {
		if(BaseFragmentActivity.mApplication.mAppContent.isLoadImgTurn() || isWifi()){
			if(ScaleWidth == 0){
				DisplayMetrics dm=new DisplayMetrics();
				WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
				wm.getDefaultDisplay().getMetrics(dm);
				ScaleWidth = dm.widthPixels;
				ScaleHeight = dm.heightPixels;
			}
			if (!isPotentialDownload(holder)) {
				holder.setWidth(ScaleWidth);
				holder.setHeight(ScaleHeight);
				ImageLoaderTask imageLoaderTask = new ImageLoaderTask(mContext, onLoadListener,
						path, new ImageLoaderTask.RequestDataListener() {
	
							public void requestData(OnLoadListener onLoadListener,
									ImageLoaderHolder holder, Bitmap bitmap) {
								reloadBitmapData(onLoadListener, holder, bitmap);
							}
						},angle);
				mPotentialTaskCache.addImageLoaderTask(holder.getImageName(),
						imageLoaderTask);
				imageLoaderTask.execute(holder);
			}
		}
	}
	
	/**
	 * A Wi-Fi link that is still connecting counts too, so a download may start before the link is
	 * up.
	 */
	private boolean isWifi() {
		ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(
		          Context.CONNECTIVITY_SERVICE);
		 
		NetworkInfo.State wifiState =  connectivityManager.getNetworkInfo(
		          ConnectivityManager.TYPE_WIFI ).getState();
		 
		if ( wifiState.equals( NetworkInfo.State.CONNECTED ) || wifiState.equals( NetworkInfo.State.CONNECTING ) ) {
		   return true;
		} else {
		    return false;
		}
	}


	/**
	 * cancel(true) also interrupts the task's worker thread if it is running; an unknown or
	 * already cancelled task is left alone.
	 */
	public void cancelPotentialDownload(String strImageName) {
		ImageLoaderTask imageLoaderTask = mPotentialTaskCache
				.getImageLoaderTask(strImageName);
		if (imageLoaderTask != null) {
			if (!imageLoaderTask.isCancelled()) {
				imageLoaderTask.cancel(true);
			}
		}
	}

	private void cancelPotentialDownload(ImageLoaderHolder holder) {
		ImageLoaderTask imageLoaderTask = mPotentialTaskCache
				.getImageLoaderTask(holder.getImageName());
		if (imageLoaderTask != null) {
			if (!imageLoaderTask.isCancelled()) {
				imageLoaderTask.cancel(true);
			}
		}
	}

	/**
	 * A task counts as in flight only if it exists, is not cancelled and itself reports
	 * isPotentialDownload.
	 */
	private boolean isPotentialDownload(ImageLoaderHolder holder) {
		ImageLoaderTask imageLoaderTask = mPotentialTaskCache
				.getImageLoaderTask(holder.getImageName());
		if (imageLoaderTask != null) {
			if (!imageLoaderTask.isCancelled()
					&& imageLoaderTask.isPotentialDownload()) {
				return true;
			}
		}
		return false;
	}
	public void clearCache() {
		mImageCache.clearCache();
	}
	public void setScaleWidth(int ScaleWidth){
		this.ScaleWidth = ScaleWidth;
	}
	public void setScaleHeight(int ScaleHeight){
		this.ScaleHeight = ScaleHeight;
	}
	/**
	 * Loads a MediaStore micro thumbnail synchronously on the calling thread. The holder's image
	 * url must be a numeric MediaStore image id; any other value makes Integer.valueOf throw
	 * NumberFormatException.
	 */
	public void loadImage(ContentResolver contentResolver,ImageLoaderHolder holder_img, OnLoadListener onLoadListener){
		if(mAutoRecycled == AutoRecycled.ON){
			mImageCache.resetPurgeTimer();
		}
		holder_img.setSystime(mSystime);
		Bitmap hasBitmap = mImageCache.getBitmapFromCache(holder_img.getImageName());
		if (hasBitmap != null) {
			Log.e("hasBitmap != null", "hasBitmap != null");
			cancelPotentialDownload(holder_img);
			if (onLoadListener != null) {
				onLoadListener.onLoad(holder_img.getImageView(), mImageCache
						.getBitmapFromCache(holder_img.getImageName()));
			}
		}else{
			
			
			ExifInterface exif = null;
			int angle = 0;
			// An unreadable EXIF source is only logged and leaves the angle at 0.
			try {
				exif = new ExifInterface(holder_img.getLocalBigPicPath());
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			// map the EXIF orientation value to a rotation angle
			if(exif != null){
				 // Orientation values 6, 3 and 8 map to 90, 180 and 270 degrees; any other value
				 // leaves the image unrotated.
				 if("6".equalsIgnoreCase(exif.getAttribute(ExifInterface.TAG_ORIENTATION))){
					 angle = 90;
				 } else if("8".equalsIgnoreCase(exif.getAttribute(ExifInterface.TAG_ORIENTATION))){
					 angle = 270;
				 } else if("3".equalsIgnoreCase(exif.getAttribute(ExifInterface.TAG_ORIENTATION))){
					 angle = 180;
				 }
			}
		    
		    Bitmap bitmap = null;
		    // A 90 or 270 degree rotation swaps the width and height of the result. A missing
		    // thumbnail leaves the bitmap null, which reloadBitmapData then handles as for any
		    // null bitmap.
		    if(angle == 0){
				bitmap = MediaStore.Images.Thumbnails.getThumbnail( contentResolver, Integer.valueOf(holder_img.getImageUrl()), MediaStore.Images.Thumbnails.MICRO_KIND, new BitmapFactory.Options() );
		    }else{
		    	Log.e("angle==", "" + angle);
		    	Bitmap bmp = MediaStore.Images.Thumbnails.getThumbnail( contentResolver, Integer.valueOf(holder_img.getImageUrl()), MediaStore.Images.Thumbnails.MICRO_KIND, new BitmapFactory.Options() );
		    	Matrix matrix = new Matrix(); 
		    	matrix.setRotate(angle);
		    	if (bmp != null)
		    		bitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, false);   
		    }
			reloadBitmapData(onLoadListener, holder_img, bitmap);
		}
	}
	
}
