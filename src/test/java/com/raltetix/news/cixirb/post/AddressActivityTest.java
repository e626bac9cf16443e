/*
 * Follows a post that picks a nearby place. Setup turns on GPS with a fixed location and gives the
 * geocoder 17 addresses. The post screen opens the address list for a result, and the list pages
 * through the places when pulled up. The chosen place comes back to the post, is stored as the
 * app's location and is sent with the published post. The places differ by i/1000 degrees, so each
 * one can be checked by its number.
 */
package com.raltetix.news.cixirb.post;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.LocationManagerProxy;
import com.raltetix.news.cixirb.AppTestRunner;
import com.raltetix.news.cixirb.R;
import com.raltetix.news.cixirb.TestSupport;
import com.raltetix.news.cixirb.activity.AddressActivity;
import com.raltetix.news.cixirb.activity.PostThreadActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowGeocoder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import stubserver.StubServer;

/** A nearby address picked for a post, from the post's 切换. */
@RunWith(AppTestRunner.class)
public class AddressActivityTest {
	@Rule
	public final TestSupport support = new TestSupport();

	@Before
	public void setUp() {
		// Prepares the device the way the other posting tests do.
		Posting.device();
		Context app = RuntimeEnvironment.getApplication();
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(22.5);
		fix.setLongitude(114.0);
		// The last known GPS fix, at 22.5, 114.0.
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		// 17 places nearby: a page of 15 and one of 2
		List<Address> places = new ArrayList<Address>();
		for (int i = 0; i < 17; i++) {
			Address a = new Address(Locale.CHINA);
			a.setFeatureName("地点" + i);
			a.setAddressLine(0, "深南路" + i + "号");
			a.setAdminArea("广东省");
			a.setLocality("深圳市");
			// Place i lies i/1000 degrees from the fix, so place 16 is at 22.516, 114.016.
			a.setLatitude(22.5 + i / 1000.0);
			a.setLongitude(114.0 + i / 1000.0);
			places.add(a);
		}
		((ShadowGeocoder) Shadow.extract(LocationManagerProxy.geocoder(app))).setFromLocation(places);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void pickedPlaceIsReturnedStoredAndPosted() throws Exception {
		StubServer.answer(Posting.PUBLISH, "{\"ReturnCode\":1}");
		final PostThreadActivity post = Posting.open(R.id.typeThreadLayout, PostThreadActivity.class);
		// Before any pick, the post shows the first place's address line.
		assertEquals("深南路0号", text(post.getWindow().getDecorView(), R.id.lbs_text));

		post.findViewById(R.id.refresh).performClick();
		TestSupport.idle();
		// The address list is started for a result so that it can hand back the chosen place.
		Intent intent = shadowOf(post).getNextStartedActivityForResult().intent;
		assertEquals(AddressActivity.class.getName(), intent.getComponent().getClassName());
		AddressActivity address = Robolectric.buildActivity(AddressActivity.class, intent).setup().get();
		TestSupport.idle();
		ListView list = (ListView) address.findViewById(R.id.listView1);
		assertEquals(15, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("地点0", text(row, R.id.name));
		// The row joins province, city and address line.
		assertEquals("广东省深圳市深南路0号", text(row, R.id.dizhi));

		// the list at its end, pulling up loads page 2
		list.setSelection(14);
		TestSupport.idle();
		// A negative distance drags upward, which loads the next page from the list's end.
		TestSupport.pull(address.findViewById(R.id.address_pullToRefreshView), -300);
		TestSupport.idle();
		// 15 + 2 = 17.
		assertEquals(17, list.getAdapter().getCount());
		// page 3 is empty: the footer stops loading all the same
		list.setSelection(16);
		TestSupport.idle();
		TestSupport.pull(address.findViewById(R.id.address_pullToRefreshView), -300);
		TestSupport.idle();
		assertEquals(17, list.getAdapter().getCount());
		assertEquals(View.GONE, address.findViewById(R.id.pull_to_load_progress).getVisibility());

		list.performItemClick(list.getAdapter().getView(16, null, list), 16, 16);
		assertEquals(Activity.RESULT_OK, shadowOf(address).getResultCode());
		Intent picked = shadowOf(address).getResultIntent();
		// The result for place 16 is its province, city, address line and place name run together.
		assertEquals("广东省深圳市深南路16号地点16", picked.getStringExtra("address"));
		// The pick is stored in the app content as strings.
		assertEquals("22.516", TestSupport.appContent().getmLoctionLat());
		assertEquals("114.016", TestSupport.appContent().getmLoctionLon());

		shadowOf(post).receiveResult(intent, Activity.RESULT_OK, picked);
		assertEquals("广东省深圳市深南路16号地点16", text(post.getWindow().getDecorView(), R.id.lbs_text));
		((TextView) post.findViewById(R.id.editText1)).setText("这里");
		post.findViewById(R.id.rightLine).performClick();
		// Waits until publishing finishes the post screen.
		Posting.until(() -> post.isFinishing());
		JSONObject json = new JSONObject(StubServer.lastRequest(Posting.PUBLISH).body());
		assertEquals("广东省深圳市深南路16号地点16", json.getString("Address"));
		// 1 marks the address as shown with the post.
		assertEquals(1, json.getInt("ShowAddress"));
		assertEquals("22.516", json.getString("GPS_Y"));
		// Latitude goes out as GPS_Y and longitude as GPS_X.
		assertEquals("114.016", json.getString("GPS_X"));
	}
}
