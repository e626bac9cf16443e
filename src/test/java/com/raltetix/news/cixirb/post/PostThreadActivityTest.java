/*
 * Walks the plain post screen from empty to published. It checks the refusal without text, the
 * counter on the text, one camera picture and two pictures from ImageListView, removal of the
 * camera picture, hiding the location, and finally the publish request's host, token header, https
 * and body. In every count shown, the grid holds one more cell than there are pictures: 2 after
 * one shot, 4 with three pictures, 3 after a removal.
 */
package com.raltetix.news.cixirb.post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.raltetix.news.cixirb.AppTestRunner;
import com.raltetix.news.cixirb.R;
import com.raltetix.news.cixirb.TestSupport;
import com.raltetix.news.cixirb.activity.ImageListView;
import com.raltetix.news.cixirb.activity.PostThreadActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubRequest;
import stubserver.StubServer;

/** A post with text and pictures, from the menu's chooser; refused without text. */
@RunWith(AppTestRunner.class)
public class PostThreadActivityTest {
	@Rule
	public final TestSupport support = new TestSupport();

	@Before
	public void setUp() {
		Posting.device();
	}

	@Test
	public void textAndPicturesFromCameraAndPickerAreUploadedAndPosted() throws Exception {
		// Answered before opening so the one publish at the end succeeds; the early refusal sends
		// nothing.
		StubServer.answer(Posting.PUBLISH, "{\"ReturnCode\":1}");
		final PostThreadActivity post = Posting.open(R.id.typeThreadLayout, PostThreadActivity.class);
		// refused without text
		post.findViewById(R.id.rightLine).performClick();
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		assertNull(StubServer.lastRequest(Posting.PUBLISH));

		((EditText) post.findViewById(R.id.editText1)).setText("今天天气好ok");
		assertEquals("已经输入6字", ((TextView) post.findViewById(R.id.textView4)).getText().toString());
		GridView grid = (GridView) post.findViewById(R.id.gridView1);

		// The first cell's image opens the source dialog, where button1 is the camera. One shot
		// turns one cell into two.
		Posting.shoot(post, Posting.pick(post, Posting.cell(grid, 0).findViewById(R.id.image), R.id.button1));
		assertEquals(2, grid.getAdapter().getCount());

		Posting.camera(3);
		Intent album = Posting.pick(post, Posting.cell(grid, 1).findViewById(R.id.image), R.id.button2);
		assertEquals(ImageListView.class.getName(), album.getComponent().getClassName());
		assertEquals(1, album.getIntExtra("imageTotal", 0));
		assertEquals(1, album.getIntExtra("flag", 0));
		// Picks rows 0 and 2 in the picker, then relays its result code and Intent back to the
		// post screen as a finished child would.
		ImageListView picker = Posting.album(album, 0, 2);
		shadowOf(post).receiveResult(album, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertEquals(4, grid.getAdapter().getCount());

		// the camera's picture is removed again
		Posting.cell(grid, 0).findViewById(R.id.deleteBtn).performClick();
		// Removing cell 0 leaves the two album pictures plus the add cell.
		assertEquals(3, grid.getAdapter().getCount());

		// the location hidden
		post.findViewById(R.id.hide).performClick();
		// Hiding replaces the shown place with a fixed text, and ShowAddress is sent as 0.
		assertEquals("火星", ((TextView) post.findViewById(R.id.lbs_text)).getText().toString());

		post.findViewById(R.id.rightLine).performClick();
		Posting.until(() -> post.isFinishing());
		assertEquals("发帖成功,积分已奖励！", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(post).getResultCode());

		StubRequest sent = StubServer.lastRequest(Posting.PUBLISH);
		assertEquals("api.example", sent.host());
		assertEquals("session-42", sent.header("X-Token"));
		assertTrue("the session goes over https", sent.secure());
		JSONObject json = new JSONObject(sent.body());
		assertEquals("今天天气好ok", json.getString("Content"));
		assertEquals(1, json.getInt("PostType"));
		// UserInfoId is read with getLong, so any JSON number with value 42 passes.
		assertEquals(42, json.getLong("UserInfoId"));
		assertEquals(0, json.getInt("ShowAddress"));
		JSONArray images = json.getJSONArray("Image");
		// Only the two album pictures remain; each is checked as uploaded under the name after the
		// upload prefix.
		assertEquals(2, images.length());
		for (int i = 0; i < images.length(); i++) {
			String url = images.getString(i);
			assertTrue(url, url.startsWith("http://upimage.example/"));
			assertNotNull(StubServer.uploaded(url.substring("http://upimage.example/".length())));
		}
	}
}
