/*
 * Opens the games and events list screens by tapping find-tab rows, then checks the first page
 * shown, the rows stored through GameDao and ActivityDao, the second page fetched by pulling, and
 * the Intent a tapped row sends. start answers pages 1 and 2 of both lists, each with AllPage 2,
 * so a pull beyond page 2 must send nothing. openFromFindTab builds whichever screen the tap's
 * Intent names, row reads text from a visible row, and openRow clicks a row and returns the Intent
 * it started. The last test answers GetUpdateInfo with nothing new and expects the lists to come
 * from the tables.
 */
package com.raltetix.news.cixirb.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.raltetix.news.cixirb.AppTestRunner;
import com.raltetix.news.cixirb.R;
import com.raltetix.news.cixirb.TestSupport;
import com.raltetix.news.cixirb.XiaoDingApplication;
import com.raltetix.news.cixirb.activity.GameWebviewActivity;
import com.raltetix.news.cixirb.activity.MenuFragmentActivity;
import com.raltetix.news.cixirb.activity.OtherWebActivity;
import com.raltetix.news.cixirb.dao.ActivityDao;
import com.raltetix.news.cixirb.dao.GameDao;
import com.raltetix.news.cixirb.data.GetActivityListResponseData;
import com.raltetix.news.cixirb.data.GetGameListResponseData;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.List;

import stubserver.StubServer;

/** The games and events lists opened from the find tab: refresh, storage, load more, cache, open. */
@RunWith(AppTestRunner.class)
public class GameAndEventListTest {
	private static final String GAMES = "/api/Public/GetGameList";
	private static final String EVENTS = "/api/Public/GetActivityList";

	@Rule
	public final TestSupport support = new TestSupport();

	@Before
	public void start() {
		// The database helper read later through getInstance is only usable after this start.
		XiaoDingApplication.getInstance().startProgram(0);
		// Each page is keyed by its query, so page 1 and page 2 get different bodies while
		// lastRequest and requests on the bare path still see both.
		StubServer.answer(GAMES + "?page=1", "{\"Page\":1,\"AllPage\":2,\"Data\":["
				+ game(21, "连连看", "2015-03-08 10:20:00") + "," + game(22, "消消乐", "2015-03-09 11:00:00") + "]}");
		StubServer.answer(GAMES + "?page=2", "{\"Page\":2,\"AllPage\":2,\"Data\":["
				+ game(20, "跳一跳", "2015-02-01 09:00:00") + "]}");
		StubServer.answer(EVENTS + "?page=1", "{\"Page\":1,\"AllPage\":2,\"Data\":["
				+ event(31, "春季长跑", "2015-03-08 10:20:00") + "," + event(32, "摄影大赛", "2015-03-09 11:00:00") + "]}");
		StubServer.answer(EVENTS + "?page=2", "{\"Page\":2,\"AllPage\":2,\"Data\":["
				+ event(30, "读书会", "2015-02-01 09:00:00") + "]}");
	}

	/**
	 * The Url and Image end in the id, which lets a test tell from the opened Intent which row was
	 * tapped.
	 */
	private static String game(int id, String name, String date) {
		return "{\"Id\":" + id + ",\"GameName\":\"" + name + "\",\"DateStr\":\"" + date
				+ "\",\"Url\":\"http://static.example/game/" + id + "\",\"Image\":\"http://static.example/g/" + id + ".png\"}";
	}

	private static String event(int id, String title, String date) {
		return "{\"Id\":" + id + ",\"Title\":\"" + title + "\",\"CreateDate\":\"" + date + "\",\"Content\":\"内容" + id
				+ "\",\"Url\":\"http://static.example/event/" + id + "\",\"Image\":\"http://static.example/e/" + id + ".png\"}";
	}

