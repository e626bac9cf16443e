/*
 * Serves as the base activity for the app. It records each instance in the application's activity
 * list, listens for the Home key while resumed, and drives a one-shot AMap location request. A fix
 * is stored in the application's content, and a background task then looks up the city id over the
 * network, tags the push client and optionally reports app-open details. The task then tells the
 * registered LocationRefreshListener code 1 with the place description, or code 2 on failure. The
 * isBlack and submitOpenAppFlg flags are set before each request and reset to true and false when
 * it ends. It also downloads an update APK with a progress notification and opens the installer
 * only for an archive signed like this app.
 */
package com.raltetix.news.cixirb.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.raltetix.news.cixirb.R;
import com.raltetix.news.cixirb.XiaoDingApplication;
import com.raltetix.news.cixirb.common.LogUtil;
import com.raltetix.news.cixirb.common.Setting;
import com.raltetix.news.cixirb.communication.ApiAccessor;
import com.raltetix.news.cixirb.communication.ApkAccessor;
import com.raltetix.news.cixirb.communication.DownloadAccessor;
import com.raltetix.news.cixirb.data.FileRequestData;
import com.raltetix.news.cixirb.data.GetCityIdRequestData;
import com.raltetix.news.cixirb.data.GetCityIdResponseData;
import com.raltetix.news.cixirb.data.PostOpenAppRequestData;
import com.raltetix.news.cixirb.database.DatabaseHelper;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.baidu.mobstat.StatService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.Tag;

import java.io.File;
import java.util.Arrays;

/**
 * 定位
 *
 */
