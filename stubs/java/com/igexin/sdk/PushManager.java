// Stand-in for the Getui push SDK's PushManager: initialize hands the app's receiver a client id
// broadcast as the push service would; the other calls record what they were given for tests.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class PushManager {
	private static final PushManager instance = new PushManager();

	/** The tags last set, null until setTag is called. */
	public static Tag[] tags;
	/** true after turnOnPush, false after turnOffPush, null before either. */
	public static Boolean pushOn;
	/** Each receipt sent: {taskid, messageid, actionid}. */
	public static final List<String[]> feedbacks = new ArrayList<String[]>();

	public static PushManager getInstance() {
		return instance;
	}

	/** Sends the client id (made once per install) to the app's receiver. */
	public void initialize(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("getui_standin", Context.MODE_PRIVATE);
		String clientId = prefs.getString("clientid", null);
		if (clientId == null) {
			clientId = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString("clientid", clientId).commit();
		}
		String pkg = context.getPackageName();
		Intent intent = new Intent("com.igexin.sdk.action." + pkg);
		intent.setPackage(pkg);
		intent.putExtra("action", 10002);
		intent.putExtra("clientid", clientId);
		context.sendBroadcast(intent);
	}

	/** 0: the tags were accepted. */
	public int setTag(Context context, Tag[] tags) {
		PushManager.tags = tags;
		return 0;
	}

	public void turnOnPush(Context context) {
		pushOn = true;
	}

	public void turnOffPush(Context context) {
		pushOn = false;
	}

	public boolean sendFeedbackMessage(Context context, String taskid, String messageid, int actionid) {
		feedbacks.add(new String[] { taskid, messageid, String.valueOf(actionid) });
		return true;
	}
}
