/*
 * Tests the settings screen reached from the user centre with user 42 logged in: cache size and
 * clearing, the image and push switches, the about page, clearing chat records through a confirm
 * dialog, and logging out. settings() clicks the user centre's setting row and builds the
 * SettingActivity that starts, while fill and LoginTest.rows put rows into the app's tables and
 * count them. The logout test builds the main menu first and keeps its controller, so the menu
 * intent that logout starts can be delivered back to that same menu.
 */
package com.raltetix.news.cixirb.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.raltetix.news.cixirb.AppTestRunner;
import com.raltetix.news.cixirb.R;
import com.raltetix.news.cixirb.TestSupport;
import com.raltetix.news.cixirb.XiaoDingApplication;
import com.raltetix.news.cixirb.activity.AboutActivity;
import com.raltetix.news.cixirb.activity.MenuFragmentActivity;
import com.raltetix.news.cixirb.activity.MyActivity;
import com.raltetix.news.cixirb.activity.SettingActivity;
import com.raltetix.news.cixirb.common.Constant;
import com.raltetix.news.cixirb.common.Setting;
import com.igexin.sdk.PushManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;

import stubserver.StubRequest;
import stubserver.StubServer;

/** The settings screen, opened from the user centre. */
@RunWith(AppTestRunner.class)
public class SettingTest {
	/**
	 * Server path for deleting chat records; the chat test answers it only on its second try.
	 */
	static final String DEL = "/api/UserInfo/DelSecretMsg";

	@Rule
	public final TestSupport support = new TestSupport();

	/**
	 * Paths are set up before logIn, so the screens built later find the program's storage and a
	 * signed-in user 42 with session sess42.
	 */
	@Before
	public void setUp() {
		LoginTest.start();
		TestSupport.logIn(42, "13800000000", "小丁", "sess42");
	}

	/**
	 * Needs a MyActivity whose setting row starts the settings screen; idle runs any posted work
	 * before the started intent is read.
	 */
	static SettingActivity settings(MyActivity my) {
		my.findViewById(R.id.my_setting).performClick();
		TestSupport.idle();
		Intent intent = shadowOf(my).getNextStartedActivity();
		return Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
	}

	/**
	 * Inserts Ids 1 to rows into the table's Id column. The table name is concatenated into the
	 * SQL, so it must be a known table, and a rows value of 0 inserts nothing.
	 */
	static void fill(String table, int rows) {
		SQLiteDatabase db = XiaoDingApplication.getInstance().getDatabaseHelper().getWritableDatabase();
		for (int i = 1; i <= rows; i++) {
			db.execSQL("INSERT INTO " + table + " (Id) VALUES (?)", new Object[] { i });
		}
	}

