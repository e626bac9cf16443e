/*
 * Drives the sign-in flows through Robolectric: each test opens the mall tab from the main menu,
 * taps the user button while logged out and builds the RegisterActivity it starts, then signs in
 * by phone code, QQ or Weibo against StubServer's canned answers. setUp prepares the program's
 * paths and logs out, and tearDown clears the static QQ and Weibo accounts that the social tests
 * set. Checks read the requests StubServer recorded, the user fields kept in AppContent, the
 * database tables and the screen's result. The static helpers start, mallTab, userButton and rows
 * are also used by the settings, payment and referral tests.
 */
package com.raltetix.news.cixirb.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;

import com.raltetix.news.cixirb.AppTestRunner;
import com.raltetix.news.cixirb.R;
import com.raltetix.news.cixirb.TestSupport;
import com.raltetix.news.cixirb.XiaoDingApplication;
import com.raltetix.news.cixirb.activity.MenuFragmentActivity;
import com.raltetix.news.cixirb.activity.OtherWebActivity;
import com.raltetix.news.cixirb.activity.RegisterActivity;
import com.raltetix.news.cixirb.activity.SetNickNameActivity;
import com.raltetix.news.cixirb.common.AppContent;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.Tencent;
import com.weibo.sdk.android.api.UsersAPI;
import com.weibo.sdk.android.sso.SsoHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubRequest;
import stubserver.StubServer;

/** Signing in from the mall tab: by phone code, by QQ and by Weibo, then the nickname screen. */
@RunWith(AppTestRunner.class)
public class LoginTest {
	/**
	 * Server paths matched against StubServer's recorded requests: LOGIN is the phone-code
	 * sign-in, and AUTH is the one that both the QQ and Weibo sign-ins post to.
	 */
	static final String LOGIN = "/api/Account/Login";
	static final String AUTH = "/api/Account/ThirdPartyLogin";

	@Rule
	public final TestSupport support = new TestSupport();

	/**
	 * Order matters: start prepares the program before logOut clears the user, so each test begins
	 * signed out and the user button leads to RegisterActivity.
	 */
	@Before
	public void setUp() {
		start();
		TestSupport.logOut();
	}

	/** The paths the LoadingActivity fills (TestSupport has mounted the test's own storage). */
	public static void start() {
		XiaoDingApplication.getInstance().startProgram(0);
	}

	/**
	 * The QQ and Weibo accounts and profiles are static, so they are reset here; otherwise a later
	 * test's qqLoginClick or sinaLoginClick would find an account instead of answering cancelled.
	 */
	@After
	public void tearDown() {
		Tencent.setAccount(null, null, null);
		UserInfo.setProfile(null, null, null);
		SsoHandler.setAccount(null, null, null);
	}

	/** The mall tab's user button, as a logged-out user taps it: the intent it sends. */
	static Intent userButton() {
		return userButton(mallTab().get());
	}

	/**
	 * Opens the main menu, lets its pending work run and switches to the mall tab. GetColumn is
	 * answered with an empty list so the menu's column load gets a reply it can parse. The
	 * controller is returned rather than the activity so that a caller can later deliver a new
	 * intent to the same menu, as the logout test does.
	 */
	public static ActivityController<MenuFragmentActivity> mallTab() {
		StubServer.answer("/api/News/GetColumn", "{\"Data\":[]}");
		ActivityController<MenuFragmentActivity> menu = Robolectric.buildActivity(MenuFragmentActivity.class).setup();
		TestSupport.idle();
		TestSupport.tap(menu.get().findViewById(R.id.tab_mall_layout));
		return menu;
	}

	/**
	 * Clicks the user button and returns the intent it started: RegisterActivity when logged out,
	 * MyActivity when logged in.
	 */
	static Intent userButton(MenuFragmentActivity menu) {
		menu.findViewById(R.id.user_btn).performClick();
		return shadowOf(menu).getNextStartedActivity();
	}

