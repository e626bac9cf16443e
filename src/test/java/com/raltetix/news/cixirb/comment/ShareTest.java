/*
 * Drives the share dialog of three news screens and a post page through each label in CHANNELS,
 * and checks what the WeChat, QQ, Qzone and Weibo SDK classes record in their static lists. setUp
 * empties those lists, logs a user in and answers the UserShare report. pick clicks a grid cell by
 * its label, shareEverywhere reopens the dialog once per channel, and assertShared checks the
 * recorded shares and then empties the lists so the next screen starts from zero. Weibo channels
 * start ShareActivity instead; their intents are collected, and one is driven through a refused
 * and then a granted sign-in. tearDown resets SsoHandler's static account so no test inherits it.
 */
package com.raltetix.news.cixirb.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.raltetix.news.cixirb.AppTestRunner;
import com.raltetix.news.cixirb.R;
import com.raltetix.news.cixirb.TestSupport;
import com.raltetix.news.cixirb.activity.NewsWebActivity;
import com.raltetix.news.cixirb.activity.OtherWebActivity;
import com.raltetix.news.cixirb.activity.PhotoNewsActivity;
import com.raltetix.news.cixirb.activity.ShareActivity;
import com.raltetix.news.cixirb.activity.WebNewsActivity;
import com.raltetix.news.cixirb.news.NewsTab;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.tauth.Tencent;
import com.weibo.sdk.android.api.StatusesAPI;
import com.weibo.sdk.android.sso.SsoHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** Each channel of the share dialog reaches its stand-in, Weibo through ShareActivity. */
@RunWith(AppTestRunner.class)
public class ShareTest {
	/**
	 * The order here is relied on: assertShared reads wx(0) as the session share and wx(1) as the
	 * timeline share, and expects the two Weibo intents with sendTo 0 then 1, so reordering this
	 * array moves every index those assertions read.
	 */
	static final String[] CHANNELS = { "微信", "朋友圈", "新浪微博", "腾讯微博", "QQ", "QQ空间" };

	@Rule
	public final TestSupport support = new TestSupport();

	@Before
	public void setUp() {
		clear();
		// Each pick also reports to UserShare, answered here with success; the article test
		// expects six such requests, one per channel.
		TestSupport.logIn(7, "13800000000", "读者", "S-7");
		StubServer.answer("/api/UserInfo/UserShare", "{\"Success\":true}");
	}

	@After
	public void tearDown() {
		// The account is static, so a test that sets it would otherwise leave later tests signed
		// in to Weibo.
		SsoHandler.setAccount(null, null, null);
	}

	/**
	 * The SDK classes keep what they were sent in static lists that live for the whole test run;
	 * clearing them here and after each assertShared keeps counts such as size 2 local to one
	 * screen.
	 */
	static void clear() {
		IWXAPI.sent.clear();
		QQShare.shares.clear();
		Tencent.qzoneShares.clear();
		StatusesAPI.posts.clear();
	}