	/** Taps an entry row of the find tab and starts the list screen with the Intent it sent. */
	private static Activity openFromFindTab(int row) {
		MenuFragmentActivity menu = FindTabTest.openFindTab();
		menu.findViewById(row).performClick();
		Intent intent = shadowOf(menu).getNextStartedActivity();
		// setup runs the screen through create, start and resume; idle then lets its first-page
		// request complete and fill the list.
		Activity list = Robolectric.buildActivity(classOf(intent), intent).setup().get();
		TestSupport.idle();
		return list;
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> classOf(Intent intent) {
		try {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	private static ListView listOf(Activity list) {
		return (ListView) list.findViewById(R.id.listView1);
	}

	private static String row(Activity list, int position, int id) {
		ListView view = listOf(list);
		// getChildAt counts only visible rows, so the position is shifted by the first visible
		// one: position 1 with row 0 first visible reads child 1.
		return ((TextView) view.getChildAt(position - view.getFirstVisiblePosition()).findViewById(id)).getText().toString();
	}

	private static Intent openRow(Activity list, int position) {
		shadowOf(listOf(list)).performItemClick(position);
		return shadowOf(list).getNextStartedActivity();
	}

	@Test
	public void gamesRefreshedStoredLoadedMoreAndOpened() throws Exception {
		Activity games = openFromFindTab(R.id.gameLayout);

		assertEquals("GET", StubServer.lastRequest(GAMES).method());
		assertEquals(2, listOf(games).getCount());
		assertEquals("连连看", row(games, 0, R.id.textView1));
		// The list shows only the date part of DateStr, with the time dropped.
		assertEquals("2015-03-08", row(games, 0, R.id.textView2));
		List<GetGameListResponseData> stored = new GameDao(XiaoDingApplication.getInstance().getDatabaseHelper()).queryListOrderById();
		assertEquals(2, stored.size());
		// Stored rows come back largest id first, 22 before 21, each carrying the AllPage of the
		// answer.
		assertEquals(22, stored.get(0).getId());
		assertEquals(2, stored.get(0).getAllPage());

		// A pull of -300 loads more: the page query becomes 2 and the list grows from 2 rows to 3.
		TestSupport.pull(games.findViewById(R.id.pullToRefreshView), -300);
		assertEquals("2", StubServer.lastRequest(GAMES).query("page"));
		assertEquals(3, listOf(games).getCount());
		TestSupport.pull(games.findViewById(R.id.pullToRefreshView), -300); // past the last page: no request
		// Two requests in total: page 1 on open and page 2 on the first pull, since AllPage is 2.
		assertEquals(2, StubServer.requests(GAMES).size());

		// Position 2 is the only page-2 row, game 20.
		Intent open = openRow(games, 2);
		assertEquals(GameWebviewActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("http://static.example/game/20", open.getStringExtra("webUrl"));
		GameWebviewActivity web = Robolectric.buildActivity(GameWebviewActivity.class, open).setup().get();
		assertEquals("http://static.example/game/20", shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void eventsRefreshedStoredLoadedMoreAndOpened() throws Exception {
		Activity events = openFromFindTab(R.id.activityLayout);

		assertEquals("GET", StubServer.lastRequest(EVENTS).method());
		assertEquals(2, listOf(events).getCount());
		assertEquals("摄影大赛", row(events, 1, R.id.textView1));
		assertEquals("2015-03-09", row(events, 1, R.id.textView2));
		List<GetActivityListResponseData> stored = new ActivityDao(XiaoDingApplication.getInstance().getDatabaseHelper()).queryListOrderById();
		assertEquals(2, stored.size());
		assertEquals(32, stored.get(0).getId());

		TestSupport.pull(events.findViewById(R.id.pullToRefreshView), -300);
		assertEquals("2", StubServer.lastRequest(EVENTS).query("page"));
		assertEquals(3, listOf(events).getCount());

		Intent open = openRow(events, 1);
		assertEquals(OtherWebActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("http://static.example/event/32", open.getStringExtra("webUrl"));
		assertEquals("摄影大赛", open.getStringExtra("title"));
		assertEquals("摄影大赛", open.getStringExtra("mNavText"));
		assertEquals("内容32", open.getStringExtra("mContent"));
		// The image extra is a fixed icon URL, not the event's own Image.
		assertEquals("http://mall.example/images/cixiicon.png", open.getStringExtra("mImageUrl"));
	}

	/**
	 * Once a list is stored and the server says nothing is new, the tab sends the newest stored
	 * ids, the row opens without "new", the list comes from the table with no refresh, and the
	 * next load asks for page 2.
	 */
	@Test
	public void storedListsShownWithoutRefreshWhenNothingNew() {
		// These first visits fill both tables and set the newest stored ids.
		openFromFindTab(R.id.gameLayout);
		openFromFindTab(R.id.activityLayout);
		StubServer.answer("/api/Public/GetUpdateInfo", "{\"GameIsNew\":false,\"ActivityIsNew\":false}");

		for (int row : new int[] { R.id.gameLayout, R.id.activityLayout }) {
			String path = row == R.id.gameLayout ? GAMES : EVENTS;
			Activity list = openFromFindTab(row);
			// The check sends the largest stored ids, 22 and 32, since page 2's rows have smaller
			// ids.
			assertEquals("22", StubServer.lastRequest("/api/Public/GetUpdateInfo").query("GameId"));
			assertEquals("32", StubServer.lastRequest("/api/Public/GetUpdateInfo").query("ActivityId"));
			assertFalse(list.getIntent().hasExtra("new"));
			assertEquals(2, listOf(list).getCount());
			assertEquals(1, StubServer.requests(path).size()); // the first visit's refresh only
			TestSupport.pull(list.findViewById(R.id.pullToRefreshView), -300);
			// Rows read back from the table count as page 1, so the first pull asks for page 2 and
			// the list grows to 3 rows.
			assertEquals("2", StubServer.lastRequest(path).query("page"));
			assertEquals(3, listOf(list).getCount());
		}
	}
}
