// Stand-in for Alipay's PayTask: no payment is made; pay records the order and answers unpaid
// (cancelled) unless a test has set another answer (setResult).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class PayTask {
	private static String result = "resultStatus={6001};memo={cancelled};result={}";
	/** Every order string given to pay. */
	public static final List<String> orders = new ArrayList<String>();

	/** Test only: the answer that pay gives from now on. */
	public static void setResult(String answer) {
		result = answer;
	}

	public PayTask(Activity activity) {
	}

	public String pay(String payInfo) {
		orders.add(payInfo);
		return result;
	}
}
