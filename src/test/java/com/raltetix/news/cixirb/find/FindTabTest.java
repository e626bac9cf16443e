/*
 * Tests the find tab of the main menu against a stub server. It covers the badge rows and their
 * server flags, the two pages of the view pager with their dot indicators, and the one-time guide
 * overlay. It also covers nearby people placed around the user's own avatar, nearby photos, and
 * empty answers. openFindTab builds the menu, makes sure an accelerometer exists and taps the tab.
 * shake and jolt feed accelerometer readings and advance the main looper so that the delayed
 * refresh runs, and each check idles the background work first.
 */
package com.raltetix.news.cixirb.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.raltetix.news.cixirb.AppTestRunner;
import com.raltetix.news.cixirb.R;
import com.raltetix.news.cixirb.TestSupport;
import com.raltetix.news.cixirb.XiaoDingApplication;
import com.raltetix.news.cixirb.activity.ActivityListActivity;
import com.raltetix.news.cixirb.activity.MenuFragmentActivity;
import com.raltetix.news.cixirb.activity.NewsWebActivity;
import com.raltetix.news.cixirb.activity.TaQzoneActivity;
import com.raltetix.news.cixirb.activity.TopicListActivity;
import com.raltetix.news.cixirb.common.DensityUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;

import stubserver.StubServer;

/** The find tab: its two pages, the entry rows and their badges, the guide and the shake. */
@RunWith(AppTestRunner.class)
public class FindTabTest {
	/**
	 * The nine avatar slots of the people page; the tests expect the n-th person of the answer in
	 * slot n.
	 */
	private static final int[] SLOTS = { R.id.LinearLayout1, R.id.LinearLayout2, R.id.LinearLayout3,
			R.id.LinearLayout4, R.id.LinearLayout5, R.id.LinearLayout6, R.id.LinearLayout7, R.id.LinearLayout8,
			R.id.LinearLayout9 };

	@Rule
	public final TestSupport support = new TestSupport();

	@Before
	public void start() {
		// Each test starts the program afresh before building the menu.
		XiaoDingApplication.getInstance().startProgram(0);
	}

	/** Starts the menu as LoadingActivity does, with an accelerometer, and taps the find tab. */
	static MenuFragmentActivity openFindTab() {
		return openFindTab(Robolectric.buildActivity(MenuFragmentActivity.class).setup());
	}

