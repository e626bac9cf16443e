/*
 * Exercises the team (vote) post screen, where each of two sides is filled with either text or a
 * picture. A text on one side makes the other side's picture button unclickable. Pictures arrive
 * by two routes that both end in a crop: the camera route, where the crop returns a Bitmap in the
 * data extra, and the gallery route, where the crop returns a file URI. publish() clicks send,
 * waits for the activity to finish, checks the shared fields and returns the PostVote array. setUp
 * makes sure the picture directory exists and then opens a fresh screen for each test.
 */
package com.raltetix.news.cixirb.post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import com.raltetix.news.cixirb.AppTestRunner;
import com.raltetix.news.cixirb.R;
import com.raltetix.news.cixirb.TestSupport;
import com.raltetix.news.cixirb.activity.PostTeamActivity;
import com.raltetix.news.cixirb.common.Setting;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;

import stubserver.StubServer;

/** Taking sides, each side a text or a picture, from the menu's chooser. */
@RunWith(AppTestRunner.class)
public class PostTeamActivityTest {
	@Rule
	public final TestSupport support = new TestSupport();

	/**
	 * This prefix is stripped from each picture VoteItem to find the name under which StubServer
	 * recorded the upload.
	 */
	static final String IMG = "http://upimage.newsapp.example/";
	/**
	 * The crop action that both picture routes must start once their source answers.
	 */
	static final String CROP = "com.android.camera.action.CROP";

	/**
	 * setUp replaces this screen for each test, and the upload failure test reopens it midway.
	 */
	private PostTeamActivity team;

	@Before
	public void setUp() {
		Posting.device();
		// the image cache that the app keeps there, where a crop's inline picture is saved
		new File(Setting.PICTURE_PATH).mkdirs();
		// The screen is opened last, once the device setup and the directory are in place.
		team = Posting.open(R.id.typeTeamLayout, PostTeamActivity.class);
	}

	private void type(int id, String text) {
		((EditText) team.findViewById(id)).setText(text);
	}

	/**
	 * Shared success path; it needs a ReturnCode 1 answer for Posting.PUBLISH registered
	 * beforehand, as both callers do. It checks the success toast, RESULT_OK, https, the typed
	 * title as Content and PostType 2.
	 */
	private JSONArray publish() throws Exception {
		team.findViewById(R.id.rightLine).performClick();
		Posting.until(() -> team.isFinishing());
		assertEquals("站队成功,积分已奖励！", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(team).getResultCode());
		assertTrue("the session goes over https", StubServer.lastRequest(Posting.PUBLISH).secure());
		JSONObject json = new JSONObject(StubServer.lastRequest(Posting.PUBLISH).body());
		// Every caller types this title into editText1 first.
		assertEquals("豆浆配什么", json.getString("Content"));
		assertEquals(2, json.getInt("PostType"));
		return json.getJSONArray("PostVote");
	}

