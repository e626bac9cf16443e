/*
 * Checks the user centre screen against a stub server, with a logged-in user. The screen is
 * reached through the login flow's user button and shows that user's name, signature and avatar.
 * Each entry opens the right screen, a logout result closes the screen, and the version check is
 * run through both of its answers. All tests share the setup that logs in user 42 with a signature
 * and header image, and share myActivity, which builds the screen and waits for its background
 * work.
 */
package com.raltetix.news.cixirb.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.raltetix.news.cixirb.AppTestRunner;
import com.raltetix.news.cixirb.R;
import com.raltetix.news.cixirb.TestSupport;
import com.raltetix.news.cixirb.activity.FeedbackActivity;
import com.raltetix.news.cixirb.activity.FriendsActivity;
import com.raltetix.news.cixirb.activity.ImListActivity;
import com.raltetix.news.cixirb.activity.MyActivity;
import com.raltetix.news.cixirb.activity.MyFriendActivity;
import com.raltetix.news.cixirb.activity.PersonalInfoActivity;
import com.raltetix.news.cixirb.activity.RecommendActivity;
import com.raltetix.news.cixirb.activity.SettingActivity;
import com.raltetix.news.cixirb.activity.UserEnshrinePostsListActivity;
import com.raltetix.news.cixirb.activity.UserPostsListActivity;
import com.raltetix.news.cixirb.activity.UserReplyListActivity;
import com.raltetix.news.cixirb.view.OnSingleClickListener;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The user centre, reached from the mall tab's user button once logged in. */
@RunWith(AppTestRunner.class)
public class UserCentreTest {
	/**
	 * The stub server path that answers the version check.
	 */
	static final String VERSION = "/api/Public/GetClientAppInfo";

	@Rule
	public final TestSupport support = new TestSupport();

	@Before
	public void setUp() {
		LoginTest.start();
		TestSupport.logIn(42, "13800000000", "小丁", "sess42");
		// Stored in the app content before the screen is built, because the screen reads it on
		// create or after an edit.
		TestSupport.appContent().setUserDesc("爱读新闻");
		TestSupport.appContent().setHeaderImage("http://upimage.newsapp.example/h42.png");
	}

	public static MyActivity myActivity() {
		Intent intent = LoginTest.userButton();
		assertEquals(MyActivity.class.getName(), intent.getComponent().getClassName());
		// setup takes the activity through create, start and resume; idle then lets the image
		// download and other background work finish.
		MyActivity my = Robolectric.buildActivity(MyActivity.class, intent).setup().get();
		TestSupport.idle();
		return my;
	}

	@Test
	public void showsTheUserAndOpensEachScreen() {
		MyActivity my = myActivity();
		assertEquals("小丁", ((TextView) my.findViewById(R.id.my_name)).getText().toString());
		assertEquals("爱读新闻", ((TextView) my.findViewById(R.id.my_desc)).getText().toString());
		// The avatar URL's path reached the stub server, so the download was started.
		assertFalse("the avatar is fetched", StubServer.requests("/h42.png").isEmpty());

		Object[][] entries = { { R.id.my_top, PersonalInfoActivity.class }, { R.id.my_setting, SettingActivity.class },
				{ R.id.tab_myPost_layout, UserPostsListActivity.class },
				{ R.id.tab_myReview_layout, UserReplyListActivity.class }, { R.id.tab_myMsg_layout, ImListActivity.class },
				{ R.id.tab_myCollect_layout, UserEnshrinePostsListActivity.class },
				{ R.id.my_myAttention, MyFriendActivity.class }, { R.id.my_fans, FriendsActivity.class },
				{ R.id.my_feedback, FeedbackActivity.class }, { R.id.my_recommend, RecommendActivity.class } };
		for (Object[] entry : entries) {
			// Each click should start exactly the mapped activity. getNextStartedActivity takes it
			// off the queue, so the next pass sees only its own.
			my.findViewById((Integer) entry[0]).performClick();
			// the user waits out the click lock
			OnSingleClickListener.mEnable = true;
			Intent next = shadowOf(my).getNextStartedActivity();
			assertEquals(((Class<?>) entry[1]).getName(), next.getComponent().getClassName());
		}

		// a logout in the settings closes the user centre
		shadowOf(my).receiveResult(new Intent(my, SettingActivity.class), 400, null);
		assertTrue(my.isFinishing());
	}

	@Test
	public void updateCheckOffersANewerVersion() {
		// A server version that is not newer than the local one gives the toast; the empty URL is
		// never used.
		StubServer.answer(VERSION, "{\"Version\":\"2.2.0\",\"Url\":\"\"}");
		MyActivity my = myActivity();
		my.findViewById(R.id.my_newVersion).performClick();
		TestSupport.idle();
		assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());

		StubServer.answer(VERSION, "{\"Version\":\"2.10.0\",\"Url\":\"http://static.example/app/update.apk\"}");
		// Served so that the confirm button has a file to download.
		StubServer.answerFile("/app/update.apk", new byte[] { 1, 2, 3 });
		my.findViewById(R.id.my_newVersion).performClick();
		TestSupport.idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本2.10.0，是否更新？", shadowOf(dialog).getMessage().toString());
		// a screen left before the answer comes shows no dialog
		MyActivity left = myActivity();
		left.findViewById(R.id.my_newVersion).performClick();
		left.finish();
		TestSupport.idle();
		assertEquals(dialog, ShadowAlertDialog.getLatestAlertDialog());

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.idle();
		// Exactly one download request.
		assertEquals(1, StubServer.requests("/app/update.apk").size());
		// not an APK signed like the app: no installer, and the program ends
		assertEquals(null, shadowOf(my).getNextStartedActivity());
		assertTrue(my.isFinishing());
	}
}
