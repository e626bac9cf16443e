/*
 * Drives FeedbackActivity as a logged-in user reaches it from the user centre, with StubServer
 * answering the feedback post. One test checks what is posted and that success closes the screen.
 * The other checks that empty text posts nothing, that a refusal shows the server's message and
 * keeps the screen open, and that leaving then needs the dialog's confirm.
 */
package com.raltetix.news.cixirb.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.raltetix.news.cixirb.AppTestRunner;
import com.raltetix.news.cixirb.R;
import com.raltetix.news.cixirb.TestSupport;
import com.raltetix.news.cixirb.activity.FeedbackActivity;
import com.raltetix.news.cixirb.activity.MyActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubRequest;
import stubserver.StubServer;

/** Feedback, opened from the user centre. */
@RunWith(AppTestRunner.class)
public class FeedbackTest {
	static final String POST = "/api/UserInfo/PostFeedBack";

	@Rule
	public final TestSupport support = new TestSupport();

	@Before
	public void setUp() {
		LoginTest.start();
		// The session given here is the value the post must carry as X-Token.
		TestSupport.logIn(42, "13800000000", "小丁", "sess42");
	}

	/**
	 * Builds the activity from the intent that the user centre's click started, so it gets the
	 * same extras as in the app.
	 */
	static FeedbackActivity feedback() {
		MyActivity my = UserCentreTest.myActivity();
		my.findViewById(R.id.my_feedback).performClick();
		TestSupport.idle();
		Intent intent = shadowOf(my).getNextStartedActivity();
		return Robolectric.buildActivity(FeedbackActivity.class, intent).setup().get();
	}

	/**
	 * The title bar's right text is the send button; idle waits until the post and its result on
	 * the main thread are done.
	 */
	static void send(FeedbackActivity fb) {
		fb.findViewById(R.id.title_right_text).performClick();
		TestSupport.idle();
	}

	@Test
	public void feedbackIsPosted() {
		StubServer.answer(POST, "{\"ReturnCode\":0}");
		FeedbackActivity fb = feedback();
		((EditText) fb.findViewById(R.id.reply_content)).setText("字太小了");
		send(fb);
		StubRequest post = StubServer.lastRequest(POST);
		assertEquals("POST", post.method());
		assertEquals("字太小了", post.field("Content"));
		assertEquals("sess42", post.header("X-Token"));
		assertTrue(fb.isFinishing());
	}

	@Test
	public void refusedOrUnsentFeedbackStaysUntilConfirmed() {
		// An answer with Success false and a Message gives the refusal case; the test expects that
		// Message as the toast.
		StubServer.answer(POST, "{\"Success\":false,\"Message\":\"账号不存在\"}");
		FeedbackActivity fb = feedback();
		send(fb);
		assertTrue("empty text sends nothing", StubServer.requests(POST).isEmpty());

		((EditText) fb.findViewById(R.id.reply_content)).setText("再试试");
		send(fb);
		assertEquals("账号不存在", ShadowToast.getTextOfLatestToast());
		assertFalse(fb.isFinishing());

		fb.onBackPressed();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定不吐槽了？", shadowOf(ask).getMessage().toString());
		// The negative button keeps the screen open; only the positive one finishes it.
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		TestSupport.idle();
		assertFalse(fb.isFinishing());
		fb.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.idle();
		assertTrue(fb.isFinishing());
	}
}
