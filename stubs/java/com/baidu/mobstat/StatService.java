// Stand-in for Baidu Mobstat's StatService: page analytics are not collected here, so the calls do
// nothing.
package com.baidu.mobstat;

import android.content.Context;

public class StatService {
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
