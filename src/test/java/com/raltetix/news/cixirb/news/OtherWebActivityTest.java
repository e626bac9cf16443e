/*
 * Logs in and opens OtherWebActivity from a ShowType 6 article through NewsTab, then drives its
 * WebView through ShadowWebView. It checks the first load and its token header, how the progress
 * bar and close button change once a followed link loads, back within the page history, the share
 * dialog, and close finishing the screen.
 */
package com.raltetix.news.cixirb.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.raltetix.news.cixirb.AppTestRunner;
import com.raltetix.news.cixirb.R;
import com.raltetix.news.cixirb.TestSupport;
import com.raltetix.news.cixirb.activity.OtherWebActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/** A web page with the title bar; back through its history, close; share opens. */
@RunWith(AppTestRunner.class)
public class OtherWebActivityTest {
	@Rule
	public final TestSupport support = new TestSupport();

	@Test
	public void pageHistoryAndClose() {
		// The session string given here, S-7, is what the page load must send as its X-Token
		// header.
		TestSupport.logIn(7, "13800000000", "读者", "S-7");
		Intent intent = NewsTab.open("{\"Id\":6,\"ShowType\":6,\"Url\":\"http://static.example/ad.html\"}");
		OtherWebActivity page = Robolectric.buildActivity(OtherWebActivity.class, intent).setup().get();
		TestSupport.idle();
		WebView webView = (WebView) page.findViewById(R.id.selfweb);
		ShadowWebView web = shadowOf(webView);
		assertEquals("http://static.example/ad.html", web.getLastLoadedUrl());
		assertEquals("S-7", web.getLastAdditionalHttpHeaders().get("X-Token"));
		// Before any page has finished, the progress bar shows and the close button is hidden.
		assertEquals(View.VISIBLE, page.findViewById(R.id.selfweb_progressBar).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.title_close_text).getVisibility());

		// the user follows a link; once it has loaded, close appears beside back
		web.performSuccessfulPageLoadClientCallbacks();
		// Two history entries make a step back possible, so back then moves within the WebView.
		web.pushEntryToHistory("http://static.example/ad.html");
		web.pushEntryToHistory("http://static.example/next.html");
		// Stands in for a link tap: the client's override callback is what loads the next page.
		web.getWebViewClient().shouldOverrideUrlLoading(webView, "http://static.example/next.html");
		TestSupport.idle();
		assertEquals("http://static.example/next.html", web.getLastLoadedUrl());
		assertEquals(View.GONE, page.findViewById(R.id.selfweb_progressBar).getVisibility());
		assertEquals(View.VISIBLE, page.findViewById(R.id.title_close_text).getVisibility());

		page.findViewById(R.id.title_left).performClick();
		TestSupport.idle();
		// With history to go back to, back steps the WebView once and leaves the screen open.
		assertEquals(1, web.getGoBackInvocations());
		assertFalse(page.isFinishing());

		page.findViewById(R.id.title_right_text).performClick();
		TestSupport.idle();
		Dialog share = ShadowDialog.getLatestDialog();
		assertTrue(share.isShowing());
		// Presses button1 in the share dialog; nothing about that click is asserted.
		share.findViewById(R.id.button1).performClick();

		page.findViewById(R.id.title_close_text).performClick();
		TestSupport.idle();
		// The close button finishes the screen, whatever history the WebView still holds.
		assertTrue(page.isFinishing());
	}
}