	/** Left side: camera, then the crop answers its picture inline ("return-data"). */
	private void leftFromCamera() throws IOException {
		// The camera is started through the left picture button and the dialog's button1. Its
		// EXTRA_OUTPUT URI must be the data the crop is then asked to read.
		Intent camera = Posting.pick(team, team.findViewById(R.id.leftAddPic), R.id.button1);
		Posting.shoot(team, camera);
		Intent crop = shadowOf(team).getNextStartedActivityForResult().intent;
		assertEquals(CROP, crop.getAction());
		assertEquals(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), crop.getData());
		// The crop answers inline with a 28x40 bitmap under the data key.
		Bitmap cropped = Bitmap.createBitmap(28, 40, Bitmap.Config.ARGB_8888);
		shadowOf(team).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
	}

	/** Right side: gallery, then the crop answers the file it saved. */
	private void rightFromGallery() throws IOException {
		// The dialog's button2 picks from the gallery, which must be asked with ACTION_PICK for
		// any image type.
		Intent gallery = Posting.pick(team, team.findViewById(R.id.rightAddPic), R.id.button2);
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		assertEquals("image/*", gallery.getType());
		// The chosen file lies in the folder that Posting.camera(1) returns, and the crop must be
		// started on that same URI.
		Uri chosen = Uri.fromFile(new File(Posting.camera(1), "IMG_0.jpg"));
		shadowOf(team).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(chosen));
		Intent crop = shadowOf(team).getNextStartedActivityForResult().intent;
		assertEquals(CROP, crop.getAction());
		assertEquals(chosen, crop.getData());
		// This crop's result is a real 28x40 JPEG in the cache dir, answered as a file URI rather
		// than inline data.
		File cropped = TestSupport.picture(new File(team.getCacheDir(), "cropped.jpg"), 28, 40);
		shadowOf(team).receiveResult(crop, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(cropped)));
	}

	@Test
	public void twoTextsAreSentAsTheVote() throws Exception {
		type(R.id.editText1, "豆浆配什么");
		// Choosing text for the left side shows its edit box.
		team.findViewById(R.id.leftAddText).performClick();
		assertEquals(View.VISIBLE, team.findViewById(R.id.leftEdit).getVisibility());
		// one side in text: the other can no longer take a picture
		assertFalse(team.findViewById(R.id.rightAddPic).isClickable());
		type(R.id.leftEdit, "油条");
		// The right side is also text, so both vote items below are strings with VoteType 0.
		team.findViewById(R.id.rightAddText).performClick();
		type(R.id.rightEdit, "包子");

		// an answer without a return code is not taken as posted; sent again, it is
		StubServer.answer(Posting.PUBLISH, "{}");
		team.findViewById(R.id.rightLine).performClick();
		Posting.until(() -> "发帖失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(team.isFinishing());
		StubServer.answer(Posting.PUBLISH, "{\"ReturnCode\":1}");
		// Vote items keep side order: left first, right second.
		JSONArray vote = publish();
		assertEquals(2, vote.length());
		assertEquals("油条", vote.getJSONObject(0).getString("VoteItem"));
		assertEquals("包子", vote.getJSONObject(1).getString("VoteItem"));
		assertEquals(0, vote.getJSONObject(0).getInt("VoteType"));
		assertEquals(0, vote.getJSONObject(1).getInt("VoteType"));
	}

	@Test
	public void twoPicturesAreUploadedAndSentAsTheVote() throws Exception {
		// Answered up front, because publish() waits for the screen to finish.
		StubServer.answer(Posting.PUBLISH, "{\"ReturnCode\":1}");
		type(R.id.editText1, "豆浆配什么");
		leftFromCamera();
		assertEquals(View.VISIBLE, team.findViewById(R.id.leftImage).getVisibility());
		rightFromGallery();
		assertEquals(View.VISIBLE, team.findViewById(R.id.rightImage).getVisibility());

		JSONArray vote = publish();
		assertEquals(2, vote.length());
		// Both sides were pictures, so each item has VoteType 1 and its VoteItem is the uploaded
		// picture's URL.
		for (int i = 0; i < 2; i++) {
			JSONObject item = vote.getJSONObject(i);
			assertEquals(1, item.getInt("VoteType"));
			String url = item.getString("VoteItem");
			assertNotNull(url, StubServer.uploaded(url.substring(IMG.length())));
		}
	}

	@Test
	public void refusedWithoutTitleOrASideAndNotPostedWhenAnUploadFails() throws Exception {
		// With nothing typed, the title check refuses first.
		team.findViewById(R.id.rightLine).performClick();
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());

		type(R.id.editText1, "豆浆配什么");
		team.findViewById(R.id.leftAddText).performClick();
		type(R.id.leftEdit, "油条");
		// With a title and only the left side filled, the post is refused for the missing side.
		team.findViewById(R.id.rightLine).performClick();
		assertEquals("请输入站队内容", ShadowToast.getTextOfLatestToast());
		// Pending work is drained before a new screen is opened within the same test.
		TestSupport.idle();

		// pictures on both sides, and the upload host fails
		team = Posting.open(R.id.typeTeamLayout, PostTeamActivity.class);
		type(R.id.editText1, "豆浆配什么");
		leftFromCamera();
		rightFromGallery();
		// The root path is answered with 500, so the picture uploads made on send fail.
		StubServer.answer("/", 500, "");
		team.findViewById(R.id.rightLine).performClick();
		Posting.until(() -> "发帖失败".equals(ShadowToast.getTextOfLatestToast()));
		// Both pictures were tried, two requests under the root path, and the publish was never
		// sent.
		assertEquals(2, StubServer.requests("/").size());
		assertNull(StubServer.lastRequest(Posting.PUBLISH));
		assertFalse(team.isFinishing());
	}
}
