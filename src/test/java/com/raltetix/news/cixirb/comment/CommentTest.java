/*
 * Tests writing a comment on an article page opened from the news tab. The reply screen refuses
 * empty text, posts the comment with the user's session and finishes with RESULT_OK, and the page
 * then renders the returned comment through JavaScript. A second test shows that a tap while
 * logged out opens the register screen for a result instead.
 */
package com.raltetix.news.cixirb.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.raltetix.news.cixirb.AppTestRunner;
import com.raltetix.news.cixirb.R;
import com.raltetix.news.cixirb.TestSupport;
import com.raltetix.news.cixirb.activity.RegisterActivity;
import com.raltetix.news.cixirb.activity.ReplyNewsActivity;
import com.raltetix.news.cixirb.activity.WebNewsActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubRequest;
import stubserver.StubServer;

/** A comment written on the article page is posted and shown on the page. */
@RunWith(AppTestRunner.class)
public class CommentTest {
	/**
	 * Comment path; ReplyListTest answers it as well.
	 */
	static final String COMMENT = "/api/News/PostComment";

	@Rule
	public final TestSupport support = new TestSupport();

	@Test
	public void commentIsPostedAndRenderedOnThePage() {
		// User 7 with session S-7, which the post must carry as its X-Token header.
		TestSupport.logIn(7, "13800000000", "读者", "S-7");
		StubServer.answer(COMMENT, "{\"Message\":\"评论成功\",\"Data\":{\"Id\":51,\"NickName\":\"读者\",\"Content\":\"好文章\"}}");
		WebNewsActivity page = Pages.article();
		page.findViewById(R.id.threaddetail_reply_btn).performClick();
		// The intent is peeked rather than taken, so Pages.next can still start the reply screen
		// while this copy is kept to hand the result back later.
		Intent asked = shadowOf(page).peekNextStartedActivityForResult().intent;
		ReplyNewsActivity reply = Pages.next(page, ReplyNewsActivity.class);

		// an empty text sends nothing and the screen stays
		Pages.reply(reply, "");
		assertTrue(StubServer.requests(COMMENT).isEmpty());
		assertFalse(reply.isFinishing());

		// a text with a space goes in the query, as the app sends it, as well as in the form
		Pages.reply(reply, "好文章 赞");
		StubRequest sent = StubServer.lastRequest(COMMENT);
		assertEquals("POST", sent.method());
		assertEquals("好文章 赞", sent.query("Content"));
		assertEquals("好文章 赞", sent.param("Content"));
		// ArticleId 11 comes from the article the page was opened with.
		assertEquals("11", sent.param("ArticleId"));
		assertEquals("S-7", sent.header("X-Token"));
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		ShadowActivity done = shadowOf(reply);
		assertTrue(reply.isFinishing());
		assertEquals(Activity.RESULT_OK, done.getResultCode());

		// Hands the reply screen's result back to the page, which loads a javascript: URL calling
		// RenderItemPosts with the comment the server returned.
		shadowOf(page).receiveResult(asked, done.getResultCode(), done.getResultIntent());
		String js = Pages.web(page).getLastLoadedUrl();
		assertTrue(js, js.startsWith("javascript:RenderItemPosts({") && js.contains("\"Content\":\"好文章\""));
	}

	@Test
	public void loggedOutTheCommentButtonAsksToLogIn() {
		// While logged out, the comment button starts RegisterActivity for a result with request
		// code 9 instead of the reply screen.
		TestSupport.logOut();
		WebNewsActivity page = Pages.article();
		page.findViewById(R.id.threaddetail_reply_btn).performClick();
		TestSupport.idle();
		ShadowActivity.IntentForResult next = shadowOf(page).getNextStartedActivityForResult();
		assertEquals(RegisterActivity.class.getName(), next.intent.getComponent().getClassName());
		assertEquals(9, next.requestCode);
	}
}
