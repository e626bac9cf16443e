/*
 * Checks the push path from broadcast to opened news. push builds the broadcast the push receiver
 * listens for, flushes the main looper and returns the notifications now shown. tap rebuilds a
 * PushActivity from the notification's saved PendingIntent. Each test then reads the next activity
 * started, to check that NewsWebActivity gets the payload's post id and type. In the not-running
 * case the tap goes through LoadingActivity and LaunchTest.launch before a forwarded PushActivity
 * opens the news.
 */
package com.raltetix.news.cixirb.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.raltetix.news.cixirb.AppTestRunner;
import com.raltetix.news.cixirb.TestSupport;
import com.raltetix.news.cixirb.activity.LoadingActivity;
import com.raltetix.news.cixirb.activity.MenuFragmentActivity;
import com.raltetix.news.cixirb.activity.NewsWebActivity;
import com.raltetix.news.cixirb.activity.PushActivity;
import com.igexin.sdk.PushManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.List;

import stubserver.StubServer;

/** A pushed message: the receiver's notification, and PushActivity opening what it names. */
@RunWith(AppTestRunner.class)
public class PushTest {
	@Rule
	public final TestSupport support = new TestSupport();

	/**
	 * NotifyDesc becomes the ticker text. Type "1" and Id "88" reach NewsWebActivity as postType 1
	 * and postId 88L; Url is empty.
	 */
	private static final String NEWS = "{\"NotifyTitle\":\"突发新闻\",\"NotifyDesc\":\"城区今晚停电检修\",\"Url\":\"\",\"Type\":\"1\",\"Id\":\"88\"}";

	/** Sends the receiver a message as the push service does and returns the notifications shown. */
	private static List<Notification> push(String payload) {
		Context app = RuntimeEnvironment.getApplication();
		// The action is the fixed prefix plus this package's name, and setPackage limits delivery
		// to this app.
		Intent intent = new Intent("com.igexin.sdk.action." + app.getPackageName());
		intent.setPackage(app.getPackageName());
		intent.putExtra("action", 10001);
		// The payload goes as UTF-8 bytes, so the Chinese title and text decode as they were sent.
		intent.putExtra("payload", payload.getBytes(StandardCharsets.UTF_8));
		intent.putExtra("taskid", "t1");
		intent.putExtra("messageid", "m1");
		app.sendBroadcast(intent);
		// Delivery and the receiver's work both run on the main looper, so without this idle no
		// notification exists yet.
		shadowOf(Looper.getMainLooper()).idle();
		// The receiver must acknowledge the message: the last feedback PushManager recorded
		// carries task id "t1".
		assertEquals("t1", PushManager.feedbacks.get(PushManager.feedbacks.size() - 1)[0]);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Every notification currently shown, so a test can check for exactly one, or none.
		return shadowOf(nm).getAllNotifications();
	}

	/** Taps the notification: starts the activity its PendingIntent holds, as the system does. */
	private static Activity tap(Notification notification) {
		// The saved intent is what the system would start. It must name PushActivity, and the
		// activity is built from that same intent.
		Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(PushActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(PushActivity.class, intent).setup().get();
	}

	@Test
	public void messageWhileRunningOpensTheNewsThroughTheNotification() {
		StubServer.answer("/api/News/GetColumn", "{\"Data\":[]}");
		// A running menu makes this the app-is-running case, unlike the relaunch test below.
		Robolectric.buildActivity(MenuFragmentActivity.class).setup();
		TestSupport.idle();
		List<Notification> shown = push(NEWS);
		assertEquals(1, shown.size());
		assertEquals("城区今晚停电检修", shown.get(0).tickerText.toString());

		Activity push = tap(shown.get(0));
		// PushActivity starts NewsWebActivity from the payload and then finishes itself.
		Intent news = shadowOf(push).getNextStartedActivity();
		assertEquals(NewsWebActivity.class.getName(), news.getComponent().getClassName());
		assertEquals(88L, news.getLongExtra("postId", 0));
		assertEquals(1, news.getIntExtra("postType", 0));
		assertTrue(push.isFinishing());
	}

	@Test
	public void pushTurnedOffShowsNothing() {
		// push still asserts the feedback, so the receiver runs; with push turned off it just
		// shows no notification.
		TestSupport.appContent().setPushTurn(false);
		assertEquals(0, push(NEWS).size());
	}

	@Test
	public void messageForAnAppNotRunningRelaunchesThroughLoading() {
		TestSupport.appContent().setFirstLogin(false);
		// No activity is running here, so the tapped PushActivity starts LoadingActivity with
		// INTENT_ISPUSH true instead of the news.
		Activity push = tap(push(NEWS).get(0));
		Intent relaunch = shadowOf(push).getNextStartedActivity();
		assertEquals(LoadingActivity.class.getName(), relaunch.getComponent().getClassName());
		assertTrue(relaunch.getBooleanExtra("INTENT_ISPUSH", false));

		// The launch sends PostOpenApp, so the request is answered before LaunchTest.launch runs.
		StubServer.answer("/api/Public/PostOpenApp", "{\"ReturnCode\":1}");
		LoadingActivity loading = LaunchTest.launch(relaunch);
		// the menu first, the push handed over it to PushActivity (Robolectric gives the latest first)
		Activity forwarded = Robolectric.buildActivity(PushActivity.class, shadowOf(loading).getNextStartedActivity())
				.setup().get();
		// The forwarded PushActivity opens the same news as in the running case: post 88, type 1.
		Intent news = shadowOf(forwarded).getNextStartedActivity();
		assertEquals(NewsWebActivity.class.getName(), news.getComponent().getClassName());
		assertEquals(88L, news.getLongExtra("postId", 0));
		assertEquals(1, news.getIntExtra("postType", 0));
		// A second getNextStartedActivity call returns the earlier start, the menu, so
		// LoadingActivity started both activities.
		assertEquals(MenuFragmentActivity.class.getName(),
				shadowOf(loading).getNextStartedActivity().getComponent().getClassName());
	}
}
