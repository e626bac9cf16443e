/*
 * Tests the chat between logged-in user 42 and friend 7, whose history mixes rows stored through
 * SecretMessageDao with messages from the talk endpoint. Fetches are told apart by the direction
 * query: 2 asks for messages newer than the latest known one, 1 for messages older than the
 * earliest. Both send queryDate as whole seconds from the fixed base that seconds computes. shown
 * renders every adapter row as text|time, so order and time labels are compared as one string.
 * Sending posts to PostSecretMsg and, on success, fetches newer messages.
 */
package com.raltetix.news.cixirb.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.raltetix.news.cixirb.AppTestRunner;
import com.raltetix.news.cixirb.R;
import com.raltetix.news.cixirb.TestSupport;
import com.raltetix.news.cixirb.XiaoDingApplication;
import com.raltetix.news.cixirb.activity.ImDetailActivity;
import com.raltetix.news.cixirb.activity.TaQzoneActivity;
import com.raltetix.news.cixirb.dao.SecretMessageDao;
import com.raltetix.news.cixirb.data.SecretMessageDetail;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;

import stubserver.StubRequest;
import stubserver.StubServer;

/** The chat with friend 7, opened as ImListActivity opens it. */
@RunWith(AppTestRunner.class)
public class ImDetailActivityTest {
	@Rule
	public final TestSupport support = new TestSupport();

	/**
	 * Shared with ImListActivityTest so both tests stub the same URL.
	 */
	private static final String TALK = ImListActivityTest.TALK;
	private static final String POST = "http://api.newsapp.example/api/UserInfo/PostSecretMsg";
	private static final String NOW = "2026-12-13 12:00:00";

	private SecretMessageDao dao;

	@Before
	public void setUp() throws Exception {
		XiaoDingApplication.getInstance().startProgram(0);
		TestSupport.logIn(42, "13800000000", "我", "session-42");
		// The DAO uses the application's own database helper, so rows created here are the ones
		// the activity reads.
		dao = new SecretMessageDao(XiaoDingApplication.getInstance().getDatabaseHelper());
	}

	static String msg(int id, long from, String text, String time) {
		// ToUserId is derived from the sender: from 7 it goes to 42, from anyone else to 7, so
		// msg(5, 42, ...) addresses friend 7.
		return "{\"Id\":" + id + ",\"FromUserId\":" + from + ",\"ToUserId\":" + (from == 7 ? 42 : 7) + ",\"Msg\":\""
				+ text + "\",\"PostDateTime\":\"" + time + "\"}";
	}

	static String talk(String... rows) {
		// With no rows, the answer carries an empty Data array.
		return "{\"Message\":\"" + NOW + "\",\"Data\":[" + String.join(",", rows) + "]}";
	}

	/**
	 * friendId decides which chat a stored row belongs to; a row stored with 8 must stay out of
	 * the chat with 7.
	 */
	private void store(int id, long from, String text, String time, long friendId) throws Exception {
		SecretMessageDetail row = new SecretMessageDetail();
		row.setId(id);
		row.setFromUserId(from);
		row.setMsg(text);
		row.setPostDateTime(time);
		row.setFriendId(friendId);
		dao.create(row);
	}

	/** The chat as ImListActivity starts it for row 0 (friend 7, a V user). */
	private ImDetailActivity open() {
		Intent intent = new Intent(XiaoDingApplication.getInstance(), ImDetailActivity.class);
		intent.putExtra("friendImg", "");
		intent.putExtra("friendId", 7L);
		intent.putExtra("position", 0);
		intent.putExtra("tavip", true);
		ImDetailActivity chat = Robolectric.buildActivity(ImDetailActivity.class, intent).setup().get();
		TestSupport.idle();
		return chat;
	}

	/** Seconds from 2014-01-01 00:00:00, the queryDate the server is sent. */
	private static String seconds(String time) throws Exception {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Both times are parsed in the same default time zone, so the offset cancels, and the
		// millisecond difference is divided by 1000. A time one hour after the base gives "3600".
		return String.valueOf((f.parse(time).getTime() - f.parse("2014-01-01 00:00:00").getTime()) / 1000);
	}

