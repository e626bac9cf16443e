/*
 * Two-tier bitmap cache: a small access-ordered map of strong references per instance overflows
 * into a static map of soft references shared by every instance. Lookups try the strong tier
 * first, then the soft tier. resetPurgeTimer schedules clearCache to run five seconds after its
 * most recent call.
 */
package com.raltetix.news.cixirb.common;

import android.graphics.Bitmap;
import android.os.Handler;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ImageCache {

	/**
	 * With the default OFF, addBitmapToCache writes straight to the soft tier and the strong tier
	 * stays empty.
	 */
	private CacheType mCacheType = CacheType.OFF;
	
	private static final int MAX_ENTRIES_SOFT = 10;
	private static final int DELAY_BEFORE_PURGE = 5 * 1000;
	private static final int MAX_ENTRIES = 4;

	private static final ConcurrentHashMap<String, SoftReference<Bitmap>> sSoftBitmapCache = 
			new ConcurrentHashMap<String, SoftReference<Bitmap>>(
					MAX_ENTRIES_SOFT);

	/**
	 * Access order (the true argument) makes the eldest entry the least recently used; with the
	 * limit of 4, putting a fifth bitmap moves that entry to the soft map.
	 */
	private final HashMap<String, Bitmap> sHardBitmapCache = new LinkedHashMap<String, Bitmap>(
			MAX_ENTRIES / 2, 0.75f, true) {

		private static final long serialVersionUID = 1L;

		// entries evicted from the hard cache move to the soft cache
		@Override
		protected boolean removeEldestEntry(
				Map.Entry<String, Bitmap> eldest) {
			if (size() > MAX_ENTRIES) {
				sSoftBitmapCache.put(eldest.getKey(), new SoftReference<Bitmap>(
						eldest.getValue()));
				return true;
			}
			return false;
		}
	};

	/**
	 * Bound to the Looper of the constructing thread, so an ImageCache must be created on a thread
	 * that has one.
	 */
	private final Handler purgeHandler = new Handler();

	private final Runnable purger = new Runnable() {
		public void run() {
			clearCache();
		}
	};

	public static enum CacheType {
		ON, OFF
	};

	public ImageCache(){
		
	}
	
	public ImageCache(CacheType cacheType){
		mCacheType = cacheType;
	}
	
	public void addBitmapToCache(String fileName, Bitmap bitmap) {
		if (bitmap != null) {
			if(mCacheType == CacheType.ON){
				synchronized (sHardBitmapCache) {
					sHardBitmapCache.put(fileName, bitmap);
				}
			} else {
				sSoftBitmapCache.put(fileName, new SoftReference<Bitmap>(bitmap));
			}
		}
	}

	public Bitmap getBitmapFromCache(String url) {
		String fileName = FileUtil.getFileFullNameByUrl(url);
		
		synchronized (sHardBitmapCache) {
			final Bitmap bitmap = sHardBitmapCache.get(fileName);
			if (bitmap != null) {
				// Removing and re-putting moves the hit to the most recently used end.
				sHardBitmapCache.remove(fileName);
				sHardBitmapCache.put(fileName, bitmap);
				return bitmap;
			}
		}

		SoftReference<Bitmap> bitmapReference = sSoftBitmapCache.get(fileName);
		if (bitmapReference != null) {
			final Bitmap bitmap = bitmapReference.get();
			if (bitmap != null) {
				return bitmap;
			} else {
				// Drops entries whose bitmap the garbage collector has already reclaimed.
				sSoftBitmapCache.remove(fileName);
			}
		}

		return null;
	}

	/**
	 * The soft map is static, so this empties that tier for every instance.
	 */
	public void clearCache() {
		sHardBitmapCache.clear();
		sSoftBitmapCache.clear();
	}

	public void resetPurgeTimer() {
		purgeHandler.removeCallbacks(purger);
		purgeHandler.postDelayed(purger, DELAY_BEFORE_PURGE);
	}

}
