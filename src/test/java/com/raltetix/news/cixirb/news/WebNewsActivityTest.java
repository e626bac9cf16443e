/*
 * Tests the article detail screen under Robolectric, opened from an article JSON through the
 * intent NewsTab builds. It checks the web view's URL and its session-token header, the title and
 * view count, and the favourite toggle that posts to a stubbed server. It also checks that reply
 * starts the reply screen and share shows a channel dialog. A second test checks that a logged-out
 * favourite tap goes to registration and sends nothing. Stub answers are registered before the
 * page opens, and TestSupport.idle runs queued work after each tap so the assertions see its
 * effects.
 */
package com.raltetix.news.cixirb.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltetix.news.cixirb.AppTestRunner;
import com.raltetix.news.cixirb.R;
import com.raltetix.news.cixirb.TestSupport;
import com.raltetix.news.cixirb.activity.RegisterActivity;
import com.raltetix.news.cixirb.activity.ReplyNewsActivity;
import com.raltetix.news.cixirb.activity.WebNewsActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import stubserver.StubServer;

/** The article page, its view count and favourite; comment and share open without fault. */
@RunWith(AppTestRunner.class)
public class WebNewsActivityTest {
	@Rule
	public final TestSupport support = new TestSupport();

	/**
	 * Both tests look this endpoint up in the stub server's request log to see whether the
	 * favourite button posted.
	 */
	static final String ENSHRINE = "/api/News/EnshrineArticle";
	/**
	 * Id 11 is expected back as ArticleId and as the reply screen's postId; ViewCount 12 becomes
	 * "12人看过"; IsEnshrine false means the favourite icon starts unselected.
	 */
	static final String ARTICLE = "{\"Id\":11,\"ShowType\":1,\"Title\":\"单图新闻\",\"ViewCount\":12,"
			+ "\"Url\":\"http://api.newsapp.example/Article/11\",\"IsEnshrine\":false}";

	/**
	 * Drives the activity through its whole setup lifecycle, then idles so work posted during
	 * creation has finished before views are inspected.
	 */
	static WebNewsActivity open(String articleJson) {
		Intent intent = NewsTab.open(articleJson);
		WebNewsActivity page = Robolectric.buildActivity(WebNewsActivity.class, intent).setup().get();
		TestSupport.idle();
		return page;
	}

	/**
	 * Reads, through the drawable's shadow, the resource id the image was created from, so
	 * favourite states compare as drawable ids.
	 */
	private static int shownRes(ImageView view) {
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void articleViewCountFavouriteCommentAndShare() {
		// Session token S-7 is what the article load is later expected to send as the X-Token
		// header.
		TestSupport.logIn(7, "13800000000", "读者", "S-7");
		StubServer.answer(ENSHRINE, "{\"Success\":true}");
		WebNewsActivity page = open(ARTICLE);

		ShadowWebView web = shadowOf((WebView) page.findViewById(R.id.threaddetail_webview));
		assertEquals("http://api.newsapp.example/Article/11", web.getLastLoadedUrl());
		assertEquals("S-7", web.getLastAdditionalHttpHeaders().get("X-Token"));
		assertEquals("新闻详情", ((TextView) page.findViewById(R.id.title_text)).getText().toString());
		assertEquals("12人看过", ((TextView) page.findViewById(R.id.title_right_text)).getText().toString());

		ImageView favourite = (ImageView) page.findViewById(R.id.threaddetail_zan_btn);
		assertEquals(R.drawable.shoucang_selector, shownRes(favourite));
		favourite.performClick();
		TestSupport.idle();
		assertEquals("11", StubServer.lastRequest(ENSHRINE).query("ArticleId"));
		assertEquals("POST", StubServer.lastRequest(ENSHRINE).method());
		assertEquals(R.drawable.shouchang_h, shownRes(favourite));
		// A second tap sends another request and reverts the icon, so the toggle works both ways;
		// the count of 2 covers both taps.
		favourite.performClick();
		TestSupport.idle();
		assertEquals(2, StubServer.requests(ENSHRINE).size());
		assertEquals(R.drawable.shoucang_selector, shownRes(favourite));

		page.findViewById(R.id.threaddetail_reply_btn).performClick();
		TestSupport.idle();
		Intent reply = shadowOf(page).getNextStartedActivity();
		assertEquals(ReplyNewsActivity.class.getName(), reply.getComponent().getClassName());
		// The article's Id 11 travels to the reply screen as a long extra named postId.
		assertEquals(11L, reply.getLongExtra("postId", 0));

		page.findViewById(R.id.threaddetail_share_btn).performClick();
		TestSupport.idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		GridView channels = (GridView) dialog.findViewById(R.id.share_gridview);
		assertEquals(6, channels.getAdapter().getCount());
	}

	@Test
	public void favouriteWhileLoggedOutOpensRegister() {
		TestSupport.logOut();
		WebNewsActivity page = open(ARTICLE);
		page.findViewById(R.id.threaddetail_zan_btn).performClick();
		TestSupport.idle();
		Intent next = shadowOf(page).getNextStartedActivity();
		assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
		// A null last request shows the logged-out tap went to registration without posting
		// anything.
		assertNull(StubServer.lastRequest(ENSHRINE));
	}
}
