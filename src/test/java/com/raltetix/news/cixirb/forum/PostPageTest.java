/*
 * Drives NewsWebActivity under Robolectric, checking what the post page loads, what it sends
 * through its ZMBridge JavaScript interface and which screens it starts, with every HTTP answer
 * stubbed. A test first stubs the detail API with POST formatted for one post type. It then calls
 * open to build the page with the extras a topic row sends, and usually calls pageLoads so the
 * page's load handlers have run before any bridge call. setUp logs user 5 in with token S1; that
 * token later appears as the last argument of loadPosts and in the X-Token header. Started screens
 * are read one at a time through next, which idles first so queued work has run.
 */
package com.raltetix.news.cixirb.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.webkit.WebView;
import android.widget.ImageView;

import com.raltetix.news.cixirb.AppTestRunner;
import com.raltetix.news.cixirb.R;
import com.raltetix.news.cixirb.TestSupport;
import com.raltetix.news.cixirb.XiaoDingApplication;
import com.raltetix.news.cixirb.activity.ImageDetailsActivity;
import com.raltetix.news.cixirb.activity.NewsWebActivity;
import com.raltetix.news.cixirb.activity.RegisterActivity;
import com.raltetix.news.cixirb.activity.ReplyListAllActivity;
import com.raltetix.news.cixirb.activity.ReplyNewsActivity;
import com.raltetix.news.cixirb.activity.TaQzoneActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowWebView;

import java.util.Arrays;

import stubserver.StubRequest;
import stubserver.StubServer;

/** The post page (NewsWebActivity), opened as the topic page and the user pages open it. */
@RunWith(AppTestRunner.class)
public class PostPageTest {
	@Rule
	public final TestSupport support = new TestSupport();

	/**
	 * The detail lives on a different host from the Posts calls that last reads, so the detail is
	 * stubbed and read by this full URL.
	 */
	private static final String DETAIL = "http://api.newsclient.example/api/Posts/GetPostsDetail";
	/**
	 * The single %d is the PostsType, so String.format(POST, 2) gives a vote post. PostsId 31 and
	 * UserInfoId 8 are the values later asserted in started intents: postId 31 for the reply
	 * screens and userInfoId 8 for the author.
	 */
	private static final String POST = "{\"PostsId\":31,\"UserInfoId\":8,\"PostsType\":%d,\"IsSayGood\":false,"
			+ "\"NickName\":\"小王\",\"Detail\":\"杨梅熟了\",\"WebTitle\":\"杨梅\",\"WebContent\":\"杨梅熟了\","
			+ "\"WebImage\":\"\",\"WebUrl\":\"http://static.example/p/31\",\"Url\":\"http://static.example/p/31\"}";

	/**
	 * ReturnCode 1 is the success body for the like, vote, favourite and location calls.
	 */
	private static final String OK = "{\"ReturnCode\":1}";

	/**
	 * page and web are set by open and stay null until it runs.
	 */
	private NewsWebActivity page;
	private ShadowWebView web;

	@Before
	public void setUp() {
		XiaoDingApplication.getInstance().startProgram(0);
		// User id 5 is what makes pushToUser("5") start nothing later. Token S1 is what the
		// loadPosts call and the X-Token header must carry.
		TestSupport.logIn(5, "13800000000", "我", "S1");
	}

