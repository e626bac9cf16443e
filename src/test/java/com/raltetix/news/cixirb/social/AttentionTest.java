/*
 * Tests the follow tab of the main menu and the add and edit screens it starts for a result,
 * against a stub server and the local attention table. setUp starts the program and answers the
 * classify list with two classes for every test. Each test follows the same order: open the tab,
 * start the child screen the tab asked for, act in it, then hand the child's result code and
 * intent back to the tab. Rows are read and written through AttentionDao ordered by position, so
 * tests can seed the grid without the server and check what the screens saved.
 */
package com.raltetix.news.cixirb.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mobeta.android.dslv.DragSortListView;
import com.raltetix.news.cixirb.R;
import com.raltetix.news.cixirb.TestSupport;
import com.raltetix.news.cixirb.XiaoDingApplication;
import com.raltetix.news.cixirb.activity.AddAttentionActivity;
import com.raltetix.news.cixirb.activity.EditAttentionActivity;
import com.raltetix.news.cixirb.activity.MenuFragmentActivity;
import com.raltetix.news.cixirb.activity.OtherWebActivity;
import com.raltetix.news.cixirb.dao.AttentionDao;
import com.raltetix.news.cixirb.data.GetUserAttentionResponseData;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** The follow tab (AttentionFragment) and the add and edit screens it opens. */
@RunWith(com.raltetix.news.cixirb.AppTestRunner.class)
public class AttentionTest {
	@Rule
	public final TestSupport support = new TestSupport();

	private static final String USER_ATTENTION = "/api/Attention/GetUserAttention";
	/**
	 * Follow changes are posted here with the followed ids as a comma-separated AttentionIdArr
	 * query value.
	 */
	private static final String POST = "/api/Attention/PostUserAttention";
	private static final String LIST = "/api/Attention/GetAttentionList";

	private MenuFragmentActivity menu;
	/**
	 * The request the last child screen was started with; returnToTab hands the result back under
	 * this same intent.
	 */
	private IntentForResult started;

	@Before
	public void setUp() {
		XiaoDingApplication.getInstance().startProgram(0);
		StubServer.answer("/api/Attention/GetAttentionClassify",
				"{\"Data\":[{\"Id\":1,\"ClassifyName\":\"政务\"},{\"Id\":2,\"ClassifyName\":\"生活\"}]}");
	}

	private void openTab() {
		menu = Robolectric.buildActivity(MenuFragmentActivity.class).setup().get();
		menu.findViewById(R.id.tab_attention_layout).performClick();
		TestSupport.idle();
	}

	/**
	 * In every test the grid's last cell is "更多", after the followed accounts.
	 */
	private List<String> cells() {
		return texts((android.widget.AbsListView) menu.findViewById(R.id.gridView1), R.id.attentionName);
	}

