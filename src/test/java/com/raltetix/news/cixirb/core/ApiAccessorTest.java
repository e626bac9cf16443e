/*
 * Calls ApiAccessor and JSONAccessor synchronously with a freshly created BaseFragmentActivity as
 * context, then checks both the parsed response and the request StubServer recorded. Each test
 * registers an answer for a path, fills a request data object, executes it and reads
 * StubServer.lastRequest for method, host, query, form fields and headers. The cases cover a
 * logged-out GET, a logged-in POST whose fields go in body and query, nested and self-typed lists,
 * bodies with no Success key, and refusals that return null and show a toast.
 */
package com.raltetix.news.cixirb.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.raltetix.news.cixirb.AppTestRunner;
import com.raltetix.news.cixirb.TestSupport;
import com.raltetix.news.cixirb.activity.BaseFragmentActivity;
import com.raltetix.news.cixirb.communication.ApiAccessor;
import com.raltetix.news.cixirb.communication.JSONAccessor;
import com.raltetix.news.cixirb.data.GetCityIdRequestData;
import com.raltetix.news.cixirb.data.GetCityIdResponseData;
import com.raltetix.news.cixirb.data.GetCityRequestData;
import com.raltetix.news.cixirb.data.GetCityResponseData;
import com.raltetix.news.cixirb.data.GetGameListRequestData;
import com.raltetix.news.cixirb.data.GetGameListResponseData;
import com.raltetix.news.cixirb.data.GetPostsDetailRequestData;
import com.raltetix.news.cixirb.data.GetPostsDetailResponseData;
import com.raltetix.news.cixirb.data.MyCommentListRequestData;
import com.raltetix.news.cixirb.data.MyCommentListResponseData;
import com.raltetix.news.cixirb.data.UpdateNickNameRequestData;
import com.raltetix.news.cixirb.data.UpdateNickNameResponseData;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubRequest;
import stubserver.StubServer;

/**
 * Requests made through ApiAccessor/JSONAccessor the way the screens make them (inside their
 * AsyncTasks, with the screen as context), answered by the stand-in server.
 */
@RunWith(AppTestRunner.class)
public class ApiAccessorTest {
	@Rule
	public final TestSupport support = new TestSupport();

	/**
	 * Created fresh before each test, so each test gets a context whose onCreate has already run.
	 */
	private BaseFragmentActivity activity;

	@Before
	public void setUp() {
		// Every screen is a BaseFragmentActivity; its onCreate sets the static mApplication that
		// JSONRequestData and JSONAccessor read.
		activity = Robolectric.buildActivity(BaseFragmentActivity.class).create().get();
	}

	@Test
	public void getSendsFieldsInQueryAndParsesAnswer() throws Exception {
		// As BaseFragmentActivity's GetCityIdTask asks for the located city's id (logged out).
		StubServer.answer("/api/Public/GetCityId", "{\"Success\":true,\"Message\":\"\",\"Id\":183,\"CityName\":\"广州\"}");
		GetCityIdRequestData request = new GetCityIdRequestData();
		request.setCityName("广州");

		// execute returns the base type; the concrete response class follows from the request data
		// class.
		GetCityIdResponseData response = (GetCityIdResponseData) new ApiAccessor(activity).execute(request);

		assertEquals(183, response.getId());
		assertEquals("广州", response.getCityName());
		StubRequest sent = StubServer.lastRequest("/api/Public/GetCityId");
		assertEquals("GET", sent.method());
		assertEquals("api.newsapp.example", sent.host());
		assertEquals("广州", sent.query("CityName"));
		// City, CityId, UserInfoId, ClientId and json are added besides the request's own
		// CityName; UserInfoId is 0 because no user is logged in.
		assertEquals("1049", sent.query("City"));
		assertEquals("1049", sent.query("CityId"));
		assertEquals("0", sent.query("UserInfoId"));
		assertEquals("15403", sent.query("ClientId"));
		assertEquals("true", sent.query("json"));
		// RequestData's own settings are never sent, nor is the URL.
		assertNull(sent.query("inUrl"));
		assertNull(sent.query("requestUrl"));
		// No token header goes out while logged out.
		assertNull(sent.header("X-Token"));
	}

	@Test
	public void postInUrlSendsFormAndQueryWithToken() throws Exception {
		// As SetNickNameActivity saves the nickname of a logged-in user.
		TestSupport.logIn(42, "13800000000", "老王", "SESSION42");
		StubServer.answer("/api/Account/UpdateNickName", "{\"Success\":true,\"ReturnCode\":5}");
		UpdateNickNameRequestData request = new UpdateNickNameRequestData();
		request.setNickName("小明");
		request.setSex("1");
		// With inUrl set, NickName and Sex appear both as form fields and in the query string, as
		// the assertions below show.
		request.setInUrl(true);

		// Built with a second constructor argument, unlike the GET test; the call goes out as
		// POST.
		UpdateNickNameResponseData response = (UpdateNickNameResponseData) new ApiAccessor(activity, 1).execute(request);

		assertEquals(5, response.getReturnCode());
		StubRequest sent = StubServer.lastRequest("/api/Account/UpdateNickName");
		assertEquals("POST", sent.method());
		assertEquals("小明", sent.field("NickName"));
		assertEquals("1", sent.field("Sex"));
		assertEquals("42", sent.field("UserInfoId"));
		assertEquals("小明", sent.query("NickName"));
		assertEquals("1", sent.query("Sex"));
		assertEquals("SESSION42", sent.header("X-Token"));
	}

