/*
 * Tests app launch through LoadingActivity. launch builds the activity from a launcher intent,
 * runs queued work, then advances the main looper 1.5 s so the steps the splash delays also run.
 * The first test sees the guide pager on a first run, with nothing started until the last page's
 * button is tapped, and a second launch that skips the guide. The second test seeds a stored
 * login, checks the open-app report, then builds the menu from the started intent and checks that
 * it loaded columns and highlighted the news tab.
 */
package com.raltetix.news.cixirb.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltetix.news.cixirb.AppTestRunner;
import com.raltetix.news.cixirb.R;
import com.raltetix.news.cixirb.TestSupport;
import com.raltetix.news.cixirb.XiaoDingApplication;
import com.raltetix.news.cixirb.activity.LoadingActivity;
import com.raltetix.news.cixirb.activity.MenuFragmentActivity;
import com.raltetix.news.cixirb.common.AppContent;
import com.raltetix.news.cixirb.common.Setting;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import stubserver.StubRequest;
import stubserver.StubServer;

/** The launch: splash, the first-run guide once, the main menu; the open-app report on the way. */
@RunWith(AppTestRunner.class)
public class LaunchTest {
	@Rule
	public final TestSupport support = new TestSupport();

	static LoadingActivity launch(Intent intent) {
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class, intent).setup().get();
		TestSupport.idle();
		// idleFor moves the looper clock forward 1500 ms and runs tasks posted with delays up to
		// that.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		return loading;
	}

	static Intent launcherIntent() {
		return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
	}

	@Test
	public void firstRunShowsTheGuideOnceThenTheMenu() {
		StubServer.answer("/api/Public/PostOpenApp", "{\"ReturnCode\":1}");
		LoadingActivity loading = launch(launcherIntent());
		// The launch has set the picture path by now.
		assertTrue(Setting.PICTURE_PATH.length() > 0);
		ViewPager guide = (ViewPager) loading.findViewById(R.id.gallery_guide);
		assertNotNull("the guide on the first run", guide);
		assertNull(shadowOf(loading).getNextStartedActivity());

		// Jumps to page index 4 without animation; the pager's last child is then the final page
		// with the 立即体验 button.
		guide.setCurrentItem(4, false);
		shadowOf(Looper.getMainLooper()).idle();
		TextView last = (TextView) guide.getChildAt(guide.getChildCount() - 1);
		assertEquals("立即体验", last.getText().toString());
		last.performClick();
		Intent menu = shadowOf(loading).getNextStartedActivity();
		assertEquals(MenuFragmentActivity.class.getName(), menu.getComponent().getClassName());
		// Tapping it starts the menu and finishes the loading screen.
		assertTrue(loading.isFinishing());
		TestSupport.idle();

		// the second start goes straight to the menu
		LoadingActivity again = launch(launcherIntent());
		// No guide view on the second launch means the first run's completion was remembered.
		assertNull(again.findViewById(R.id.gallery_guide));
		assertEquals(MenuFragmentActivity.class.getName(),
				shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void launchReachesTheMenuAndReportsTheOpening() {
		// a user logged in on an earlier run, as the app stored it
		Context app = RuntimeEnvironment.getApplication();
		TestSupport.logIn(7, "13800000000", "小丁", "s1");
		TestSupport.appContent().setUserDesc("爱读新闻");
		TestSupport.appContent().setFirstLogin(false);
		// A fresh AppContent built from the app context, as a new run would have, so the launch
		// reads the values just stored.
		XiaoDingApplication.getInstance().mAppContent = new AppContent(app);
		StubServer.answer("/api/Public/PostOpenApp", "{\"ReturnCode\":1}");
		StubServer.answer("/api/News/GetColumn", "{\"Data\":[]}");

		LoadingActivity loading = launch(launcherIntent());
		StubRequest report = StubServer.lastRequest("/api/Public/PostOpenApp");
		assertEquals("POST", report.method());
		// PushKey must be non-empty, and the phone number comes from the stored login; the stored
		// user description is unchanged after the report.
		assertTrue(report.field("PushKey").length() > 0);
		assertEquals("13800000000", report.field("PhoneNumber"));
		assertEquals("爱读新闻", TestSupport.appContent().getUserDesc());

		Intent intent = shadowOf(loading).getNextStartedActivity();
		MenuFragmentActivity menu = Robolectric.buildActivity(MenuFragmentActivity.class, intent).setup().get();
		TestSupport.idle();
		assertTrue(XiaoDingApplication.getInstance().stepMain);
		assertNotNull(StubServer.lastRequest("/api/News/GetColumn"));
		// The news tab's text uses the selected tab colour once the menu is up.
		assertEquals(app.getResources().getColor(R.color.tab_txt_color_h),
				((TextView) menu.findViewById(R.id.txt_news)).getCurrentTextColor());

		// Back on the menu finishes it.
		menu.onBackPressed();
		assertTrue(menu.isFinishing());
	}
}