	/**
	 * Reads only the views currently attached, so rows scrolled off screen are not listed.
	 */
	private static List<String> texts(android.widget.AbsListView list, int id) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			names.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
		}
		return names;
	}

	/**
	 * Tapping an account's icon opens its page; tapping the trailing 更多 cell's icon starts the add
	 * screen for a result.
	 */
	private View cellIcon(int cell) {
		return ((android.widget.AbsListView) menu.findViewById(R.id.gridView1)).getChildAt(cell).findViewById(R.id.image);
	}

	/** Starts the screen the tab started for a result, as Android would. */
	private <T extends Activity> T startedForResult(Class<T> cls) {
		started = shadowOf(menu).getNextStartedActivityForResult();
		return TestSupport.start(started.intent, cls);
	}

	/** The screen has finished: its result goes back to the tab. */
	private void returnToTab(Activity screen) {
		shadowOf(menu).receiveResult(started.intent, shadowOf(screen).getResultCode(),
				shadowOf(screen).getResultIntent());
		TestSupport.idle();
	}

	/**
	 * A new DAO over the application's own database helper, so it sees the rows the screens wrote.
	 */
	private static AttentionDao dao() throws Exception {
		return new AttentionDao(XiaoDingApplication.getInstance().getDatabaseHelper());
	}

	/**
	 * isDefault is stored as the string "true" or "false", and position sets the display order.
	 */
	private static void store(int id, String name, int position, boolean isDefault) throws Exception {
		GetUserAttentionResponseData row = new GetUserAttentionResponseData();
		row.setId(id);
		row.setName(name);
		row.setPosition(position);
		row.setIsDefaultAttention(String.valueOf(isDefault));
		dao().create(row);
	}

	private static List<String> stored() throws Exception {
		List<String> names = new ArrayList<String>();
		for (GetUserAttentionResponseData row : dao().queryListOrderByPosition()) {
			names.add(row.getName());
		}
		return names;
	}

	/**
	 * ListView children cover only rows on screen, so the child index is the adapter position
	 * minus the first visible position.
	 */
	private static View row(ListView list, int position) {
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	@Test
	public void gridFromServerIsStoredAndOpensAccountPage() throws Exception {
		StubServer.answer(USER_ATTENTION, "{\"Data\":[{\"Id\":3,\"Name\":\"交警\",\"SiteUrl\":\"http://a.example/3\"},"
				+ "{\"Id\":7,\"Name\":\"气象\",\"SiteUrl\":\"http://a.example/7\"}]}");
		openTab();
		// The grid follows server order and ends with 更多, and the same rows end up in the table.
		assertEquals("[交警, 气象, 更多]", cells().toString());
		assertEquals("GET", StubServer.lastRequest(USER_ATTENTION).method());
		assertEquals("[交警, 气象]", stored().toString());

		cellIcon(1).performClick();
		Intent page = shadowOf(menu).getNextStartedActivity();
		assertEquals(OtherWebActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("http://a.example/7", page.getStringExtra("webUrl"));
		// The page title is "城市快讯-" plus the name, with a trailing space that the assertion checks
		// exactly.
		assertEquals("城市快讯-气象 ", page.getStringExtra("title"));
		assertEquals("气象", page.getStringExtra("mNavText"));
	}

	@Test
	public void gridFromTableInStoredOrder() throws Exception {
		// Rows are inserted with positions 2, 0, 1, yet the grid shows 甲 乙 丙 by position, and with
		// stored rows present no request goes to the server.
		store(9, "丙", 2, false);
		store(4, "甲", 0, true);
		store(6, "乙", 1, false);
		openTab();
		assertEquals("[甲, 乙, 丙, 更多]", cells().toString());
		assertEquals(0, StubServer.requests(USER_ATTENTION).size());
	}

	@Test
	public void emptyFirstAnswerThenFollowPostsIdListAndReloadsGrid() throws Exception {
		StubServer.answer(USER_ATTENTION, "{\"Data\":[]}");
		// The account list is keyed by a ClassifyId query: class 1 is shown on opening, class 2
		// only after its class row is tapped.
		StubServer.answer(LIST + "?ClassifyId=1", "{\"Data\":[{\"Id\":5,\"Name\":\"交警\",\"SiteUrl\":\"http://a.example/5\"}]}");
		StubServer.answer(LIST + "?ClassifyId=2", "{\"Data\":[{\"Id\":8,\"Name\":\"公交\"},{\"Id\":6,\"Name\":\"医院\"}]}");
		openTab();
		assertEquals("[更多]", cells().toString());
		// nothing to edit yet
		menu.findViewById(R.id.right_line).performClick();
		assertNull(shadowOf(menu).peekNextStartedActivityForResult());

		cellIcon(0).performClick();
		AddAttentionActivity add = startedForResult(AddAttentionActivity.class);
		ListView classify = (ListView) add.findViewById(R.id.listView1);
		ListView accounts = (ListView) add.findViewById(R.id.listView2);
		assertEquals("[政务, 生活]", texts(classify, R.id.textView1).toString());
		assertEquals("[交警]", texts(accounts, R.id.textView1).toString());

		classify.performItemClick(row(classify, 1), 1, 1);
		TestSupport.idle();
		assertEquals("[公交, 医院]", texts(accounts, R.id.textView1).toString());
		accounts.performItemClick(row(accounts, 1), 1, 1);
		assertTrue(shadowOf(add).getNextStartedActivity().getStringExtra("title").endsWith("-医院 "));

		// textView2 is the follow control: tapping 医院 (Id 6) and then 公交 (Id 8) stores them in tap
		// order and posts twice, the last post carrying "6,8".
		row(accounts, 1).findViewById(R.id.textView2).performClick();
		TestSupport.idle();
		row(accounts, 0).findViewById(R.id.textView2).performClick();
		TestSupport.idle();
		assertEquals("[医院, 公交]", stored().toString());
		assertEquals(2, StubServer.requests(POST).size());
		assertEquals("POST", StubServer.lastRequest(POST).method());
		assertEquals("6,8", StubServer.lastRequest(POST).query("AttentionIdArr"));

		// left_line closes the add screen; once its result reaches the tab, the grid shows the
		// newly stored accounts.
		add.findViewById(R.id.left_line).performClick();
		returnToTab(add);
		assertEquals("[医院, 公交, 更多]", cells().toString());
	}

	@Test
	public void defaultAccountCannotBeUnfollowed() throws Exception {
		store(5, "交警", 0, true);
		store(6, "医院", 1, false);
		StubServer.answer(LIST, "{\"Data\":[{\"Id\":5,\"Name\":\"交警\",\"UserSelected\":true,\"IsDefaultAttention\":true},"
				+ "{\"Id\":6,\"Name\":\"医院\",\"UserSelected\":true}]}");
		openTab();
		cellIcon(2).performClick();
		AddAttentionActivity add = startedForResult(AddAttentionActivity.class);
		ListView accounts = (ListView) add.findViewById(R.id.listView2);

		// Row 0 is the default 交警, so tapping it posts nothing; unfollowing 医院 then posts only the
		// remaining id 5.
		row(accounts, 0).findViewById(R.id.textView2).performClick();
		TestSupport.idle();
		assertEquals(0, StubServer.requests(POST).size());

		row(accounts, 1).findViewById(R.id.textView2).performClick();
		TestSupport.idle();
		assertEquals("5", StubServer.lastRequest(POST).query("AttentionIdArr"));
		assertEquals("[交警]", stored().toString());

		// The back key closes the add screen too, and the tab still reloads from the table.
		add.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		returnToTab(add);
		assertEquals("[交警, 更多]", cells().toString());
	}

	@Test
	public void editReordersAndRemovesButKeepsDefault() throws Exception {
		store(4, "甲", 0, true);
		store(6, "乙", 1, false);
		store(9, "丙", 2, false);
		openTab();
		menu.findViewById(R.id.right_line).performClick();
		EditAttentionActivity edit = startedForResult(EditAttentionActivity.class);
		DragSortListView dslv = (DragSortListView) edit.findViewById(R.id.dslv);
		assertEquals("[甲, 乙, 丙]", texts(dslv, R.id.name).toString());

		// drag 丙 by its handle to the top, then swipe 甲 (default: stays) and 乙 aside
		View handle = dslv.getChildAt(2).findViewById(R.id.drag_handle);
		// Drags 丙's handle from (5,5) upward by the gap between the first and third rows' tops,
		// dropping it at the top, so the order becomes 丙 甲 乙.
		TestSupport.touch(handle, 5, 5, 0, dslv.getChildAt(0).getTop() - dslv.getChildAt(2).getTop());
		// Swipes move 55% of the list's width (11/20). Child 1 is now 甲, the default, which stays;
		// child 2 is 乙, which is removed.
		TestSupport.touch(dslv.getChildAt(1).findViewById(R.id.name), 5, 5, dslv.getWidth() * 11 / 20, 0);
		TestSupport.touch(dslv.getChildAt(2).findViewById(R.id.name), 5, 5, dslv.getWidth() * 11 / 20, 0);
		assertEquals("[丙, 甲]", texts(dslv, R.id.name).toString());
		assertEquals("4,9", StubServer.lastRequest(POST).query("AttentionIdArr"));
		assertEquals(1, StubServer.requests(POST).size());

		// right_line answers RESULT_OK, and the table already holds the edited order.
		edit.findViewById(R.id.right_line).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
		assertEquals("[丙, 甲]", stored().toString());
		returnToTab(edit);
		assertEquals("[丙, 甲, 更多]", cells().toString());
	}
}
