/*
 * Drives the location flow of MenuFragmentActivity under Robolectric. Each test plants a last
 * known GPS fix and a Geocoder answer, then starts locating in one of three ways: getAddress, a
 * launch, or a return from the home key. It then checks what ended up in AppContent, in
 * PushManager's tags, in StubServer's recorded requests and in the menu's listener. openMenu
 * answers all three endpoints before the activity is built, so requests made during setup already
 * have replies. The listener is attached only after the first idle, so callbacks flushed during
 * startup are not recorded.
 */
package com.raltetix.news.cixirb.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;

import com.raltetix.news.cixirb.AppTestRunner;
import com.raltetix.news.cixirb.TestSupport;
import com.raltetix.news.cixirb.activity.BaseFragmentActivity;
import com.raltetix.news.cixirb.activity.MenuFragmentActivity;
import com.raltetix.news.cixirb.common.AppContent;
import com.amap.api.location.LocationManagerProxy;
import com.igexin.sdk.PushManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowGeocoder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import stubserver.StubRequest;
import stubserver.StubServer;

/** The location job of every screen: AMap fix, city id, push tag, the listener; the open-app report. */
@RunWith(AppTestRunner.class)
public class LocationTest {
	@Rule
	public final TestSupport support = new TestSupport();

	private ActivityController<MenuFragmentActivity> controller;
	private MenuFragmentActivity menu;
	/**
	 * Each listener call is recorded as "code:message"; tests compare the whole list, so the
	 * number of calls and their order both matter.
	 */
	private final List<String> heard = new ArrayList<String>();

	@Before
	public void openMenu() {
		StubServer.answer("/api/News/GetColumn", "{\"Data\":[]}");
		// GetCityId answers id 183; the tests expect that id back in AppContent and at the end of
		// the push tag.
		StubServer.answer("/api/Public/GetCityId", "{\"Id\":183,\"CityName\":\"示例市\"}");
		StubServer.answer("/api/Public/PostOpenApp", "{\"ReturnCode\":1}");
		// setup() runs create, start and resume, so the menu is fully shown before
		// TestSupport.idle() flushes the work it posted.
		controller = Robolectric.buildActivity(MenuFragmentActivity.class).setup();
		menu = controller.get();
		TestSupport.idle();
		// This is attached after the idle above, so anything the menu reported while starting up
		// is not in heard.
		menu.setLocationRefreshListener(new BaseFragmentActivity.LocationRefreshListener() {
			@Override
			public void onLocationRefresh(int code, String message) {
				heard.add(code + ":" + message);
			}
		});
	}

	/** A GPS fix on this machine's LocationManager, and the address the Geocoder gives for it. */
	private void setFix() {
		// The fix goes on the shadowed system LocationManager, whose last known GPS location
		// LocationManagerProxy reads when asked.
		LocationManager lm = (LocationManager) menu.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		// These values print without rounding as "121.25" and "30.5", the exact strings the tests
		// compare.
		fix.setLongitude(121.25);
		fix.setLatitude(30.5);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		Address address = new Address(Locale.CHINA);
		address.setLocality("示例市");
		address.setAddressLine(0, "示例市中山路1号");
		// ShadowGeocoder keeps its answers per Geocoder instance. This must therefore be the very
		// instance LocationManagerProxy.geocoder returns for the application, not a new Geocoder.
		ShadowGeocoder geocoder = Shadow.extract(LocationManagerProxy.geocoder(menu));
		geocoder.setFromLocation(Collections.singletonList(address));
	}

	@Test
	public void fixGivesCityIdTagAndCode1() {
		setFix();
		// The proxy posts its callback to the main looper, so nothing is reported until the idle
		// that follows.
		menu.getAddress();
		TestSupport.idle();

		assertEquals(Collections.singletonList("1:示例市中山路1号"), heard);
		AppContent c = TestSupport.appContent();
		assertEquals("121.25", c.getmLoctionLon());
		assertEquals("30.5", c.getmLoctionLat());
		assertEquals("示例市", c.getmLoctionCityName());
		assertEquals(183, c.getmLoctionCityId());
		// The tag ends in 183, the id GetCityId answered, so the id went from the server reply to
		// PushManager.
		assertEquals("15403-183", PushManager.tags[0].getName());
		// GetCityId is sent the geocoder's locality, not the address line.
		assertEquals("示例市", StubServer.lastRequest("/api/Public/GetCityId").param("CityName"));
		// getAddress alone sends no PostOpenApp request; the next two tests reach it by other
		// paths.
		assertNull("no open-app report unless asked", StubServer.lastRequest("/api/Public/PostOpenApp"));
	}

	@Test
	public void launchLocatesOnceAndReportsTheFix() {
		setFix();
		// setFix comes first because the fix is read when the launch locates.
		LaunchTest.launch(LaunchTest.launcherIntent());

		assertEquals(183, TestSupport.appContent().getmLoctionCityId());
		assertEquals("15403-183", PushManager.tags[0].getName());
		// The loop keeps the last PostOpenApp request with no PushKey field, which is the report
		// carrying the GPS fields. If there is none, located stays null and the next line throws,
		// failing the test.
		StubRequest located = null;
		for (StubRequest r : StubServer.requests("/api/Public/PostOpenApp")) {
			if (r.field("PushKey") == null) {
				located = r;
			}
		}
		assertEquals("121.25", located.field("GPS_X"));
		assertEquals("30.5", located.field("GPS_Y"));
		// The launch's locating does not reach the listener set on the menu from openMenu.
		assertTrue("the menu's listener is not told", heard.isEmpty());
	}

	@Test
	public void backFromHomeLocatesAgainAndReportsTheOpening() {
		setFix();
		// The broadcast a home-key press sends. It goes out before the lifecycle walk, so the
		// return that follows is a return from home.
		Intent home = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey");
		menu.sendBroadcast(home);
		TestSupport.idle();
		// The app goes to the background and comes back: pause and stop, then restart, start and
		// resume.
		controller.pause().stop().restart().start().resume();
		TestSupport.idle();

		// The last PostOpenApp request is now the opening report, a POST with the fix's longitude
		// as GPS_X and its latitude as GPS_Y.
		StubRequest report = StubServer.lastRequest("/api/Public/PostOpenApp");
		assertEquals("POST", report.method());
		assertEquals("121.25", report.field("GPS_X"));
		assertEquals("30.5", report.field("GPS_Y"));
		assertEquals(183, TestSupport.appContent().getmLoctionCityId());
		assertTrue("the listener is not told on this path", heard.isEmpty());
	}

	@Test
	public void noFixGivesCode2() {
		// There is no setFix here, so the proxy finds no last known fix and hands the listener
		// null. The menu then reports code 2 with an empty message and never requests GetCityId.
		menu.getAddress();
		TestSupport.idle();
		assertEquals(Collections.singletonList("2:"), heard);
		assertNull(StubServer.lastRequest("/api/Public/GetCityId"));
	}
}
