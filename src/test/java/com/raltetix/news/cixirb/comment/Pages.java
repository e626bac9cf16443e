package com.raltetix.news.cixirb.comment;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.raltetix.news.cixirb.R;
import com.raltetix.news.cixirb.TestSupport;
import com.raltetix.news.cixirb.XiaoDingApplication;
import com.raltetix.news.cixirb.activity.NewsWebActivity;
import com.raltetix.news.cixirb.activity.WebNewsActivity;
import com.raltetix.news.cixirb.news.NewsTab;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import stubserver.StubServer;

/** The pages that comments, shares and payments start from, opened as the app opens them. */
final class Pages {
	/**
	 * ShowType 1 is the row kind that opens WebNewsActivity. WebUrl ends in .xml so the share
	 * tests can see QQ get the .html form of it.
	 */
	static final String ARTICLE = "{\"Id\":11,\"ShowType\":1,\"Title\":\"杨梅节\",\"Url\":\"http://api.newsapp.example/Article/11\","
			+ "\"WebTitle\":\"杨梅节开幕\",\"WebContent\":\"慈溪杨梅节今天开幕\",\"WebImage\":\"\","
			+ "\"WebUrl\":\"http://static.example/a/11.xml\"}";
	static final String POST_DETAIL = "http://api.newsclient.example/api/Posts/GetPostsDetail";

	private Pages() {
	}

	/** The article page, from the news tab's row. */
	static WebNewsActivity article() {
		return TestSupport.start(NewsTab.open(ARTICLE), WebNewsActivity.class);
	}

	/** Post 31 (by user 8), with the extras a topic page's row sends. */
	static NewsWebActivity post() {
		XiaoDingApplication.getInstance().startProgram(0);
		// The detail answer has to be in place before the page starts, as the page asks for it
		// while starting.
		StubServer.answer(POST_DETAIL, "{\"PostsId\":31,\"UserInfoId\":8,\"PostsType\":1,\"IsSayGood\":false,"
				+ "\"WebTitle\":\"杨梅\",\"WebContent\":\"杨梅熟了\",\"WebImage\":\"\",\"WebUrl\":\"http://static.example/p/31\"}");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsWebActivity.class);
		intent.putExtra("postId", 31L);
		intent.putExtra("postType", 1);
		intent.putExtra("url", "");
		NewsWebActivity page = TestSupport.start(intent, NewsWebActivity.class);
		ShadowWebView web = web(page);
		// The WebView loads nothing here, so the load callbacks and onPageFinished are driven by
		// hand; the page's after-load work only runs then.
		web.performSuccessfulPageLoadClientCallbacks();
		web.getWebViewClient().onPageFinished((WebView) page.findViewById(R.id.threaddetail_webview), web.getLastLoadedUrl());
		TestSupport.idle();
		return page;
	}

	/** Starts the screen that page started last (it must be cls) with page's intent. */
	static <T extends Activity> T next(Activity page, Class<T> cls) {
		// Idle first so a start posted from a task is recorded. A null next intent fails inside
		// start.
		TestSupport.idle();
		return TestSupport.start(shadowOf(page).getNextStartedActivity(), cls);
	}

	static ShadowWebView web(Activity page) {
		return shadowOf((WebView) page.findViewById(R.id.threaddetail_webview));
	}

	/** Types text into the reply screen and taps 完成. */
	static void reply(Activity reply, String text) {
		((EditText) reply.findViewById(R.id.reply_content)).setText(text);
		// title_right_text is the 完成 button on the reply screen.
		reply.findViewById(R.id.title_right_text).performClick();
		TestSupport.idle();
	}
}