	/**
	 * Fails at once unless the user button leads to RegisterActivity, that is, unless the user is
	 * logged out; it then creates, starts and resumes that screen with the button's intent.
	 */
	static RegisterActivity register() {
		Intent intent = userButton();
		assertEquals(RegisterActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
	}

	/**
	 * Focuses the field before setting its text, so the screen sees it as the current input, the
	 * way a user typing would.
	 */
	static void type(Activity a, int id, String text) {
		EditText edit = (EditText) a.findViewById(id);
		edit.requestFocus();
		// Robolectric keeps the activity's focus apart from the window's
		shadowOf(a).setCurrentFocus(edit);
		edit.setText(text);
	}

	/**
	 * Builds a sign-in answer for user 42 with session sess42, CityId 0 and the given nickname.
	 * The name is spliced in unescaped, so it must not hold a quote or a backslash. An empty name,
	 * as the Weibo test uses, makes the app ask for a nickname.
	 */
	static String userJson(String nickName) {
		return "{\"Data\":{\"Id\":42,\"NickName\":\"" + nickName + "\",\"LoginSession\":\"sess42\",\"CityId\":0,"
				+ "\"CityName\":\"东城\"}}";
	}

	/**
	 * Counts a table's rows in the app's own database; the tests use it to show which tables
	 * sign-in, chat clearing and logout empty.
	 */
	static long rows(String table) {
		SQLiteDatabase db = XiaoDingApplication.getInstance().getDatabaseHelper().getReadableDatabase();
		return android.database.DatabaseUtils.queryNumEntries(db, table);
	}

	/**
	 * Puts one row (Id 9) into GAME_TABLE so the phone test can show that signing in empties that
	 * table.
	 */
	static void cacheRow() {
		SQLiteDatabase db = XiaoDingApplication.getInstance().getDatabaseHelper().getWritableDatabase();
		db.execSQL("INSERT INTO GAME_TABLE (Id) VALUES (?)", new Object[] { 9 });
	}

	@Test
	public void phoneLoginStoresTheUserAndReturnsOk() throws Exception {
		// Longitude is set and latitude left empty, so the sign-in form shows how each coordinate
		// is filled.
		TestSupport.appContent().setmLoctionLon("121.2");
		TestSupport.appContent().setmLoctionLat("");
		cacheRow();
		StubServer.answer("/api/Account/ReturnCode", "{\"ReturnCode\":0}");
		StubServer.answer(LOGIN, userJson("小丁"));
		RegisterActivity reg = register();

		// The trailing space is typed on purpose: the code request below carries 13800000000
		// without it.
		type(reg, R.id.register_phone_edittext, "13800000000 ");
		TestSupport.tap(reg.findViewById(R.id.register_sendVerificationCode_btn));
		assertEquals("13800000000", StubServer.lastRequest("/api/Account/ReturnCode").param("phoneNumber"));
		assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
		// Lets more than a second of real time pass, then runs the main looper's due work, so the
		// send button shows its countdown text instead of its label.
		Thread.sleep(1100);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(((android.widget.Button) reg.findViewById(R.id.register_sendVerificationCode_btn)).getText()
				.toString().endsWith("秒 重新发送"));
		// A second tap during the countdown must not send another code request.
		TestSupport.tap(reg.findViewById(R.id.register_sendVerificationCode_btn));
		assertEquals("no second code while counting down", 1, StubServer.requests("/api/Account/ReturnCode").size());

		type(reg, R.id.register_verificationCode_edittext, "1234");
		type(reg, R.id.register_verification_code, "R9");
		// The confirm tap posts the code, phone number and referral code typed above.
		TestSupport.tap(reg.findViewById(R.id.register_confirm_btn));
		StubRequest login = StubServer.lastRequest(LOGIN);
		assertEquals("POST", login.method());
		assertEquals("1234", login.field("Code"));
		assertEquals("13800000000", login.field("PhoneNumber"));
		assertEquals("R9", login.field("ReferralCode"));
		// only the longitude is known: GPS_X carries it and GPS_Y stays unset
		assertEquals(121.2f, Float.parseFloat(login.field("GPS_X")), 0.001f);
		assertEquals(0f, Float.parseFloat(login.field("GPS_Y")), 0f);

		// The answer's Id and LoginSession are stored as given, but the stored city is 183 even
		// though the answer carried CityId 0.
		AppContent c = TestSupport.appContent();
		assertEquals(42, c.getId());
		assertEquals("sess42", c.getLoginSession());
		assertEquals(183, c.getCityId());
		assertEquals("东城", c.getCityName());
		// The row that cacheRow added is gone after sign-in, and the screen returns RESULT_OK and
		// finishes.
		assertEquals(0, rows("GAME_TABLE"));
		assertEquals(Activity.RESULT_OK, shadowOf(reg).getResultCode());
		assertTrue(reg.isFinishing());
	}

	/**
	 * Each refusal must leave the session empty and the register screen open.
	 */
	@Test
	public void refusalsKeepTheUserOut() {
		StubServer.answer(LOGIN, "{\"Success\":false,\"Message\":\"验证码错误\"}");
		RegisterActivity reg = register();
		type(reg, R.id.register_phone_edittext, "13800000000");
		// With no code typed, confirm only shows a prompt toast and sends nothing to LOGIN.
		TestSupport.tap(reg.findViewById(R.id.register_confirm_btn));
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
		assertTrue(StubServer.requests(LOGIN).isEmpty());

		// With a code typed, the request is sent and the server's refusal Message is what gets
		// toasted.
		type(reg, R.id.register_verificationCode_edittext, "0000");
		TestSupport.tap(reg.findViewById(R.id.register_confirm_btn));
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		assertEquals("", TestSupport.appContent().getLoginSession());
		assertFalse(reg.isFinishing());

		// both sign-in services answer cancelled when no account is set
		reg.qqLoginClick(null);
		reg.sinaLoginClick(null);
		TestSupport.idle();
		assertTrue(StubServer.requests(AUTH).isEmpty());
		assertEquals("Auth cancel", ShadowToast.getTextOfLatestToast());
		assertFalse(reg.isFinishing());

		// the agreement link
		Intent web = TestSupport.tap(reg.findViewById(R.id.html));
		assertEquals(OtherWebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://www.vendor.example/lzcb.html", web.getStringExtra("webUrl"));
	}

	@Test
	public void qqLoginPostsTheProfile() {
		// A QQ account given as openid, token and expiry; the openid must arrive as Uid and the
		// profile's gender 男 as Sex 1.
		Tencent.setAccount("OPENID1", "qqtoken", "7776000");
		UserInfo.setProfile("QQ友", "http://q.example/a.png", "男");
		StubServer.answer(AUTH, userJson("QQ友"));
		RegisterActivity reg = register();
		reg.qqLoginClick(null);
		TestSupport.idle();

		StubRequest auth = StubServer.lastRequest(AUTH);
		assertEquals("OPENID1", auth.field("Uid"));
		assertEquals("qqtoken", auth.field("Token"));
		assertEquals("QQ友", auth.field("NickName"));
		assertEquals("1", auth.field("Sex"));
		assertEquals("sess42", TestSupport.appContent().getLoginSession());
		assertEquals(Activity.RESULT_OK, shadowOf(reg).getResultCode());
	}

	@Test
	public void weiboLoginReadsTheGenderThenAsksForANickname() {
		// A Weibo account for uid 1001; the user's gender f is sent as Sex 0, and the sign-in
		// answer's empty nickname sends the app on to SetNickNameActivity.
		SsoHandler.setAccount("1001", "wbtoken", "7776000");
		UsersAPI.setUser(1001, "微博友", "http://w.example/a.png", "f");
		StubServer.answer(AUTH, userJson(""));
		StubServer.answer("/api/Account/UpdateNickName", "{\"ReturnCode\":0}");
		RegisterActivity reg = register();
		reg.sinaLoginClick(null);
		TestSupport.idle();

		StubRequest auth = StubServer.lastRequest(AUTH);
		assertEquals("1001", auth.field("Uid"));
		assertEquals("微博友", auth.field("NickName"));
		assertEquals("a woman is sent as female", "0", auth.field("Sex"));
		assertEquals("sess42", TestSupport.appContent().getLoginSession());

		// no nickname yet: the nickname screen, then the caller gets OK
		Intent next = shadowOf(reg).getNextStartedActivity();
		assertEquals(SetNickNameActivity.class.getName(), next.getComponent().getClassName());
		SetNickNameActivity nick = Robolectric.buildActivity(SetNickNameActivity.class, next).setup().get();
		// The nickname screen checks its fields in order: an empty nickname is refused first, then
		// a missing gender, and neither refusal sends UpdateNickName.
		TestSupport.tap(nick.findViewById(R.id.nickname_confirm_btn));
		assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
		type(nick, R.id.nickname_edittext, "阿丁");
		TestSupport.tap(nick.findViewById(R.id.nickname_confirm_btn));
		assertEquals("请选择姓别", ShadowToast.getTextOfLatestToast());
		assertTrue(StubServer.requests("/api/Account/UpdateNickName").isEmpty());

		// Picking the boy icon marks it selected. The update then sends the nickname and Sex 1 in
		// the query, with the session as the X-Token header, and stores both values in AppContent.
		ImageView boy = (ImageView) nick.findViewById(R.id.sex_boy);
		boy.performClick();
		TestSupport.idle();
		assertTrue(boy.isSelected());
		TestSupport.tap(nick.findViewById(R.id.nickname_confirm_btn));
		StubRequest update = StubServer.lastRequest("/api/Account/UpdateNickName");
		assertEquals("阿丁", update.query("NickName"));
		assertEquals("1", update.query("Sex"));
		assertEquals("sess42", update.header("X-Token"));
		assertEquals("阿丁", TestSupport.appContent().getNickName());
		assertEquals(1, TestSupport.appContent().getSex());
		assertTrue(nick.isFinishing());

		// Feeds the nickname screen's OK back to the register screen, which then returns OK itself
		// and finishes without starting anything else.
		shadowOf(reg).receiveResult(next, Activity.RESULT_OK, null);
		assertEquals(Activity.RESULT_OK, shadowOf(reg).getResultCode());
		assertTrue(reg.isFinishing());
		assertNull(shadowOf(reg).getNextStartedActivity());
	}
}