	/** Each row as shown: "text|time label". */
	private static String shown(ImDetailActivity chat) {
		ListView list = (ListView) chat.findViewById(R.id.secretMessagedetail_list);
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Passing a null convertView builds every row fresh, so rows outside the visible part
			// of the list are counted too.
			View row = list.getAdapter().getView(i, null, list);
			TextView time = (TextView) row.findViewById(R.id.msg_time);
			// A hidden time label adds nothing, so "在吗|" means that row shows no time.
			s.append(((TextView) row.findViewById(R.id.msg_text)).getText())
					.append('|').append(time.getVisibility() == View.VISIBLE ? time.getText() : "").append(';');
		}
		return s.toString();
	}

	private static void send(ImDetailActivity chat, String text) {
		((EditText) chat.findViewById(R.id.secretMessagedetail_input_text)).setText(text);
		chat.findViewById(R.id.secretMessagedetail_input_button).performClick();
		// Idling lets the post and any follow-up fetch finish before assertions run.
		TestSupport.idle();
	}

	@Test
	public void historyComesFromTheTableThenOlderAndNewerFromTheStandIn() throws Exception {
		store(1, 7, "早上好", "2026-12-13 10:00:00", 7);
		store(2, 42, "你好", "2026-12-13 11:00:00", 7);
		store(3, 8, "别人的", "2026-12-13 11:30:00", 8);
		// Answers are keyed by URL plus direction, so the newer and older fetches get different
		// messages.
		StubServer.answer(TALK + "?direction=2", talk(msg(4, 7, "在吗", "2026-12-13 11:50:00")));
		StubServer.answer(TALK + "?direction=1", talk(msg(5, 7, "昨天的", "2026-12-12 09:00:00")));
		ImDetailActivity chat = open();

		StubRequest newer = StubServer.lastRequest(TALK);
		assertEquals("2", newer.query("direction"));
		// queryDate comes from friend 7's latest stored row at 11:00, not from the later 11:30 row
		// that belongs to friend 8.
		assertEquals(seconds("2026-12-13 11:00:00"), newer.query("queryDate"));
		assertEquals("42", newer.query("userId"));
		assertEquals("7", newer.query("FriendId"));
		// Only friend 7's rows, oldest first, with the fetched message last and its time hidden.
		assertEquals("早上好|10:00;你好|11:00;在吗|;", shown(chat));

		// Pulling by +300 asks for older messages from the earliest shown row. The result is put
		// in front and labelled with a day word before its time.
		TestSupport.pull(chat.findViewById(R.id.secretMessagedetail_pullToRefreshView), 300);
		TestSupport.idle();
		StubRequest older = StubServer.lastRequest(TALK);
		assertEquals("1", older.query("direction"));
		assertEquals(seconds("2026-12-13 10:00:00"), older.query("queryDate"));
		assertEquals("昨天的|昨天  09:00;早上好|10:00;你好|11:00;在吗|;", shown(chat));
		// Both stored rows plus both fetched messages, so fetched messages are written to the
		// table.
		assertEquals(4, dao.queryList(20, 7).size());
		// Two fetches in total: one newer when opened and one older on the pull.
		assertEquals(2, StubServer.requests(TALK).size());
	}

	@Test
	public void sentMessageIsPostedAndTheNewerOnesFetched() throws Exception {
		StubServer.answer(TALK, talk(msg(4, 7, "在吗", "2026-12-13 11:50:00")));
		ImDetailActivity chat = open();
		StubServer.answer(POST, "{\"Success\":true}");
		// The talk answer is replaced after opening so the fetch after sending returns the sent
		// message.
		StubServer.answer(TALK, talk(msg(5, 42, "在的", "2026-12-13 11:58:00")));
		send(chat, "在的");

		StubRequest post = StubServer.lastRequest(POST);
		assertEquals("POST", post.method());
		assertEquals("42", post.field("FromUserId"));
		assertEquals("7", post.field("ToUserId"));
		assertEquals("在的", post.field("Msg"));
		StubRequest newer = StubServer.lastRequest(TALK);
		assertEquals("2", newer.query("direction"));
		// The fetch after sending starts from the latest message received so far.
		assertEquals(seconds("2026-12-13 11:50:00"), newer.query("queryDate"));
		// A successful send empties the input.
		assertEquals("", ((EditText) chat.findViewById(R.id.secretMessagedetail_input_text)).getText().toString());
		assertEquals("在吗|;在的|;", shown(chat));
		assertEquals(2, dao.queryList(20, 7).size());
	}

	@Test
	public void emptyTextSendsNothingAndAFailedSendKeepsTheText() {
		StubServer.answer(TALK, talk());
		ImDetailActivity chat = open();
		// Empty text sends no request.
		send(chat, "");
		assertTrue(StubServer.requests(POST).isEmpty());

		StubServer.answer(POST, "{\"Success\":false,\"Message\":\"发送失败\"}");
		send(chat, "在吗");
		assertEquals(1, StubServer.requests(POST).size());
		assertEquals("发送失败", ShadowToast.getTextOfLatestToast());
		assertEquals("在吗", ((EditText) chat.findViewById(R.id.secretMessagedetail_input_text)).getText().toString());
		// A failed send shows the server's Message as a toast, keeps the typed text and makes no
		// further fetch, so only the opening request remains.
		assertEquals(1, StubServer.requests(TALK).size());
	}

	@Test
	public void moreMenuOpensTheFriendsPageAndBlacklists() {
		StubServer.answer(TALK, talk());
		ImDetailActivity chat = open();
		View more = chat.findViewById(R.id.secretMessagedetail_more);
		// The more panel starts hidden; the title's right button shows it, and choosing the home
		// item hides it again.
		assertEquals(View.GONE, more.getVisibility());
		chat.findViewById(R.id.title_right).performClick();
		TestSupport.idle();
		assertEquals(View.VISIBLE, more.getVisibility());
		chat.findViewById(R.id.secretMessagedetail_home).performClick();
		TestSupport.idle();
		assertEquals(View.GONE, more.getVisibility());
		Intent page = shadowOf(chat).getNextStartedActivity();
		assertEquals(TaQzoneActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(7L, page.getLongExtra("userInfoId", 0));

		StubServer.answer(ImListActivityTest.BLACKLIST, "{\"Message\":\"已加入黑名单\"}");
		chat.findViewById(R.id.title_right).performClick();
		TestSupport.idle();
		// Blacklisting is a POST with userId and blackUserId as query values, and the reply's
		// Message is shown as a toast.
		chat.findViewById(R.id.secretMessagedetail_blackList).performClick();
		TestSupport.idle();
		StubRequest black = StubServer.lastRequest(ImListActivityTest.BLACKLIST);
		assertEquals("POST", black.method());
		assertEquals("42", black.query("userId"));
		assertEquals("7", black.query("blackUserId"));
		assertEquals("已加入黑名单", ShadowToast.getTextOfLatestToast());
		chat.onBackPressed();
		assertEquals(Activity.RESULT_OK, shadowOf(chat).getResultCode());
		// After blacklisting, leaving reports RESULT_OK with isAddBlackList true and starts no
		// other screen.
		assertTrue(shadowOf(chat).getResultIntent().getBooleanExtra("isAddBlackList", false));
		assertNull(shadowOf(chat).getNextStartedActivity());
	}
}