public class BaseFragmentActivity extends FragmentActivity implements AMapLocationListener{
	/**
	 * Static and reassigned by every onCreate, so all subclasses share one application reference;
	 * it is null until the first instance is created.
	 */
	public static XiaoDingApplication mApplication;
	protected FragmentManager mFragmentManager;
	/**
	 * Static, so all instances share one location proxy; getAddress creates it lazily, and
	 * stopLocation destroys it and sets it back to null after each answer.
	 */
	private static LocationManagerProxy aMapLocManager = null;
	/**
	 * Set by the receiver when the Home key closes system dialogs, so the next onRestart refreshes
	 * the location.
	 */
	private boolean isReloadGPS = false;
	private boolean submitOpenAppFlg = false;
	/**
	 * When false, the listener is not told the outcome of the current request; each finished
	 * attempt sets it back to true.
	 */
	private boolean isBlack = true;
	private LocationRefreshListener mOnLocationRefreshListener;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication = XiaoDingApplication.getInstance();
		mApplication.mActivityList.add(this);
	}
	@Override
	protected void onResume() {
		// Registered here and unregistered in onPause, so the receiver is active only while the
		// activity is resumed; the two calls must stay paired or unregisterReceiver throws.
		registerReceiver(this.mHomeKeyEventReceiver,new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
		//百度统计
		StatService.onResume(this);
		
		super.onResume();
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		// Coming back from the background clears the application-wide Home flag that the receiver
		// sets.
		XiaoDingApplication.getInstance().isHomeKeyDown = false;
		if(isReloadGPS == true){
			isReloadGPS = false;
			// Relocates silently: isBlack false keeps the listener from hearing the outcome, while
			// the open-app report is still sent.
			getAddress(false,true);
		}
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
	@Override
	protected void onPause() {
		unregisterReceiver(this.mHomeKeyEventReceiver);
		//百度统计
		StatService.onPause(this);
		super.onPause();
	}
	@Override
	protected void onDestroy() {
		mApplication.mActivityList.remove(this);
		super.onDestroy();
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	private BroadcastReceiver mHomeKeyEventReceiver = new BroadcastReceiver(){
		String SYSTEM_REASON = "reason";
		String SYSTEM_HOME_KEY = "homekey";
		String SYSTEM_HOME_KEY_LONG = "recentapps";

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				String reason = intent.getStringExtra(SYSTEM_REASON);
				// The "reason" extra carries "homekey" for a Home press and "recentapps" for the
				// recent-apps key; only the first one sets flags.
				if(TextUtils.equals(reason,SYSTEM_HOME_KEY)){
					//按home键
					isReloadGPS = true;
					XiaoDingApplication.getInstance().isHomeKeyDown = true;
				}else if(TextUtils.equals(reason,SYSTEM_HOME_KEY_LONG)){
					//长按home键
				}
			}
		}
	};
	public interface LocationRefreshListener{
		void onLocationRefresh(int code,String message);
	}
	
	
	public void onLocationChanged(Location location) {
		LogUtil.e("Override===","onLocationChanged");
	}
	public void onProviderDisabled(String provider) {
		LogUtil.e("Override===","onProviderDisabled");
	}
	public void onProviderEnabled(String provider) {
		LogUtil.e("Override===","onProviderEnabled");
	}
	public void onStatusChanged(String provider, int status, Bundle extras) {
		LogUtil.e("Override===","onStatusChanged");
	}
	/**
	 * Handles the AMap answer. On a fix it stores longitude, latitude and the extras' "desc" text,
	 * in that argument order, saves the city name and starts GetCityIdTask with the city name and
	 * desc. On null it reports failure and resets the flags itself. The finally block always stops
	 * location, so updates end after the first answer.
	 */
	public void onLocationChanged(AMapLocation location) {
		try{
			// 定位成功回调信息，设置相关消息
			if(location!=null){
				Double geoLat = location.getLatitude();
				Double geoLng = location.getLongitude();
				String desc ="";
				Bundle locBundle = location.getExtras();
				if(locBundle != null){
					desc = locBundle.getString("desc");
				}
				//---接收返回值(lon,lat,desc)
				mApplication.mAppContent.setLocationInfo(String.valueOf(geoLng),String.valueOf(geoLat),desc);
				mApplication.mAppContent.setmLoctionCityName(location.getCity());
				//---获取区域id
				new GetCityIdTask().execute(mApplication.mAppContent.getmLoctionCityName(),desc);
			}else{
				//---定位失败时，不继续执行
				if(isBlack && mOnLocationRefreshListener != null){
					mOnLocationRefreshListener.onLocationRefresh(2,"");
				}
				isBlack = true;
				submitOpenAppFlg = false;
			}
		}finally{
			stopLocation();
		}
	}
	public DatabaseHelper getHelper() {
		return mApplication.getDatabaseHelper();
	}
	//isBlack既为isBack  false定位失败时不执行任何操作
	public void getAddress(boolean _isBlack,boolean _isSubmitOpenApp){
		// Sets both flags and then requests a location; the one-argument form leaves isBlack as it
		// is.
		submitOpenAppFlg = _isSubmitOpenApp;
		isBlack = _isBlack;
		getAddress();
	}
	public void getAddress(boolean _isSubmitOpenApp){
		submitOpenAppFlg = _isSubmitOpenApp;
		getAddress();
	}
	private class GetCityIdTask extends AsyncTask<String,Void,Boolean>{
		private String cityname = "";
		private String desc = "";
		@Override
		protected Boolean doInBackground(String... params) {
			cityname = params[0];
			desc = params[1];
			// Only the network check decides the result; a null city response still returns true.
			Boolean b = false;
			if(isNetWork()){
				getCity();
				if(submitOpenAppFlg){
					submitOpenApp();
				}
				b = true;
			}
			return b;
		}
		@Override
		protected void onPostExecute(Boolean result) {
			try{
				if(result){
					if(isBlack && mOnLocationRefreshListener != null){
						mOnLocationRefreshListener.onLocationRefresh(1, desc);
					}
				}else{
					if(isBlack && mOnLocationRefreshListener != null){
						mOnLocationRefreshListener.onLocationRefresh(2, "");
					}
				}
			}finally{
				submitOpenAppFlg = false;
				isBlack = true;
			}
		}
		private void getCity() {
			ApiAccessor apiAccessor = new ApiAccessor(BaseFragmentActivity.this);
			GetCityIdRequestData requestData = new GetCityIdRequestData();
			requestData.setCityName(cityname);
			
			GetCityIdResponseData responseData = (GetCityIdResponseData) apiAccessor.execute(requestData);
			// On a null response the stored city id and push tag stay as they were. The tag is the
			// fixed prefix plus the id, and any failure while setting it is ignored.
			if(responseData != null){
				mApplication.mAppContent.setmLoctionCityId(responseData.getId());
				try{
					Tag tag = new Tag();
					tag.setName("15403-"+responseData.getId());
					PushManager.getInstance().setTag(BaseFragmentActivity.this, new Tag[] { tag });
				}catch(Exception e){
					;
				}
			}
		}
		//---submitOpenApp
		private void submitOpenApp(){
			TelephonyManager tm = (TelephonyManager)BaseFragmentActivity.this.getSystemService(Context.TELEPHONY_SERVICE);
			PostOpenAppRequestData requestData = new PostOpenAppRequestData();
			// Longitude goes to GPS_X and latitude to GPS_Y. Either is left unset when its stored
			// string is empty, and any other non-numeric value makes parseFloat throw.
			if(!"".equals(mApplication.mAppContent.getmLoctionLon())){requestData.setGPS_X(Float.parseFloat(mApplication.mAppContent.getmLoctionLon()));}
			if(!"".equals(mApplication.mAppContent.getmLoctionLat())){requestData.setGPS_Y(Float.parseFloat(mApplication.mAppContent.getmLoctionLat()));}
			requestData.setPhoneNumber(mApplication.mAppContent.getPhoneNum());
			requestData.setDeviceName(Build.MODEL);
			requestData.setOsVer(Build.VERSION.RELEASE);
			requestData.setAppVer(getResources().getString(R.string.version_name));
			requestData.setDeviceKey(tm.getDeviceId());
			// Example: a 720 by 1280 display gives "720*1280".
			requestData.setScreenPoint(String.valueOf(Setting.DISPLAY_WIDTH).concat("*").concat(String.valueOf(Setting.DISPLAY_HEIGHT)));
			new ApiAccessor(BaseFragmentActivity.this,1).execute(requestData);
		}
	}
	/**
	 * Returns false only when mobile info exists, mobile is neither connected nor connecting, and
	 * Wi-Fi is also neither. Missing mobile info or any exception leaves it true.
	 */
	private boolean isNetWork(){
		boolean result = true;
		
		try{
		    ConnectivityManager connectivityManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
            android.net.NetworkInfo.State mobile =  null;
            android.net.NetworkInfo mobNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (mobNetInfo !=null){
            	mobile =  connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
            }
            
            NetworkInfo.State wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
            if(mobile == null){
            	;
            }else if(mobile.equals(android.net.NetworkInfo.State.CONNECTED) || mobile.equals(android.net.NetworkInfo.State.CONNECTING)){
            	;
            }else if(wifi.equals(android.net.NetworkInfo.State.CONNECTED) || wifi.equals(android.net.NetworkInfo.State.CONNECTING)){
            	;
            }else{
            	result = false;
            }
		}catch(Exception e){
			;
		}
		return result;
	}
	/**
	 * With the GPS provider enabled, it asks AMap for location with GPS on, and if there is no
	 * network it reports code 2 at once (when isBlack is set and a listener exists) while the
	 * request stays active. Without GPS, it asks with GPS off when a network is present, and
	 * otherwise goes straight to the null-location path so the listener hears of the failure.
	 */
	public void getAddress() {
		if (aMapLocManager == null) {
			aMapLocManager = LocationManagerProxy.getInstance(this);
		}
		LocationManager lm = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
		boolean isOpenGPS = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
		
		if(isOpenGPS){
			aMapLocManager.setGpsEnable(true);
			aMapLocManager.requestLocationData("lbs", 2000, 10, this);
			if(!isNetWork() && isBlack && mOnLocationRefreshListener != null){
				//---无网络时
				mOnLocationRefreshListener.onLocationRefresh(2,"");
			}
		}else{
			if(isNetWork()){
				aMapLocManager.setGpsEnable(false);
				aMapLocManager.requestLocationData("lbs", 2000, 10, this);
			}else{
				onLocationChanged((AMapLocation)null);
			}
		}
	}
	//更新文件Task
	private class UpdateTask extends AsyncTask<String,Integer,File>{

		@Override
		protected void onPreExecute() {
			//设置进度条
			BaseFragmentActivity.mApplication.mNotificationManager = (NotificationManager) BaseFragmentActivity.this.getSystemService(Context.NOTIFICATION_SERVICE);
			// Creates the shared notification with id 1 showing 0 of 100. onProgressUpdate and
			// setNotification reuse the same application fields and id, so they replace one
			// another.
			BaseFragmentActivity.mApplication.mNotification = new Notification(R.drawable.ic_launcher, BaseFragmentActivity.this.getString(R.string.notify_title, 0), System.currentTimeMillis());
			BaseFragmentActivity.mApplication.mNotification.flags = Notification.FLAG_NO_CLEAR;
			BaseFragmentActivity.mApplication.mNotification.contentView=new RemoteViews(BaseFragmentActivity.this.getPackageName(), R.layout.notification_layout);
			Intent notificationIntent = new Intent(BaseFragmentActivity.this, MenuFragmentActivity.class);
			BaseFragmentActivity.mApplication.mNotification.contentIntent = PendingIntent.getActivity(BaseFragmentActivity.this, 0, notificationIntent, 0);
			BaseFragmentActivity.mApplication.mNotification.contentView.setTextViewText(R.id.notify_text, BaseFragmentActivity.this.getString(R.string.notify_content, 0));
			BaseFragmentActivity.mApplication.mNotification.contentView.setProgressBar(R.id.notify_pb, 100, 0, false);
			BaseFragmentActivity.mApplication.mNotificationManager.notify(1, BaseFragmentActivity.mApplication.mNotification);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			
			BaseFragmentActivity.mApplication.mNotification.contentView.setTextViewText(R.id.notify_text, BaseFragmentActivity.this.getString(R.string.notify_content, values[0]));
			BaseFragmentActivity.mApplication.mNotification.contentView.setProgressBar(R.id.notify_pb, 100, values[0], false);
			BaseFragmentActivity.mApplication.mNotificationManager.notify(1, BaseFragmentActivity.mApplication.mNotification);
		}

		@Override
		protected void onPostExecute(File result) {
			if (result != null) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(result), "application/vnd.android.package-archive");
				BaseFragmentActivity.this.startActivity(intent);
			}
			// The notification is cancelled and the program finished whether or not the installer
			// was started.
			BaseFragmentActivity.mApplication.mNotificationManager.cancel(1);
			//结束程序关闭所有栈内Activity
			BaseFragmentActivity.mApplication.finishProgram();
		}

		@Override
		protected File doInBackground(String... params) {
			FileRequestData requestData = new FileRequestData();
			requestData.setRequestUrl(params[0]);
			requestData.setTempFilePath(Setting.APK_SAVE + File.separator + "update.apk.tmp");
			requestData.setSaveFilePath(Setting.APK_SAVE + File.separator + "update.apk");
			ApkAccessor apkAccessor = new ApkAccessor(BaseFragmentActivity.this);
			apkAccessor.setInterval(2000);
			apkAccessor.setOnProgressListener(new DownloadAccessor.OnProgressListener() {
				public void onProgress(DownloadAccessor.DownloadProgress progress) {
					// Converts bytes to a whole percent in long arithmetic before the int cast;
					// for example, 512 of 2048 gives 25.
					UpdateTask.this.publishProgress((int) (progress.progress * 100L / progress.total));
				}
			});
			Boolean result = apkAccessor.execute(requestData);
			// Sets the bar to 100 once the download returns, whatever the outcome.
			publishProgress(100);
			if (result != null && result) {
				File file = new File(requestData.getSaveFilePath());
				File tempFile = new File(requestData.getTempFilePath());
				file.getParentFile().mkdirs();
				// The download goes to the temp name and is renamed to update.apk only after
				// success. An archive whose signatures don't match this app's is deleted, and the
				// task yields null.
				result = tempFile.renameTo(file);
				if (result && !isSignedLikeThisApp(file)) {
					file.delete();
					result = false;
				}
			}
			return (result != null && result) ? new File(Setting.APK_SAVE, "update.apk") : null;
		}
		
	}
	public void updateApk(String url){
		new UpdateTask().execute(url);
	}
	private boolean isSignedLikeThisApp(File apk){
		PackageManager pm = getPackageManager();
		// Returns false when the archive cannot be parsed, carries no signatures, or this
		// package's info cannot be read. Otherwise the two signature arrays must match element by
		// element and in the same order.
		PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
			return false;
		}
		try {
			PackageInfo own = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			return own.signatures != null && Arrays.equals(own.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	//---新建通知
	public void setNotification(){
		BaseFragmentActivity.mApplication.mNotificationManager = (NotificationManager) BaseFragmentActivity.this.getSystemService(Context.NOTIFICATION_SERVICE);
		BaseFragmentActivity.mApplication.mNotification = new Notification(R.drawable.ic_launcher, BaseFragmentActivity.this.getString(R.string.notify_title_post, 0), System.currentTimeMillis());
		BaseFragmentActivity.mApplication.mNotification.flags = Notification.FLAG_NO_CLEAR;
		BaseFragmentActivity.mApplication.mNotification.contentView=new RemoteViews(BaseFragmentActivity.this.getPackageName(), R.layout.notification_layout);
		// Tapping this notification opens BaseFragmentActivity itself.
		Intent notificationIntent = new Intent(BaseFragmentActivity.this, BaseFragmentActivity.class);
		BaseFragmentActivity.mApplication.mNotification.contentIntent = PendingIntent.getActivity(BaseFragmentActivity.this, 0, notificationIntent, 0);
		BaseFragmentActivity.mApplication.mNotification.contentView.setTextViewText(R.id.notify_text, BaseFragmentActivity.this.getString(R.string.notify_content_post, 0));
		BaseFragmentActivity.mApplication.mNotification.contentView.setProgressBar(R.id.notify_pb, 100, 0, false);
		BaseFragmentActivity.mApplication.mNotificationManager.notify(1, BaseFragmentActivity.mApplication.mNotification);
	}
	
	private void stopLocation(){
		if (aMapLocManager != null) {
			aMapLocManager.removeUpdates(this);
			aMapLocManager.destroy();
		}
		aMapLocManager = null;
	}
	/**
	 * Only one listener is kept; a new call replaces the previous one, and null turns the
	 * callbacks off.
	 */
	public void setLocationRefreshListener(LocationRefreshListener l){
		mOnLocationRefreshListener = l;
	}
}