	/** The same, on a menu whose controller the test keeps to pause and resume it. */
	static MenuFragmentActivity openFindTab(ActivityController<MenuFragmentActivity> controller) {
		MenuFragmentActivity menu = controller.get();
		SensorManager sensors = (SensorManager) menu.getSystemService(Context.SENSOR_SERVICE);
		// A sensor is added only if none exists, so calling this twice in one test does not
		// register a second one.
		if (sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) == null) {
			shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		}
		// The tab click followed by idle lets the tab's requests finish before the test looks.
		menu.findViewById(R.id.tab_find_layout).performClick();
		TestSupport.idle();
		return menu;
	}

	static int shown(Activity root, int id) {
		return root.findViewById(id).getVisibility();
	}

	/** The badge of an entry row (the people page holds views with the same ids). */
	private static int badge(Activity menu, int row, int id) {
		// Searching inside the row first avoids picking up a view with the same id from the people
		// page.
		return menu.findViewById(row).findViewById(id).getVisibility();
	}

	private static int background(Activity root, int id) {
		// The resource id the background drawable was made from, used to tell the chosen dot from
		// the other one.
		return shadowOf(root.findViewById(id).getBackground()).getCreatedFromResId();
	}

	private static void shake(MenuFragmentActivity menu) {
		jolt(menu);
		// Advancing the main looper by 2000 ms runs the refresh scheduled after the shake; idle
		// then finishes its network work.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		TestSupport.idle();
	}

	/** The two accelerometer readings of a shake; the refresh follows 2 s later. */
	private static SensorManager jolt(MenuFragmentActivity menu) {
		SensorManager sensors = (SensorManager) menu.getSystemService(Context.SENSOR_SERVICE);
		Sensor sensor = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// A device at rest, with only gravity at 9.8 along z.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[] { 0, 0, 9.8f }).build());
		// A sudden change of 25 on x and 10 on y compared with the resting reading.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[] { 25, 10, 9.8f }).build());
		// Returned so that a caller can inspect the registered listeners.
		return sensors;
	}

	@Test
	public void tabShowsPagesRowsAndBadgesFromServer() {
		// Only the game and event flags come from this answer.
		StubServer.answer("/api/Public/GetUpdateInfo", "{\"GameIsNew\":false,\"ActivityIsNew\":true}");
		MenuFragmentActivity menu = openFindTab();

		// nothing stored yet: the newest game and event ids go out as 0, with the city
		assertEquals("0", StubServer.lastRequest("/api/Public/GetUpdateInfo").query("GameId"));
		assertEquals("0", StubServer.lastRequest("/api/Public/GetUpdateInfo").query("ActivityId"));
		assertEquals(View.VISIBLE, badge(menu, R.id.topicLayout, R.id.textView11)); // topics: no server flag
		assertEquals(View.GONE, badge(menu, R.id.gameLayout, R.id.textView8)); // games
		assertEquals(View.VISIBLE, badge(menu, R.id.activityLayout, R.id.textView4)); // events

		ViewPager pager = (ViewPager) menu.findViewById(R.id.mViewPager);
		// Two pages: people first, photos second.
		assertEquals(2, pager.getAdapter().getCount());
		assertTrue(menu.findViewById(R.id.myAvatar).isShown());
		assertEquals(R.drawable.point_choose, background(menu, R.id.point1));
		// Page 1 shows the photo grid and moves the chosen dot to the second point.
		pager.setCurrentItem(1);
		TestSupport.idle();
		assertTrue(menu.findViewById(R.id.photoGridView).isShown());
		assertEquals(R.drawable.point_unchoose, background(menu, R.id.point1));
		assertEquals(R.drawable.point_choose, background(menu, R.id.point2));

		menu.findViewById(R.id.topicLayout).performClick();
		Intent topics = shadowOf(menu).getNextStartedActivity();
		assertEquals(TopicListActivity.class.getName(), topics.getComponent().getClassName());
		// The opened list is told the row was new, and the badge clears once the row is tapped.
		assertTrue(topics.getBooleanExtra("new", false));
		assertEquals(View.GONE, badge(menu, R.id.topicLayout, R.id.textView11));
		menu.findViewById(R.id.activityLayout).performClick();
		Intent events = shadowOf(menu).getNextStartedActivity();
		assertEquals(ActivityListActivity.class.getName(), events.getComponent().getClassName());
		assertTrue(events.getBooleanExtra("new", false));
		assertEquals(View.GONE, badge(menu, R.id.activityLayout, R.id.textView4));
	}

	@Test
	public void guideShownOnceAndClosedByTap() {
		MenuFragmentActivity menu = openFindTab();
		ViewGroup out = (ViewGroup) menu.findViewById(R.id.outLayout);
		// The guide overlay is the second child, on top of the content.
		assertEquals(2, out.getChildCount());
		// The first showing stores false under this key; true is the default when the key is
		// absent.
		assertFalse(menu.getSharedPreferences("PrefsFile", Context.MODE_PRIVATE).getBoolean("ISFIRSTNEARBY", true));
		out.getChildAt(1).performClick();
		// Tapping the overlay removes it.
		assertEquals(1, out.getChildCount());

		// A second menu reads the stored flag and shows no guide.
		MenuFragmentActivity again = openFindTab();
		assertEquals(1, ((ViewGroup) again.findViewById(R.id.outLayout)).getChildCount());
	}

	@Test
	public void shakeRefreshesTheShownPageAndClosesTheGuide() {
		// The controller is kept so that the test can pause and resume the menu later.
		ActivityController<MenuFragmentActivity> controller = Robolectric.buildActivity(MenuFragmentActivity.class).setup();
		MenuFragmentActivity menu = openFindTab(controller);
		ViewPager pager = (ViewPager) menu.findViewById(R.id.mViewPager);
		pager.setCurrentItem(1);
		TestSupport.idle();

		shake(menu);
		// The shake on the photo page adds a photo request on top of the earlier load, while the
		// people request stays at the one made on opening. The shake also closes the guide.
		assertEquals(2, StubServer.requests("/api/Friends/NearByPosts").size());
		assertEquals(1, StubServer.requests("/api/Friends/NearByFriend").size());
		assertEquals(1, ((ViewGroup) menu.findViewById(R.id.outLayout)).getChildCount());

		// the listener listens again after the refresh
		pager.setCurrentItem(0);
		TestSupport.idle();
		shake(menu);
		// On the people page the shake refreshes people only, so the photo count stays at 2.
		assertEquals(2, StubServer.requests("/api/Friends/NearByFriend").size());
		assertEquals(2, StubServer.requests("/api/Friends/NearByPosts").size());

		// a shake, then the screen is left within the 2 s: it listens again only when it is back
		SensorManager sensors = jolt(menu);
		controller.pause();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		TestSupport.idle();
		// After pause nothing listens, even though the 2 s have passed.
		assertTrue(shadowOf(sensors).getListeners().isEmpty());
		controller.resume();
		// Resume registers exactly one listener again, not one per shake.
		assertEquals(1, shadowOf(sensors).getListeners().size());
	}

	@Test
	public void nearbyPeoplePlacedApartAndOpened() {
		// Logged in as user 5, who is also the second person in the answer.
		TestSupport.logIn(5, "13800000000", "小明", "s1");
		StubServer.answer("/api/Friends/NearByFriend", "{\"Data\":["
				+ "{\"UserInfoId\":\"12\",\"NickName\":\"张三\",\"UserTypeId\":1,\"HeadImage\":\"http://static.example/h/12.png\"},"
				+ "{\"UserInfoId\":\"5\",\"NickName\":\"小明\",\"UserTypeId\":2},"
				+ "{\"UserInfoId\":\"13\",\"NickName\":\"李四\",\"UserTypeId\":2}]}");
		MenuFragmentActivity menu = openFindTab();

		assertEquals("GET", StubServer.lastRequest("/api/Friends/NearByFriend").method());
		assertEquals("小明", ((TextView) menu.findViewById(R.id.myTextView)).getText().toString());
		assertEquals(View.VISIBLE, shown(menu, R.id.nearbyRelativeLayout));
		for (int i = 0; i < SLOTS.length; i++) {
			// The three people in the answer, self included, fill slots 1 to 3; slots 4 to 9 stay
			// hidden.
			assertEquals("slot " + (i + 1), i < 3 ? View.VISIBLE : View.GONE, shown(menu, SLOTS[i]));
		}
		assertEquals("张三", ((TextView) menu.findViewById(R.id.textView1)).getText().toString());
		assertEquals("李四", ((TextView) menu.findViewById(R.id.textView3)).getText().toString());
		// The mark shows for UserTypeId 1 in slot 1 and not for UserTypeId 2 in slot 3.
		assertEquals(View.VISIBLE, shown(menu, R.id.my_v_icon1));
		assertEquals(View.GONE, shown(menu, R.id.my_v_icon3));

		// the margins are offsets from the centre: no avatar covers mine or another
		int avatar = DensityUtil.dp2px(menu, 67) + 2;
		int mine = DensityUtil.dp2px(menu, 87) + 2;
		for (int i = 0; i < 3; i++) {
			FrameLayout.LayoutParams a = (FrameLayout.LayoutParams) menu.findViewById(SLOTS[i]).getLayoutParams();
			// Left minus right gives the horizontal offset and bottom minus top the vertical one;
			// the sign does not matter for the distance. Each centre must lie at least half of
			// each size away from the middle. For example, if the sizes come to 69 and 89 px, the
			// integer halves give 34 + 44 = 78 px.
			assertTrue(Math.hypot(a.leftMargin - a.rightMargin, a.bottomMargin - a.topMargin) >= mine / 2 + avatar / 2);
			for (int j = 0; j < i; j++) {
				FrameLayout.LayoutParams b = (FrameLayout.LayoutParams) menu.findViewById(SLOTS[j]).getLayoutParams();
				// Any two avatar centres must be at least one avatar width apart.
				assertTrue(Math.hypot(a.leftMargin - a.rightMargin - b.leftMargin + b.rightMargin,
						a.bottomMargin - a.topMargin - b.bottomMargin + b.topMargin) >= avatar);
			}
		}

		menu.findViewById(R.id.LinearLayout2).performClick(); // my own avatar
		// Tapping one's own avatar starts nothing.
		assertNull(shadowOf(menu).getNextStartedActivity());
		menu.findViewById(R.id.LinearLayout1).performClick();
		Intent page = shadowOf(menu).getNextStartedActivity();
		assertEquals(TaQzoneActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(12L, page.getLongExtra("userInfoId", 0));
	}

	@Test
	public void nearbyPhotosShownAndOpened() {
		StubServer.answer("/api/Friends/NearByPosts", "{\"Data\":["
				+ "{\"PostsId\":\"33\",\"PostsImage\":\"http://static.example/p/33.jpg\"},"
				+ "{\"PostsId\":\"34\",\"PostsImage\":\"http://static.example/p/34.jpg\"}]}");
		MenuFragmentActivity menu = openFindTab();
		((ViewPager) menu.findViewById(R.id.mViewPager)).setCurrentItem(1);
		TestSupport.idle();

		// The first photo page is requested as page 1.
		assertEquals("1", StubServer.lastRequest("/api/Friends/NearByPosts").query("page"));
		GridView grid = (GridView) menu.findViewById(R.id.photoGridView);
		// Two posts give two grid cells, and the progress bar is hidden once they load.
		assertEquals(2, grid.getChildCount());
		assertEquals(View.GONE, shown(menu, R.id.progressBar1));
		shadowOf(grid).performItemClick(1);
		Intent post = shadowOf(menu).getNextStartedActivity();
		assertEquals(NewsWebActivity.class.getName(), post.getComponent().getClassName());
		assertEquals(34L, post.getLongExtra("postId", 0));
		// Grid position 1 opens post 34 as postType 1.
		assertEquals(1, post.getIntExtra("postType", 0));
	}

	@Test
	public void emptyAnswersShowNobodyAndNoPhotos() {
		StubServer.answer("/api/Friends/NearByFriend", "{\"Data\":[]}");
		StubServer.answer("/api/Friends/NearByPosts", "{\"Data\":[]}");
		MenuFragmentActivity menu = openFindTab();
		((ViewPager) menu.findViewById(R.id.mViewPager)).setCurrentItem(1);
		TestSupport.idle();

		// With no people the whole nearby block is hidden but keeps its layout space.
		assertEquals(View.INVISIBLE, shown(menu, R.id.nearbyRelativeLayout));
		for (int slot : SLOTS) {
			assertEquals(View.GONE, shown(menu, slot));
		}
		// No photos means no cells, and the progress bar is still hidden.
		assertEquals(0, ((GridView) menu.findViewById(R.id.photoGridView)).getCount());
		assertEquals(View.GONE, shown(menu, R.id.progressBar1));
	}
}