	/** Taps the channel in the share dialog on screen. */
	static void pick(String channel) {
		// Only the most recent dialog is searched, so this must follow the click that opened the
		// dialog.
		Dialog dialog = ShadowDialog.getLatestDialog();
		GridView grid = (GridView) dialog.findViewById(R.id.share_gridview);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// Cells are built fresh from the adapter rather than read from the grid's children, so
			// the search works before the grid has laid anything out; the position is passed as
			// both position and id.
			View cell = grid.getAdapter().getView(i, null, grid);
			if (channel.equals(((TextView) cell.findViewById(R.id.shareText)).getText().toString())) {
				grid.performItemClick(cell, i, i);
				TestSupport.idle();
				return;
			}
		}
		// A missing label fails the test at once instead of letting later assertions read empty
		// lists.
		throw new AssertionError("no " + channel + " in the share dialog");
	}

	/** Opens the dialog by tapping share on page once per channel and picks it; the Weibo intents. */
	static List<Intent> shareEverywhere(Activity page, int share) {
		List<Intent> weibo = new ArrayList<Intent>();
		for (String channel : CHANNELS) {
			// The dialog is reopened for every channel, and idle lets the click's handler show it
			// before pick looks for it.
			page.findViewById(share).performClick();
			TestSupport.idle();
			pick(channel);
			// getNextStartedActivity removes the intent it returns, so each pass sees only what
			// its own pick started; picks that start nothing add no entry.
			Intent next = shadowOf(page).getNextStartedActivity();
			if (next != null) {
				assertEquals(ShareActivity.class.getName(), next.getComponent().getClassName());
				weibo.add(next);
			}
		}
		return weibo;
	}

	static SendMessageToWX.Req wx(int i) {
		return (SendMessageToWX.Req) IWXAPI.sent.get(i);
	}

	/** Each stand-in got one share of title and link (QQ with the link's .xml as .html). */
	static void assertShared(List<Intent> weibo, String title, String url, String qqUrl) {
		// WeChat gets two requests, the session share first and the timeline share second; the
		// title is read from the timeline request and the link from the session request.
		assertEquals(2, IWXAPI.sent.size());
		assertEquals(SendMessageToWX.Req.WXSceneSession, wx(0).scene);
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, wx(1).scene);
		assertEquals(title, wx(1).message.title);
		assertEquals(url, ((WXWebpageObject) wx(0).message.mediaObject).webpageUrl);
		assertEquals(title, QQShare.shares.get(0).getString(QQShare.SHARE_TO_QQ_TITLE));
		// For the article the QQ link turns .xml into .html; when the link already ends in .html,
		// url and qqUrl are the same.
		assertEquals(qqUrl, QQShare.shares.get(0).getString(QQShare.SHARE_TO_QQ_TARGET_URL));
		assertEquals(qqUrl, Tencent.qzoneShares.get(0).getString("targetUrl"));
		assertEquals(2, weibo.size());
		assertEquals(0, weibo.get(0).getIntExtra("sendTo", -1));
		assertEquals(1, weibo.get(1).getIntExtra("sendTo", -1));
		assertEquals(title, weibo.get(0).getStringExtra("mTitile"));
		assertEquals(url, weibo.get(0).getStringExtra("mTargetUrl"));
		clear();
	}

	@Test
	public void articleSharedToEachChannelAndToWeibo() {
		WebNewsActivity page = Pages.article();
		List<Intent> weibo = shareEverywhere(page, R.id.threaddetail_share_btn);
		assertEquals("慈溪杨梅节今天开幕", wx(0).message.description);
		assertEquals("慈溪杨梅节今天开幕", weibo.get(0).getStringExtra("mContent"));
		// Six picks send six reports; the last comes from the sixth pick, QQ空间, and carries the
		// article's id 11 and ShareChannel 5.
		assertEquals(6, StubServer.requests("/api/UserInfo/UserShare").size());
		assertEquals("11", StubServer.lastRequest("/api/UserInfo/UserShare").param("PostsId"));
		assertEquals("5", StubServer.lastRequest("/api/UserInfo/UserShare").param("ShareChannel"));
		assertShared(weibo, "杨梅节开幕", "http://static.example/a/11.xml", "http://static.example/a/11.html");

		ShareActivity share = TestSupport.start(weibo.get(0), ShareActivity.class);
		assertEquals("分享到新浪微博", ((TextView) share.findViewById(R.id.title_text)).getText().toString());
		EditText text = (EditText) share.findViewById(R.id.share_text);
		TextView left = (TextView) share.findViewById(R.id.total_txt);
		assertEquals("慈溪杨梅节今天开幕 http://static.example/a/11.xml", text.getText().toString());
		// The counter shows 140 minus the text length, so a 40-character text shows 100; it is
		// checked again after setText to show it follows edits.
		assertEquals(String.valueOf(140 - text.length()), left.getText().toString());
		text.setText("杨梅节开幕了，快来 http://static.example/a/11.xml");
		assertEquals(String.valueOf(140 - text.length()), left.getText().toString());

		// Weibo sign-in cancelled: nothing is posted
		share.findViewById(R.id.title_right_text).performClick();
		TestSupport.idle();
		// With no account set, sign-in ends in the cancel toast, nothing reaches StatusesAPI and
		// the screen stays open for another try.
		assertEquals("已取消授权", ShadowToast.getTextOfLatestToast());
		assertTrue(StatusesAPI.posts.isEmpty());
		assertFalse(share.isFinishing());

		// With uid, token and expiry set, the same click posts the edited text, not the prefilled
		// one, then toasts and finishes.
		SsoHandler.setAccount("u1", "token1", "3600");
		share.findViewById(R.id.title_right_text).performClick();
		TestSupport.idle();
		assertEquals("杨梅节开幕了，快来 http://static.example/a/11.xml", StatusesAPI.posts.get(0)[0]);
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		assertTrue(share.isFinishing());
	}

	@Test
	public void pictureArticleWebPageAndPostShareToo() {
		PhotoNewsActivity photo = TestSupport.start(NewsTab.open("{\"Id\":12,\"ShowType\":2,"
				+ "\"Url\":\"http://static.example/g/12.xml\",\"WebTitle\":\"图集\",\"WebContent\":\"杨梅图集\",\"WebImage\":\"\","
				+ "\"ArticleImage\":[{\"ImageUrl\":\"http://static.example/pics/p1.jpg\",\"ImageDesc\":\"一\"}]}"), PhotoNewsActivity.class);
		assertShared(shareEverywhere(photo, R.id.picturesfordetails_share), "图集", "http://static.example/g/12.xml",
				"http://static.example/g/12.html");

		// The icon is answered before the page opens because the web page's share uses the app
		// icon; its title is fixed text and its link already ends in .html.
		StubServer.answerFile("/images/cixiicon.png", TestSupport.picture(40, 30));
		OtherWebActivity web = TestSupport.start(
				NewsTab.open("{\"Id\":6,\"ShowType\":6,\"Url\":\"http://static.example/ad.html\"}"), OtherWebActivity.class);
		assertShared(shareEverywhere(web, R.id.title_right_text), "慈溪新闻为您推荐，点我点我！", "http://static.example/ad.html",
				"http://static.example/ad.html");

		// the post page shares what its page hands over, under the app's name
		NewsWebActivity post = Pages.post();
		((NewsWebActivity.JavaScriptInterface) Pages.web(post).getJavascriptInterface("ZMBridge"))
				.share("杨梅", "杨梅熟了", "", "http://static.example/p/31");
		// The bridge call opens a dialog of its own; it is dismissed so that shareEverywhere finds
		// a dialog opened by the page's button, which still shares the link given to the bridge.
		TestSupport.idle();
		ShadowDialog.getLatestDialog().dismiss();
		assertShared(shareEverywhere(post, R.id.threaddetail_share_btn), "新闻", "http://static.example/p/31",
				"http://static.example/p/31");
	}
}
