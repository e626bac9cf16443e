/*
 * Application object that sets up state shared by all activities. onCreate stores the instance
 * behind getInstance, configures the image library, installs a crash handler and creates the
 * AppContent. startProgram later fills the static Setting screen sizes and storage paths.
 * finishProgram closes the tracked activities, cleans files and kills the process.
 */
package com.raltetix.news.cixirb;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.raltetix.news.cixirb.activity.LoadingActivity;
import com.raltetix.news.cixirb.common.AppContent;
import com.raltetix.news.cixirb.common.CommonUtil;
import com.raltetix.news.cixirb.common.Setting;
import com.raltetix.news.cixirb.database.DatabaseHelper;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class XiaoDingApplication extends Application {

	/**
	 * Set in onCreate, so getInstance returns null until the application has been created.
	 */
	private static XiaoDingApplication instance;

	/**
	 * finishProgram finishes each activity in this list, or its parent when one is hosted inside
	 * another.
	 */
	public List<Activity> mActivityList = new ArrayList<Activity>();
	public NotificationManager mNotificationManager;
	public final static int mNotificationId = 1;
	public Notification mNotification;
	public DatabaseHelper mDatabaseHelper;

	public boolean stepMain = false;

	public int returnActivity;

	public void setReturnActivity(int returnActivity) {
		this.returnActivity = returnActivity;
	}

	public boolean isHomeKeyDown = false;
	public boolean getNewData = false; // 是否有新数据
	public AppContent mAppContent;

	public static XiaoDingApplication getInstance() {
		return instance;
	}

	/**
	 * Creates the helper on the first call and returns the same one afterwards, so callers share
	 * one helper.
	 */
	public DatabaseHelper getDatabaseHelper() {
		if (mDatabaseHelper == null) {
			mDatabaseHelper = new DatabaseHelper(this);
		}
		return mDatabaseHelper;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		initImageLoader(this);
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable ex) {
				// Crashes whose message mentions the push service class or a read-only database
				// write reach empty branches and are swallowed. Any other throwable prints its
				// trace, runs finishProgram and requests LoadingActivity with the "flag" extra set
				// to true.
				if (ex != null && ex.getMessage() != null
						&& ex.getMessage().contains("com.baidu.android.pushservice.PushService")) {

				} else if (ex != null && ex.getMessage() != null
						&& ex.getMessage().contains("error code 8: attempt to write a readonly database")) {

				} else {
					ex.printStackTrace();
					finishProgram();
					Intent intent = new Intent(XiaoDingApplication.this, LoadingActivity.class);
					// NEW_TASK is required because the intent is started from the application
					// context rather than from an activity.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("flag", true);
					startActivity(intent);
				}

			}
		});

		mAppContent = new AppContent(this);
		mAppContent.setmLoctionCityId(1049);

	}

	/**
	 * With external storage mounted, most paths go under a hidden "." plus package directory; for
	 * package p, PICTURE_PATH becomes <external>/.p/pic. Without it, only type 0 assigns paths
	 * under the internal data directory, and other types keep the previous values. Type 0 also
	 * deletes temp files and the cache.
	 */
	public void startProgram(int type) {

		Setting.DISPLAY_HEIGHT = getResources().getDisplayMetrics().heightPixels;
		Setting.DISPLAY_WIDTH = getResources().getDisplayMetrics().widthPixels;
		Setting.STATUS_BAR_HEIGHT = getStatusBarHeight();
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			Setting.PICTURE_TEMP = Environment.getExternalStorageDirectory().getPath() + "/." + getPackageName()
					+ "/tmp";
			Setting.PICTURE_PATH = Environment.getExternalStorageDirectory().getPath() + "/." + getPackageName()
					+ "/pic";
			Setting.PICTURE_SAVE = Environment.getExternalStorageDirectory().getPath() + "/dcim" + "/save";
			Setting.APK_SAVE = Environment.getExternalStorageDirectory().getPath() + "/." + getPackageName() + "/apk";
			Setting.ADV_PICTURE_SAVE = Environment.getExternalStorageDirectory().getPath() + "/." + getPackageName()
					+ "/adv";
			Setting.POST_PICTURE_TEMP = Environment.getExternalStorageDirectory().getPath() + "/." + getPackageName()
					+ "/tmp/post";
			Setting.REPLY_PICTURE_TEMP = Environment.getExternalStorageDirectory().getPath() + "/." + getPackageName()
					+ "/tmp/reply";
			Setting.SMALL_PICTURE_TEMP = Environment.getExternalStorageDirectory().getPath() + "/." + getPackageName()
					+ "/tmp/tmp";
			Setting.POST_PHOTO_TEMP = Environment.getExternalStorageDirectory().getPath() + "/." + getPackageName()
					+ "/tmp/uphoto";
			Setting.POST_PHOTO_PATH = Environment.getExternalStorageDirectory().getPath() + "/." + getPackageName()
					+ "/tmp/pic";
		} else if (type == 0) {
			// The leading "/." segment does not change which directory the path names.
			Setting.PICTURE_TEMP = "/." + Environment.getDataDirectory().getPath() + "/data/" + getPackageName()
					+ "/tmp";
			Setting.PICTURE_PATH = "/." + Environment.getDataDirectory().getPath() + "/data/" + getPackageName()
					+ "/pic";
			Setting.PICTURE_SAVE = Environment.getDataDirectory().getPath() + "/data/" + getPackageName() + "/save";
			Setting.APK_SAVE = "/." + Environment.getDataDirectory().getPath() + "/data/" + getPackageName() + "/apk";
			Setting.ADV_PICTURE_SAVE = "/." + Environment.getDataDirectory().getPath() + "/data/" + getPackageName()
					+ "/adv";
			Setting.POST_PICTURE_TEMP = "/." + Environment.getDataDirectory().getPath() + "/data/" + getPackageName()
					+ "/tmp/post";
			Setting.REPLY_PICTURE_TEMP = "/." + Environment.getDataDirectory().getPath() + "/data/" + getPackageName()
					+ "/tmp/reply";
			Setting.SMALL_PICTURE_TEMP = "/." + Environment.getDataDirectory().getPath() + "/data/" + getPackageName()
					+ "/tmp/tmp";
			Setting.POST_PHOTO_TEMP = "/." + Environment.getDataDirectory().getPath() + "/data/" + getPackageName()
					+ "/tmp/uphoto";
			Setting.POST_PHOTO_PATH = "/." + Environment.getDataDirectory().getPath() + "/data/" + getPackageName()
					+ "/tmp/pic";
		}

		if (type == 0) {
			// 清理临时文件和缓存
			CommonUtil.deleteAllTempFile();
			CommonUtil.cleanCacheFile();
		}
	}

	/**
	 * 结束所有activity进程
	 */
	public void finishProgram() {
		for (Activity activity : mActivityList) {
			if (activity.getParent() == null) {
				activity.finish();
			} else {
				activity.getParent().finish();
			}
		}
		// Cancels notification 1 only when both the manager and a notification have been set.
		if (mNotificationManager != null && mNotification != null) {
			mNotificationManager.cancel(mNotificationId);
		}
		// 清理临时文件和缓存
		CommonUtil.deleteAllTempFile();
		CommonUtil.cleanCacheFile();
		System.gc();
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * Looks up the status bar dimension id by reflection on the platform's internal R$dimen class
	 * and converts it to pixels. Any failure returns 0.
	 */
	private int getStatusBarHeight() {
		int statusBarHeight = 0;
		try {
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object o = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(o).toString());
			statusBarHeight = getResources().getDimensionPixelSize(x);
		} catch (Exception e) {
			// height unavailable, fall back to 0
		}
		return statusBarHeight;
	}

	public NotificationManager getNotificationManager() {
		if (null == mNotificationManager) {
			mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		}
		return mNotificationManager;
	}

	public static void initImageLoader(Context context) {
		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
		// NORM_PRIORITY is 5, so loader threads run at priority 3.
		config.threadPriority(Thread.NORM_PRIORITY - 2);
		config.denyCacheImageMultipleSizesInMemory();
		// Disk cache files are named by the MD5 hash of the image URI.
		config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
		// 50 * 1024 * 1024 = 52,428,800 bytes.
		config.diskCacheSize(50 * 1024 * 1024); // 50 Mb
		// LIFO serves the newest requests first, so rows just scrolled into view load before older
		// ones.
		config.tasksProcessingOrder(QueueProcessingType.LIFO);
		ImageLoader.getInstance().init(config.build());
	}
}
