/*
 * Drives the conversation list screen under Robolectric against StubServer answers, with user 42
 * logged in before each test. openList answers the list endpoint with two rows built by row and
 * opens the screen from the user centre. The paging test pulls the refresh view up and down and
 * checks which page is requested and how many rows the adapter holds. openDetail clicks a row,
 * keeps the Intent the list starts for a result, and builds the detail screen from it. The other
 * test hands the detail screen's result back to the list, which marks the row read or drops it
 * after a blacklisting.
 */
package com.raltetix.news.cixirb.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.raltetix.news.cixirb.AppTestRunner;
import com.raltetix.news.cixirb.R;
import com.raltetix.news.cixirb.TestSupport;
import com.raltetix.news.cixirb.XiaoDingApplication;
import com.raltetix.news.cixirb.activity.ImDetailActivity;
import com.raltetix.news.cixirb.activity.ImListActivity;
import com.raltetix.news.cixirb.activity.MyActivity;
import com.raltetix.news.cixirb.common.UrlConstants;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import stubserver.StubServer;

/** The conversation list, reached from the user centre's messages entry. */
@RunWith(AppTestRunner.class)
public class ImListActivityTest {
	@Rule
	public final TestSupport support = new TestSupport();

	/**
	 * The list address comes from UrlConstants, so it follows the app. TALK and BLACKLIST are
	 * written out, so the answers set for them reach the detail screen only while its requests use
	 * these exact addresses.
	 */
	static final String LIST = UrlConstants.GETSECRETMESSAGELIST;
	static final String TALK = "http://api.newsclient.example/api/UserInfo/GetUserPrivateMessageTalkList";
	static final String BLACKLIST = "http://api.newsapp.example/api/UserInfo/AddUserToBlackList";

	@Before
	public void setUp() {
		XiaoDingApplication.getInstance().startProgram(0);
		// User id 42 is the value the list request must later carry as its Id parameter.
		TestSupport.logIn(42, "13800000000", "我", "session-42");
	}

	/**
	 * Builds one conversation as JSON. The values are pasted in unescaped, so a nick or message
	 * containing a quote would break the document. isNew sets HaveNewMsg and userType sets
	 * UserTypeId; the first test shows a true/1 row with both marks visible and a false/0 row with
	 * both gone. The date is fixed at 12-13 and the header image is empty, which is why friendImg
	 * later arrives as an empty string.
	 */
	static String row(long friendId, String nick, String last, boolean isNew, int userType) {
		return "{\"FriendId\":" + friendId + ",\"FriendNickName\":\"" + nick + "\",\"LastMsg\":\"" + last
				+ "\",\"DateStr\":\"12-13\",\"FriendHeaderImg\":\"\",\"HaveNewMsg\":" + isNew + ",\"UserTypeId\":"
				+ userType + "}";
	}

	/** MyActivity's messages entry → ImListActivity, page 1 loaded from the stand-in. */
	private ImListActivity openList() {
		// Friend 7 is new and of user type 1, and friend 8 is read and of type 0, so each
		// visibility case of the row view is covered.
		StubServer.answer(LIST, "{\"Data\":[" + row(7, "小明", "在吗", true, 1) + "," + row(8, "小红", "好的", false, 0) + "]}");
		return TestSupport.fromUserCentre(R.id.tab_myMsg_layout, ImListActivity.class);
	}