	@Test
	public void nestedAndSelfTypedListsAreBuilt() throws Exception {
		// UserReplyListActivity's comment list: a list of inner CommentData, each with a list of
		// its own inner Data.
		StubServer.answer("/api/News/MyCommentList", "{\"Success\":true,\"Data\":[{\"Id\":9,\"ArticleTitle\":\"标题\","
				+ "\"ArticleImage\":[{\"ImageUrl\":\"http://upimage.newsapp.example/a.jpg\",\"ImageDesc\":\"图\"}]},{\"Id\":10}]}");
		MyCommentListRequestData comments = new MyCommentListRequestData();
		comments.setPageIndex(2);
		MyCommentListResponseData list = (MyCommentListResponseData) new ApiAccessor(activity).execute(comments);

		// The page index set on the request is sent as text in the query.
		assertEquals("2", StubServer.lastRequest("/api/News/MyCommentList").query("PageIndex"));
		assertEquals(2, list.getData().size());
		MyCommentListResponseData.CommentData first = list.getData().get(0);
		assertEquals(9, first.getId());
		assertEquals("标题", first.getArticleTitle());
		assertEquals("http://upimage.newsapp.example/a.jpg", first.getArticleImage().get(0).getImageUrl());
		// An item with no ArticleImage key still gets an empty list rather than null.
		assertEquals(0, list.getData().get(1).getArticleImage().size());

		// GameListActivity's list: rows of the response class itself, numbers and strings mixed.
		StubServer.answer("/api/Public/GetGameList", "{\"Success\":true,\"AllPage\":\"3\",\"Data\":[{\"Id\":7,\"GameName\":\"跳一跳\",\"Url\":\"http://static.example/g7\"},{\"Id\":\"8\"}]}");
		GetGameListResponseData games = (GetGameListResponseData) new ApiAccessor(activity).execute(new GetGameListRequestData());
		assertEquals(3, games.getAllPage());
		assertEquals(2, games.getData().size());
		assertEquals(7, games.getData().get(0).getId());
		assertEquals("跳一跳", games.getData().get(0).getGameName());
		assertEquals(8, games.getData().get(1).getId());
	}

	@Test
	public void bareAndOnlyDataBodiesAreWrapped() throws Exception {
		// CityListActivity: the answer is a bare array with no Success key.
		StubServer.answer("/api/Public/GetCity", "[{\"Id\":183,\"CityName\":\"广州\"}]");
		// This answer has no Success key, yet isSuccess is true and the raw array text is kept as
		// onlyData for the screen to parse.
		GetCityResponseData cities = (GetCityResponseData) new JSONAccessor(activity).execute(new GetCityRequestData());
		assertTrue(cities.isSuccess());
		assertEquals("广州", new JSONArray(cities.getOnlyData()).getJSONObject(0).getString("CityName"));

		// NewsWebActivity: an object answer kept whole as onlyData.
		StubServer.answer("/api/Posts/GetPostsDetail", "{\"PostsType\":2,\"IsSayGood\":true}");
		GetPostsDetailRequestData detail = new GetPostsDetailRequestData();
		detail.setPostsId(77);
		// With returnOnlyData set, the whole object body is kept as text instead of being mapped
		// to fields.
		detail.setReturnOnlyData(true);
		GetPostsDetailResponseData post = (GetPostsDetailResponseData) new ApiAccessor(activity).execute(detail);
		assertEquals("77", StubServer.lastRequest("/api/Posts/GetPostsDetail").query("PostsId"));
		JSONObject json = new JSONObject(post.getOnlyData());
		assertEquals(2, json.getInt("PostsType"));
		assertTrue(json.getBoolean("IsSayGood"));
	}

	@Test
	public void refusalsGiveNullWithToast() throws Exception {
		StubServer.answer("/api/Public/GetCityId", "{\"Success\":false,\"Message\":\"城市不存在\"}");
		GetCityIdRequestData request = new GetCityIdRequestData();
		request.setCityName("火星");
		// A Success false answer yields null; the toast is posted to the main looper, hence the
		// idle before reading it.
		assertNull(new ApiAccessor(activity).execute(request));
		TestSupport.idle();
		assertEquals("城市不存在", ShadowToast.getTextOfLatestToast());

		// The same request is reused for each status; a 401 shows a toast beginning with the login
		// error text and a 500 shows the busy message, both again with a null result.
		StubServer.answer("/api/Public/GetCityId", 401, "");
		assertNull(new ApiAccessor(activity).execute(request));
		TestSupport.idle();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("帐号登录授权错误"));

		StubServer.answer("/api/Public/GetCityId", 500, "");
		assertNull(new ApiAccessor(activity).execute(request));
		TestSupport.idle();
		assertEquals("系统繁忙，请稍后再试", ShadowToast.getTextOfLatestToast());
	}
}