	@Test
	public void togglesCacheAndAbout() throws Exception {
		// A 1572864-byte picture is 1.5 × 1048576 bytes, which the cache size label must show as
		// 1.5MB.
		File pic = new File(Setting.PICTURE_PATH, "a.jpg");
		pic.getParentFile().mkdirs();
		RandomAccessFile f = new RandomAccessFile(pic, "rw");
		f.setLength(1572864);
		f.close();
		SettingActivity st = settings(UserCentreTest.myActivity());
		assertEquals("1.5MB", ((TextView) st.findViewById(R.id.setting_cache_size)).getText().toString());

		// checked means off: both flags are stored inverted
		ToggleButton img = (ToggleButton) st.findViewById(R.id.setting_img_turn);
		ToggleButton push = (ToggleButton) st.findViewById(R.id.setting_push_turn);
		assertFalse(img.isChecked());
		// Each click flips the stored flag; the second push click turns pushing back on, and
		// PushManager.pushOn follows each change.
		img.performClick();
		assertFalse(TestSupport.appContent().isLoadImgTurn());
		push.performClick();
		assertFalse(TestSupport.appContent().isPushTurn());
		assertEquals(Boolean.FALSE, PushManager.pushOn);
		push.performClick();
		assertTrue(TestSupport.appContent().isPushTurn());
		assertEquals(Boolean.TRUE, PushManager.pushOn);

		// Clearing the cache deletes the picture, blanks the size label and shows a toast when
		// done.
		st.findViewById(R.id.setting_cache).performClick();
		TestSupport.idle();
		assertFalse(pic.exists());
		assertEquals("", ((TextView) st.findViewById(R.id.setting_cache_size)).getText().toString());
		assertEquals("清理完成", ShadowToast.getTextOfLatestToast());

		// The about page is started from the settings screen and must show the version label.
		st.findViewById(R.id.setting_about).performClick();
		Intent intent = shadowOf(st).getNextStartedActivity();
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
		assertEquals("V2.2.0", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
	}

	@Test
	public void chatRecordsAreClearedOnlyAfterTheServerAnswers() {
		// Three chat rows are added so the first try can show that nothing is deleted before the
		// server answers.
		fill("SECRETMESSAGELIST_TABLE", 3);
		SettingActivity st = settings(UserCentreTest.myActivity());

		// no answer (404): the records stay
		clearChat(st);
		assertEquals(3, LoginTest.rows("SECRETMESSAGELIST_TABLE"));

		// Once DEL answers, the POST carries user 42 as sourceUserId and all the local rows are
		// removed.
		StubServer.answer(DEL, "{\"ReturnCode\":0}");
		clearChat(st);
		StubRequest del = StubServer.lastRequest(DEL);
		assertEquals("POST", del.method());
		assertEquals("42", del.query("sourceUserId"));
		assertEquals(0, LoginTest.rows("SECRETMESSAGELIST_TABLE"));
		assertEquals("聊天记录清理完成", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Opens the confirm dialog from the chat records row, confirms it, and checks that the dialog
	 * has closed whether or not the server answered.
	 */
	private static void clearChat(SettingActivity st) {
		st.findViewById(R.id.setting_chatting_records).performClick();
		TestSupport.idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.clear_confirm).performClick();
		TestSupport.idle();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void logoutClearsTheUserAndTheTablesAndShowsTheFirstTab() {
		// The menu is built first and kept so that logout's menu intent can be sent to this same
		// menu; while logged in, the user button leads to MyActivity.
		ActivityController<MenuFragmentActivity> menu = LoginTest.mallTab();
		Intent toMy = LoginTest.userButton(menu.get());
		MyActivity my = Robolectric.buildActivity(MyActivity.class, toMy).setup().get();
		TestSupport.idle();
		// tables and keys pair up by index: one row with key 1 goes into each table, and logout
		// must empty every one of them.
		String[] tables = { "INDEX_TABLE", "ATTENTION_TABLE", "POSTS_VOTE_TABLE", "USERENSHRINEPOST_TABLE",
				"SECRETMESSAGELIST_TABLE", "GAME_TABLE", "ACTIVITY_TABLE" };
		String[] keys = { "PostsId", "Id", "VoteId", "PostsId", "Id", "Id", "Id" };
		SQLiteDatabase db = XiaoDingApplication.getInstance().getDatabaseHelper().getWritableDatabase();
		for (int i = 0; i < tables.length; i++) {
			db.execSQL("INSERT INTO " + tables[i] + " (" + keys[i] + ") VALUES (?)", new Object[] { 1 });
		}
		SettingActivity st = settings(my);

		// Logout clears the session and id, empties each table, finishes with result code 400 and
		// starts the main menu.
		st.findViewById(R.id.personalInfo_exit).performClick();
		assertEquals("", TestSupport.appContent().getLoginSession());
		assertEquals(0, TestSupport.appContent().getId());
		for (String table : tables) {
			assertEquals(table, 0, LoginTest.rows(table));
		}
		assertEquals(400, shadowOf(st).getResultCode());
		assertTrue(st.isFinishing());
		Intent back = shadowOf(st).getNextStartedActivity();
		assertEquals(MenuFragmentActivity.class.getName(), back.getComponent().getClassName());

		// the single-task menu takes the intent: the news tab again
		menu.newIntent(back);
		TestSupport.idle();
		// The news tab's label must use the selected colour and the mall tab's must not; the
		// intent asks for menu 0.
		int selected = menu.get().getResources().getColor(R.color.tab_txt_color_h);
		assertEquals(selected, ((TextView) menu.get().findViewById(R.id.txt_news)).getCurrentTextColor());
		assertTrue(selected != ((TextView) menu.get().findViewById(R.id.txt_mall)).getCurrentTextColor());
		assertEquals(0, back.getIntExtra(Constant.INTENT_SELECT_MENU, -1));
	}
}