	/**
	 * Asks the adapter for a row with no view to recycle, so the result reflects the adapter's
	 * data at the moment of the call, whatever the ListView has laid out.
	 */
	private static View shown(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void conversationsArePagedFromTheStandIn() {
		ImListActivity activity = openList();
		ListView list = (ListView) activity.findViewById(R.id.secretMessage_list);
		// A first load asks for page 1 and sends the logged-in user's id.
		assertEquals("1", StubServer.lastRequest(LIST).query("page"));
		assertEquals("42", StubServer.lastRequest(LIST).query("Id"));
		assertEquals(2, list.getAdapter().getCount());
		View first = shown(list, 0);
		assertEquals("小明", text(first, R.id.secretMessage_name));
		assertEquals("在吗", text(first, R.id.secretMessage_content));
		assertEquals("12-13", text(first, R.id.secretMessage_date));
		// Row 0 came with HaveNewMsg true and UserTypeId 1, so the new mark and the V icon both
		// show.
		assertEquals(View.VISIBLE, first.findViewById(R.id.secretMessage_new).getVisibility());
		assertEquals(View.VISIBLE, first.findViewById(R.id.userReply_v_icon).getVisibility());
		View second = shown(list, 1);
		assertEquals(View.GONE, second.findViewById(R.id.secretMessage_new).getVisibility());
		assertEquals(View.GONE, second.findViewById(R.id.userReply_v_icon).getVisibility());

		// pulling up appends page 2
		StubServer.answer(LIST + "?page=2", "{\"Data\":[" + row(9, "老王", "再见", false, 0) + "]}");
		// A negative distance pulls up to load more and a positive one pulls down to refresh. idle
		// then lets the answer reach the adapter.
		TestSupport.pull(activity.findViewById(R.id.secretMessage_pullToRefreshView), -300);
		TestSupport.idle();
		assertEquals("2", StubServer.lastRequest(LIST).query("page"));
		// 2 + 1 = 3: page 2 is appended after the first two rows rather than replacing them.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("老王", text(shown(list, 2), R.id.secretMessage_name));

		// pulling down starts again from page 1
		TestSupport.pull(activity.findViewById(R.id.secretMessage_pullToRefreshView), 300);
		TestSupport.idle();
		assertEquals("1", StubServer.lastRequest(LIST).query("page"));
		// The refresh asks page 1 again and the adapter holds only its two rows, so earlier pages
		// are dropped.
		assertEquals(2, list.getAdapter().getCount());

		// a failed pull-down keeps the rows, and pulling up goes on after them
		StubServer.answer(LIST, 500, "");
		// The list address now answers with status 500 and an empty body.
		TestSupport.pull(activity.findViewById(R.id.secretMessage_pullToRefreshView), 300);
		TestSupport.idle();
		assertEquals(2, list.getAdapter().getCount());
		TestSupport.pull(activity.findViewById(R.id.secretMessage_pullToRefreshView), -300);
		TestSupport.idle();
		// Page 2 again, not 1 or 3: after the failed refresh, paging goes on from the last
		// successful load.
		assertEquals("2", StubServer.lastRequest(LIST).query("page"));
		assertEquals(3, list.getAdapter().getCount());
	}

	/** Opens row position in ImDetailActivity as the list does, lets it load, then runs action. */
	private ImDetailActivity openDetail(ImListActivity list, int position, Intent[] sent) {
		// Sets an empty talk history before every open, so each detail screen loads with no
		// messages.
		StubServer.answer(TALK, "{\"Message\":\"2026-12-13 12:00:00\",\"Data\":[]}");
		ListView view = (ListView) list.findViewById(R.id.secretMessage_list);
		// The row position is passed both as position and as row id.
		view.performItemClick(view.getAdapter().getView(position, null, view), position, position);
		// The list starts the detail screen for a result. The Intent is kept in sent so the caller
		// can check its extras and later hand it back to receiveResult.
		Intent intent = shadowOf(list).getNextStartedActivityForResult().intent;
		sent[0] = intent;
		// setup runs the lifecycle from create through resume, and idle lets the talk request
		// finish before the test acts.
		ImDetailActivity detail = Robolectric.buildActivity(ImDetailActivity.class, intent).setup().get();
		TestSupport.idle();
		return detail;
	}

	@Test
	public void openedConversationIsMarkedReadOrRemovedWhenBlacklisted() {
		ImListActivity activity = openList();
		ListView list = (ListView) activity.findViewById(R.id.secretMessage_list);
		Intent[] sent = new Intent[1];

		ImDetailActivity detail = openDetail(activity, 0, sent);
		assertEquals(ImDetailActivity.class.getName(), sent[0].getComponent().getClassName());
		// Row 0 was built from FriendId 7 and UserTypeId 1, which arrive as friendId and as tavip
		// true.
		assertEquals(7L, sent[0].getLongExtra("friendId", 0));
		assertEquals(0, sent[0].getIntExtra("position", -1));
		assertTrue(sent[0].getBooleanExtra("tavip", false));
		assertEquals("", sent[0].getStringExtra("friendImg"));
		detail.onBackPressed();
		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
		// Passes the detail screen's result to the list's result handling. After this, row 0 loses
		// its new mark but no row is removed.
		shadowOf(activity).receiveResult(sent[0], Activity.RESULT_OK, shadowOf(detail).getResultIntent());
		assertEquals(View.GONE, shown(list, 0).findViewById(R.id.secretMessage_new).getVisibility());
		assertEquals(2, list.getAdapter().getCount());

		// Answer for the blacklist request made by the detail screen below.
		StubServer.answer(BLACKLIST, "{\"Message\":\"已加入黑名单\"}");
		detail = openDetail(activity, 1, sent);
		// Friend 8 had UserTypeId 0, so tavip is false.
		assertFalse(sent[0].getBooleanExtra("tavip", true));
		// The title's right button is pressed first, and only after it does the test press the
		// blacklist entry.
		detail.findViewById(R.id.title_right).performClick();
		TestSupport.idle();
		detail.findViewById(R.id.secretMessagedetail_blackList).performClick();
		TestSupport.idle();
		detail.onBackPressed();
		shadowOf(activity).receiveResult(sent[0], Activity.RESULT_OK, shadowOf(detail).getResultIntent());
		// The blacklisted conversation at position 1 is gone, so friend 7's row is the only one
		// left, at position 0.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("小明", text(shown(list, 0), R.id.secretMessage_name));
	}
}
