/*
 * Opens an article and has its page's JavaScript bridge post two picture URLs, then follows the
 * started Intent into the picture viewer. fingers and scale let the test pinch the first picture
 * and read the horizontal scale from its image matrix. The test loads the first picture's original
 * and saves it, then switches to the second page and saves that one. It checks the files under
 * Setting.PICTURE_SAVE and the media store rows TestSupport records.
 */
package com.raltetix.news.cixirb.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Matrix;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltetix.news.cixirb.AppTestRunner;
import com.raltetix.news.cixirb.R;
import com.raltetix.news.cixirb.TestSupport;
import com.raltetix.news.cixirb.activity.ImageDetailsActivity;
import com.raltetix.news.cixirb.activity.WebNewsActivity;
import com.raltetix.news.cixirb.common.Setting;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import stubserver.StubRequest;
import stubserver.StubServer;

/** The picture viewer from an article's pictures; zoom, view original, save. */
@RunWith(AppTestRunner.class)
public class ImageDetailsActivityTest {
	@Rule
	public final TestSupport support = new TestSupport();

	// a two-finger event: the first finger stays at x1, the second at x2, both on y 200
	private static MotionEvent fingers(int action, float x1, float x2) {
		// Pointer ids 0 and 1 equal the pointer indexes, so the finger added by a POINTER_DOWN
		// carrying index 1 is the second one.
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
		for (int i = 0; i < 2; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = i == 0 ? x1 : x2;
			coords[i].y = 200;
		}
		// Down time 0, event time 10, two pointers, no meta or button state, and a precision of 1
		// on both axes.
		return MotionEvent.obtain(0, 10, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	private static float scale(ImageView view) {
		float[] values = new float[9];
		view.getImageMatrix().getValues(values);
		// MSCALE_X is the horizontal scale factor in the 3×3 matrix, which is enough because the
		// pinch is horizontal.
		return values[Matrix.MSCALE_X];
	}

	@Test
	public void zoomViewOriginalAndSave() {
		TestSupport.installMediaStore();
		// Both picture paths serve the same 40×30 picture, whatever query is attached.
		StubServer.answerFile("/pics/a.jpg", TestSupport.picture(40, 30));
		StubServer.answerFile("/pics/b.jpg", TestSupport.picture(40, 30));
		WebNewsActivity article = WebNewsActivityTest.open(WebNewsActivityTest.ARTICLE);
		// the article page hands its pictures to the app through its bridge
		WebNewsActivity.JavaScriptInterface bridge = (WebNewsActivity.JavaScriptInterface) shadowOf(
				(WebView) article.findViewById(R.id.threaddetail_webview)).getJavascriptInterface("ZMBridge");
		// The second argument is the index of the tapped picture, so it arrives as position 0. The
		// URLs carry w=200, and the original is later fetched from the same path with no query.
		bridge.postImages("[\"http://static.example/pics/a.jpg?w=200\",\"http://static.example/pics/b.jpg?w=200\"]", "0");
		TestSupport.idle();
		Intent intent = shadowOf(article).getNextStartedActivity();
		assertEquals(ImageDetailsActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(0, intent.getIntExtra("position", -1));

		ImageDetailsActivity viewer = Robolectric.buildActivity(ImageDetailsActivity.class, intent).setup().get();
		TestSupport.idle();
		TextView pageText = (TextView) viewer.findViewById(R.id.image_details_page_text);
		assertEquals("1/2", pageText.getText().toString());
		ViewPager pager = (ViewPager) viewer.findViewById(R.id.image_details_view_pager);
		// the first page: its picture is tagged with its position
		View page = (View) pager.findViewWithTag(0).getParent();
		ImageView image = (ImageView) page.findViewById(R.id.image);

		// two fingers spread from 100 px apart to 200 px: the picture doubles
		float before = scale(image);
		// The first finger goes down at x 100.
		image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 200, 0));
		// Pointer index 1 shifted into the action gives a POINTER_DOWN for the second finger, at x
		// 200, so the fingers are 100 px apart.
		image.dispatchTouchEvent(fingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 200));
		// Fingers at 50 and 250 are 200 px apart, and 200 / 100 gives the factor of 2 checked
		// next.
		image.dispatchTouchEvent(fingers(MotionEvent.ACTION_MOVE, 50, 250));
		assertEquals(2 * before, scale(image), 0.001f);

		// the small picture is shown until "view original" loads the full one
		View original = page.findViewById(R.id.look_original_img);
		assertEquals(View.VISIBLE, original.getVisibility());
		original.performClick();
		TestSupport.idle();
		assertEquals(View.GONE, original.getVisibility());
		StubRequest last = StubServer.lastRequest("/pics/a.jpg");
		// The original is requested from the bare path: its query map is empty.
		assertTrue(last.query().isEmpty());

		viewer.findViewById(R.id.image_details_upload_btn).performClick();
		TestSupport.idle();
		// The saved file takes its name from the URL's last path segment, with the query left off.
		assertTrue(new File(Setting.PICTURE_SAVE, "a.jpg").exists());
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

		// the second picture is saved straight from its small one: its original is fetched first
		pager.setCurrentItem(1);
		TestSupport.idle();
		// The counter is 1-based: page index 1 of 2 shows as 2/2.
		assertEquals("2/2", pageText.getText().toString());
		viewer.findViewById(R.id.image_details_upload_btn).performClick();
		TestSupport.idle();
		assertTrue(new File(Setting.PICTURE_SAVE, "b.jpg").exists());
		// The album rows record both saves in order: a.jpg first, then b.jpg.
		assertEquals(Arrays.asList(new File(Setting.PICTURE_SAVE, "a.jpg").getPath(), new File(Setting.PICTURE_SAVE, "b.jpg").getPath()),
				Arrays.asList(TestSupport.albumRows.get(0).getAsString("_data"), TestSupport.albumRows.get(1).getAsString("_data")));
	}
}