	/** Opens post 31 of this type with the extras TopicActivity's row sends. */
	private void open(int type, String url) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsWebActivity.class);
		intent.putExtra("postId", 31L);
		intent.putExtra("postType", type);
		intent.putExtra("url", url);
		// setup() runs create, start, resume and visible, so the page's first load has already
		// been requested when open returns.
		page = Robolectric.buildActivity(NewsWebActivity.class, intent).setup().get();
		// Every load and bridge assertion goes through this shadow of the page's WebView.
		web = shadowOf((WebView) page.findViewById(R.id.threaddetail_webview));
	}

	/** The asset page finishes loading; from then on every page load finishes. */
	private void pageLoads() {
		web.performSuccessfulPageLoadClientCallbacks();
		// The shadow's success callbacks are followed by a direct onPageFinished call with the
		// last loaded URL, so the page's own finish handler sees the asset page. The idle then
		// lets the detail request and the resulting javascript load complete.
		web.getWebViewClient().onPageFinished((WebView) page.findViewById(R.id.threaddetail_webview), web.getLastLoadedUrl());
		TestSupport.idle();
	}

	private NewsWebActivity.JavaScriptInterface bridge() {
		// The cast fails if something other than NewsWebActivity.JavaScriptInterface is registered
		// under ZMBridge.
		return (NewsWebActivity.JavaScriptInterface) web.getJavascriptInterface("ZMBridge");
	}

	private IntentForResult next() {
		// Clicks whose handlers post work only start their activity after idling. The returned
		// value is null when nothing was started, which the own-page check relies on.
		TestSupport.idle();
		return shadowOf(page).getNextStartedActivityForResult();
	}

	private static StubRequest last(String api) {
		// last("SayGood") reads the latest request to the Posts SayGood URL on the backend host.
		return StubServer.lastRequest("http://api.newsbackend.example/api/Posts/" + api);
	}

	@Test
	public void theDetailIsHandedToThePostPage() {
		StubServer.answer(DETAIL, String.format(POST, 1));
		open(1, "");
		// Type 1 with an empty url loads asset page 1.html before any load callback has run.
		assertEquals("file:///android_asset/1.html", web.getLastLoadedUrl());
		pageLoads();

		// The long extra 31 reaches the detail request as the query value "31".
		assertEquals("31", StubServer.lastRequest(DETAIL).query("PostsId"));
		String js = web.getLastLoadedUrl();
		// Only the two ends and two fields are checked, so the order of the other JSON fields does
		// not matter. The session token is passed as the quoted second argument of loadPosts.
		assertTrue(js, js.startsWith("javascript:loadPosts({") && js.endsWith("},'S1')"));
		assertTrue(js, js.contains("\"Detail\":\"杨梅熟了\"") && js.contains("\"PostsId\":31"));
	}

	@Test
	public void aWebPostKeepsItsOwnPage() {
		StubServer.answer(DETAIL, String.format(POST, 4));
		open(4, "http://static.example/p/31");
		// No pageLoads here: for type 4 with a url the detail is still fetched once, but the
		// WebView stays on that url instead of an asset page.
		TestSupport.idle();

		assertEquals(1, StubServer.requests(DETAIL).size());
		assertEquals("http://static.example/p/31", web.getLastLoadedUrl());
		assertEquals("S1", web.getLastAdditionalHttpHeaders().get("X-Token"));
	}

	@Test
	public void likeVoteAndFavouriteFromTheVotePage() {
		StubServer.answer(DETAIL, String.format(POST, 2));
		StubServer.answer("http://api.newsbackend.example/api/Posts/SayGood", OK);
		StubServer.answer("http://api.newsbackend.example/api/Posts/SelectPostsVote", OK);
		// The favourite call is on the newsapp host rather than the backend, so it is read with
		// StubServer.lastRequest instead of last.
		StubServer.answer("http://api.newsapp.example/api/Posts/EnshrinePosts", OK);
		open(2, "");
		assertEquals("file:///android_asset/2.html", web.getLastLoadedUrl());
		pageLoads();

		bridge().like("31");
		// The second argument, 12, is what arrives as VoteId.
		bridge().postVote("31", "12", "1");
		bridge().collect("31");
		TestSupport.idle();

		StubRequest like = last("SayGood");
		assertEquals("POST", like.method());
		assertEquals("31", like.field("PostsId"));
		// A successful like switches the bar's like button to threaddetail_zan_h, identified by
		// the resource the drawable was created from.
		assertEquals(R.drawable.threaddetail_zan_h,
				shadowOf(((ImageView) page.findViewById(R.id.threaddetail_zan_btn)).getDrawable()).getCreatedFromResId());
		assertEquals("31", last("SelectPostsVote").field("PostsId"));
		assertEquals("12", last("SelectPostsVote").field("VoteId"));
		assertEquals("31", StubServer.lastRequest("http://api.newsapp.example/api/Posts/EnshrinePosts").field("PostsId"));
	}

	@Test
	public void iAmHereSendsWhereTheUserIs() {
		String here = "http://api.newsapp.example/api/Posts/Here";
		StubServer.answer(here, OK);
		StubServer.answer("http://api.newsapp.example/api/Public/GetCityId", "{\"Id\":183}");
		// iamHere is called without pageLoads, so it does not wait for the detail.
		open(1, "");

		// No fix: the last stored place goes, a missing latitude left out.
		TestSupport.appContent().setmLoctionLon("121.25");
		// With no location fix, the stored longitude string is sent unchanged while the empty
		// stored latitude goes out as "0.0".
		TestSupport.appContent().setmLoctionLat("");
		bridge().iamHere("31");
		TestSupport.idle();
		assertEquals("121.25", StubServer.lastRequest(here).field("GPS_X"));
		assertEquals("0.0", StubServer.lastRequest(here).field("GPS_Y"));

		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(30.17);
		fix.setLongitude(121.27);
		// Once the page's LocationManager has a GPS last-known location, it replaces the stored
		// values: longitude 121.27 goes to GPS_X and latitude 30.17 to GPS_Y.
		shadowOf((LocationManager) page.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		bridge().iamHere("31");
		TestSupport.idle();
		StubRequest sent = StubServer.lastRequest(here);
		// Two requests in total, one for each iamHere call.
		assertEquals(2, StubServer.requests(here).size());
		assertEquals("31", sent.field("PostsId"));
		assertEquals("121.27", sent.field("GPS_X"));
		assertEquals("30.17", sent.field("GPS_Y"));
	}

	@Test
	public void eachPageTapOpensItsScreen() {
		StubServer.answer(DETAIL, String.format(POST, 1));
		open(1, "");
		pageLoads();

		// The image list is a JSON array string and the index is a string. They arrive as the surl
		// array in the same order and as int position 1.
		bridge().postImages("[\"http://upimage.newsapp.example/a.jpg\",\"http://upimage.newsapp.example/b.jpg\"]", "1");
		Intent images = next().intent;
		assertEquals(ImageDetailsActivity.class.getName(), images.getComponent().getClassName());
		assertEquals(1, images.getIntExtra("position", 0));
		assertEquals(Arrays.asList("http://upimage.newsapp.example/a.jpg", "http://upimage.newsapp.example/b.jpg"),
				Arrays.asList(images.getStringArrayExtra("surl")));

		bridge().pushToUser("5");
		// 5 is the logged-in user's own id, so no screen starts.
		assertNull("not to one's own page", next());
		bridge().pushToUser("8");
		Intent user = next().intent;
		assertEquals(TaQzoneActivity.class.getName(), user.getComponent().getClassName());
		assertEquals(8L, user.getLongExtra("userInfoId", 0));

		bridge().showReply("31");
		Intent all = next().intent;
		assertEquals(ReplyListAllActivity.class.getName(), all.getComponent().getClassName());
		assertEquals(31L, all.getLongExtra("postId", 0));
		// userInfoId 8 comes from the loaded detail's UserInfoId; the bridge call only passes the
		// post id.
		assertEquals(8L, all.getLongExtra("userInfoId", 0));

		// postReplay("40", "9") starts request code 10 for post 31 from the page, not for 40. The
		// replied user is 9 with an empty name.
		bridge().postReplay("40", "9");
		IntentForResult reply = next();
		assertEquals(ReplyNewsActivity.class.getName(), reply.intent.getComponent().getClassName());
		assertEquals(10, reply.requestCode);
		assertEquals(31L, reply.intent.getLongExtra("postId", 0));
		assertEquals(9L, reply.intent.getLongExtra("repliedUserInfoId", 0));
		assertEquals("", reply.intent.getStringExtra("repliedUserName"));

		// The bar's reply button; the reply sent comes back onto the page.
		page.findViewById(R.id.threaddetail_reply_btn).performClick();
		reply = next();
		assertEquals(31L, reply.intent.getLongExtra("postId", 0));
		// The RESULT_OK data JSON is handed to the page through RenderItemPosts, so the new reply
		// appears without a reload.
		shadowOf(page).receiveResult(reply.intent, Activity.RESULT_OK,
				new Intent().putExtra("Data", "{\"Id\":41,\"NickName\":\"我\",\"ReplyContent\":\"好吃\"}"));
		assertTrue(web.getLastLoadedUrl(), web.getLastLoadedUrl().startsWith("javascript:RenderItemPosts({")
				&& web.getLastLoadedUrl().contains("\"ReplyContent\":\"好吃\""));
		page.onBackPressed();
		// After a reply has come back, leaving the page reports RESULT_OK to its caller.
		assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
	}

	@Test
	public void loggedOutTheUserIsSentToLogInAndThePostReloadsAfter() {
		// Logged out and without pageLoads, so no detail is requested before the login result.
		TestSupport.logOut();
		StubServer.answer(DETAIL, String.format(POST, 1));
		open(1, "");

		// A like tap while logged out starts RegisterActivity for request 9 and sends no SayGood
		// request.
		page.findViewById(R.id.threaddetail_zan_btn).performClick();
		IntentForResult login = next();
		assertEquals(RegisterActivity.class.getName(), login.intent.getComponent().getClassName());
		assertEquals(9, login.requestCode);
		assertTrue(StubServer.requests("http://api.newsbackend.example/api/Posts/SayGood").isEmpty());
		// The bridge's login and share calls also go to the login screen, login with the same
		// request code 9.
		bridge().login();
		assertEquals(9, next().requestCode);
		bridge().share("杨梅", "杨梅熟了", "", "http://static.example/p/31");
		assertEquals(RegisterActivity.class.getName(), next().intent.getComponent().getClassName());

		TestSupport.logIn(5, "13800000000", "我", "S2");
		// Only the shadow's callbacks run here, without the extra onPageFinished that pageLoads
		// adds.
		web.performSuccessfulPageLoadClientCallbacks();
		shadowOf(page).receiveResult(login.intent, Activity.RESULT_OK, new Intent());
		TestSupport.idle();
		// Exactly one detail request, made after the RESULT_OK login result. Its loadPosts call
		// ends with the new token S2.
		assertEquals(1, StubServer.requests(DETAIL).size());
		assertTrue(web.getLastLoadedUrl(), web.getLastLoadedUrl().endsWith("},'S2')"));
	}
}
