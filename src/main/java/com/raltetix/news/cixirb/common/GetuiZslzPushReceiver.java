/*
 * Handles broadcasts from the Getui push SDK by switching on the integer "action" extra. The
 * payload branch sends a feedback call to PushManager, parses the payload as JSON and, when the
 * app's push setting is on, posts a system notification through showNotify; tapping it opens
 * PushActivity. The client-id branch stores the id in pushKey and starts OpenAppTask. That task
 * reads pushKey and context back from this receiver instance, so onReceive must set both before
 * the task starts.
 */
package com.raltetix.news.cixirb.common;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.raltetix.news.cixirb.R;
import com.raltetix.news.cixirb.XiaoDingApplication;
import com.raltetix.news.cixirb.activity.BaseFragmentActivity;
import com.raltetix.news.cixirb.activity.PushActivity;
import com.raltetix.news.cixirb.communication.ApiAccessor;
import com.raltetix.news.cixirb.data.PostOpenAppRequestData;
import com.raltetix.news.cixirb.data.PostOpenAppResponseData;
import com.igexin.sdk.PushManager;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class GetuiZslzPushReceiver extends BroadcastReceiver {

	/**
	 * Written by onReceive and read by OpenAppTask on its background thread; these fields are the
	 * only link between the two.
	 */
	String pushKey;
	Context context;
	@Override
	public void onReceive(Context context, Intent intent) {
		XiaoDingApplication	application = XiaoDingApplication.getInstance();
		this.context = context;
		Bundle bundle = intent.getExtras();
	    Log.e("GetuiSdkDemo", "onReceive() action=" + bundle.getInt("action"));
	  
	    switch (bundle.getInt("action"))
	    {
	    case 10001:
	      byte[] payload = bundle.getByteArray("payload");	      
	      String taskid = bundle.getString("taskid");
	      String messageid = bundle.getString("messageid");
	      
	      // The feedback call runs before the payload is examined, so it is sent even when the
	      // payload is absent, unparsable or push is turned off.
	      boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
	      Log.e("GetuiSdkDemo", "第三方回执接口调用" + (result ? "成功" : "失败"));
	      
	      if (payload != null) {
	        String data = new String(payload);
	        // Nothing is shown while isPushTurn() is false.
	        if(application.mAppContent.isPushTurn() && data != null){
	        		String strNotifyTitle = "";
	        		String strNotifyDesc = "";
	        		String strUrl = "";
	        		String strType = "";
	        		String strId = "";
	        	// A key that is missing or holds JSON null becomes an empty string, so a payload
	        	// of {"Type":"1"} still posts a notification, with empty title and text.
	        	try{
	        		JSONObject customJson = new JSONObject(data);
	        		if(!customJson.isNull("NotifyTitle")){
	        			strNotifyTitle = customJson.getString("NotifyTitle");
	        		}
	        		if(!customJson.isNull("NotifyDesc")){
	        			strNotifyDesc = customJson.getString("NotifyDesc");
	        		}
	        		if(!customJson.isNull("Url")){
	        			strUrl = customJson.getString("Url");
	        		}
	        		if(!customJson.isNull("Type")){
	        			strType = customJson.getString("Type");
	        		}
	        		if(!customJson.isNull("Id")){
	        			strId = customJson.getString("Id");
	        		}
	        		// When Type or Id is "0", the notification is posted only while stepMain is
	        		// false, or while both stepMain and isHomeKeyDown are true; every other
	        		// payload is posted unconditionally.
	        		if("0".equals(strType) || "0".equals(strId)){
		      			if(!XiaoDingApplication.getInstance().stepMain){
		    				showNotify(application,strNotifyTitle,strNotifyDesc,strUrl,strType,strId);
		    			}else{
		    				
		    				if(XiaoDingApplication.getInstance().stepMain && XiaoDingApplication.getInstance().isHomeKeyDown){
		    					showNotify(application,strNotifyTitle,strNotifyDesc,strUrl,strType,strId);
	    					}
		    			}
	        		}else{
	        			showNotify(application,strNotifyTitle,strNotifyDesc,strUrl,strType,strId);
	        		}
	        	}catch(JSONException e){
	        		// A malformed payload is only logged and produces no notification.
	        		e.printStackTrace();
	        	}
	        } 
	      }
	      break;
	      
	    // A null or empty client id starts no request.
	    case 10002:
	      pushKey = bundle.getString("clientid");
	      if(pushKey!=null && !"".equals(pushKey)){
	  		  new OpenAppTask().execute();
	  	  }
	      
	      break;
	      
	    default:
	      break;
	    }
	}
	/**
	 * Sends the push client id with phone number, location, device and app details to the server
	 * through ApiAccessor, off the main thread.
	 */
	private class OpenAppTask extends AsyncTask<String, Void, Boolean> {

		@Override
		protected Boolean doInBackground(String... paramArray) {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);  
			PostOpenAppResponseData sData = null;
			PostOpenAppRequestData oarData = new PostOpenAppRequestData();
			oarData.setPhoneNumber(BaseFragmentActivity.mApplication.mAppContent.getPhoneNum());
			oarData.setPushKey(pushKey);
			// GPS_X comes from longitude and GPS_Y from latitude; a non-numeric value throws
			// NumberFormatException.
			if(!"".equals(BaseFragmentActivity.mApplication.mAppContent.getmLoctionLon())){
				oarData.setGPS_X(Float.parseFloat(BaseFragmentActivity.mApplication.mAppContent.getmLoctionLon()));
			}
			if(!"".equals(BaseFragmentActivity.mApplication.mAppContent.getmLoctionLat())){
				oarData.setGPS_Y(Float.parseFloat(BaseFragmentActivity.mApplication.mAppContent.getmLoctionLat()));
			}
			oarData.setDeviceName(Build.MODEL);
			oarData.setOsVer(Build.VERSION.RELEASE);
			oarData.setAppVer(context.getResources().getString(R.string.version_name));
			oarData.setDeviceKey(tm.getDeviceId());
			// The screen size goes out as width*height, so 720 and 1280 give "720*1280".
			oarData.setScreenPoint(String.valueOf(Setting.DISPLAY_WIDTH).concat("*").concat(String.valueOf(Setting.DISPLAY_HEIGHT)));
			ApiAccessor jsonAccessor = new ApiAccessor(context,1);
			sData = (PostOpenAppResponseData) jsonAccessor.execute(oarData);
			return false;
		}
	}
	/**
	 * Builds a Notification with the default sound that clears itself when tapped. The tap
	 * launches PushActivity with the five payload fields as extras; CLEAR_TOP brings an existing
	 * PushActivity forward by closing the activities above it.
	 */
	private void showNotify(XiaoDingApplication application, String strTitle,
			String strDesc, String strUrl, String strType, String strId) {
		NotificationManager manager = application.getNotificationManager();

		Notification notif = new Notification();
		notif.icon = R.drawable.ic_launcher;
		notif.tickerText = strDesc;
		notif.when = System.currentTimeMillis();
		notif.defaults = Notification.DEFAULT_SOUND;

		notif.contentView = null;

		notif.flags = Notification.FLAG_AUTO_CANCEL;

		// Random values serve as both request code and notification id. A fresh request code keeps
		// Android from returning an earlier PendingIntent with stale extras, and a fresh id posts
		// each push separately instead of replacing the last one.
		Random r = new Random();
		Intent intent = new Intent(application, PushActivity.class);
		intent.putExtra("Id", strId);
		intent.putExtra("Type", strType);
		intent.putExtra("Url", strUrl);
		intent.putExtra("NotifyTitle", strTitle);
		intent.putExtra("NotifyDesc", strDesc);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent pendingIntent = PendingIntent.getActivity(application,
				r.nextInt(), intent, 0);
		notif.setLatestEventInfo(application, strTitle, strDesc, pendingIntent);

		manager.notify(r.nextInt(), notif);
	}
}
