/*
 * Drives the observation post screen against a stub server. The topic list it fetches on opening
 * sets the default topic label and fills a five-row list. A row past the fetched topics starts
 * PostTopicListActivity for a result. The first test checks that the publish request carries the
 * picked topic, the text and one uploaded picture. The second test walks the refusals: no topic
 * when the list was never answered, no text, a 401 and an answer with no ReturnCode, and none of
 * them finishes the activity.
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
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.raltetix.news.cixirb.AppTestRunner;
import com.raltetix.news.cixirb.R;
import com.raltetix.news.cixirb.TestSupport;
import com.raltetix.news.cixirb.activity.PostObserveActivity;
import com.raltetix.news.cixirb.activity.PostTopicListActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubRequest;
import stubserver.StubServer;

/** A post to a topic, from the menu's chooser. */
@RunWith(AppTestRunner.class)
public class PostObserveActivityTest {
	@Rule
	public final TestSupport support = new TestSupport();

	/**
	 * The first test answers this before opening the screen, because the request is made on
	 * opening and its query is read right after Posting.open.
	 */
	static final String TOPICS = "http://api.newsbackend.example/api/Posts/TopicList";
	/**
	 * This prefix is stripped from each sent image URL to get the name under which StubServer
	 * recorded the upload.
	 */
	static final String IMG = "http://upimage.newsapp.example/";

	@Before
	public void setUp() {
		Posting.device();
	}

	/**
	 * Builds one topic in the list's JSON form, with an empty Description. The id also names the
	 * image: topic(2, ...) gives Image t2.png.
	 */
	private static String topic(int id, String name) {
		return "{\"Id\":" + id + ",\"SubjectName\":\"" + name + "\",\"Image\":\"t" + id + ".png\",\"Description\":\"\"}";
	}

	/**
	 * Throws ClassCastException if the view with this id is not a TextView.
	 */
	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Asks the adapter for the row's view instead of the list's child, so the click works whatever
	 * rows are laid out. The position is passed as the item id too.
	 */
	private static void tapRow(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	@Test
	public void topicChosenThroughTheTopicPickerGetsThePost() throws Exception {
		// Four topics are answered, matching the pagesize of 4 asserted below. The first of them
		// becomes the preselected choice.
		StubServer.answer(TOPICS, "{\"Data\":[" + topic(1, "早餐") + "," + topic(2, "堵车") + "," + topic(3, "天气")
				+ "," + topic(4, "房价") + "]}");
		final PostObserveActivity post = Posting.open(R.id.typeObserveLayout, PostObserveActivity.class);
		StubRequest asked = StubServer.lastRequest(TOPICS);
		// The list is asked for page 1 with four rows, and the first topic's name, wrapped in #,
		// is shown before the user picks anything.
		assertEquals("1", asked.query("page"));
		assertEquals("4", asked.query("pagesize"));
		assertEquals("#早餐#", text(post, R.id.chooseDepart));

		ListView topics = (ListView) post.findViewById(R.id.listView1);
		// Tapping the topic area shows the list with five rows: the four topics plus the row at
		// position 4 that is tapped below.
		post.findViewById(R.id.departmentLayout).performClick();
		assertEquals(View.VISIBLE, topics.getVisibility());
		assertEquals(5, topics.getAdapter().getCount());
		// Row 1 is the second answered topic, so the label switches to its name.
		tapRow(topics, 1);
		assertEquals("#堵车#", text(post, R.id.chooseDepart));

		// "更多热门话题" opens the topic picker, whose pick comes back as it returns it
		tapRow(topics, 4);
		// The picker was started for a result, so the test hands back an Intent with the four
		// topic fields. The label takes its SubjectName, and its Id 9 is sent later as
		// DepartmentId.
		Intent more = shadowOf(post).getNextStartedActivityForResult().intent;
		assertEquals(PostTopicListActivity.class.getName(), more.getComponent().getClassName());
		Intent picked = new Intent().putExtra("Id", 9).putExtra("SubjectName", "夜市").putExtra("Image", "t9.png")
				.putExtra("Description", "吃");
		shadowOf(post).receiveResult(more, Activity.RESULT_OK, picked);
		assertEquals("#夜市#", text(post, R.id.chooseDepart));

		((EditText) post.findViewById(R.id.editText1)).setText("人很多");
		GridView grid = (GridView) post.findViewById(R.id.gridView1);
		// Takes one camera shot through the first grid cell's image and the dialog's button1, so
		// the publish carries exactly one image.
		Posting.shoot(post, Posting.pick(post, Posting.cell(grid, 0).findViewById(R.id.image), R.id.button1));
		// refused once, then sent again with the same picture
		StubServer.answer(Posting.PUBLISH, "{\"ReturnCode\":0}");
		// ReturnCode 0 is refused and the screen stays open. The second click, after a ReturnCode
		// 1 answer, finishes it with the same picture.
		post.findViewById(R.id.rightLine).performClick();
		Posting.until(() -> "发帖失败".equals(ShadowToast.getTextOfLatestToast()));
		StubServer.answer(Posting.PUBLISH, "{\"ReturnCode\":1}");
		post.findViewById(R.id.rightLine).performClick();
		// Publishing completes after the click returns, so the test waits for the activity to
		// finish instead of checking at once.
		Posting.until(() -> post.isFinishing());
		assertEquals("话题参与成功，积分已奖励！", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(post).getResultCode());
		// After a successful post, the picked topic is expected first in PostTopicListActivity's
		// static mUserTopicList.
		assertEquals("夜市", PostTopicListActivity.mUserTopicList.get(0).getSubjectName());

		StubRequest sent = StubServer.lastRequest(Posting.PUBLISH);
		assertTrue("the session goes over https", sent.secure());
		JSONObject json = new JSONObject(sent.body());
		// DepartmentId 9 comes from the picker's Intent, not from the fetched list. PostType 3 is
		// what this screen sends.
		assertEquals(9, json.getInt("DepartmentId"));
		assertEquals(3, json.getInt("PostType"));
		assertEquals("人很多", json.getString("Content"));
		assertEquals(1, json.getJSONArray("Image").length());
		String url = json.getJSONArray("Image").getString(0);
		// The URL doubles as the failure message when no upload under that name was recorded.
		assertNotNull(url, StubServer.uploaded(url.substring(IMG.length())));
	}

	@Test
	public void refusedWithoutTopicOrTextAndNotPostedOn401() throws Exception {
		// no topic: the topic list could not be had
		PostObserveActivity post = Posting.open(R.id.typeObserveLayout, PostObserveActivity.class);
		((EditText) post.findViewById(R.id.editText1)).setText("人很多");
		// With TOPICS unanswered, the topic check refuses the post even though text was typed;
		// idle runs pending work before the toast is read.
		post.findViewById(R.id.rightLine).performClick();
		TestSupport.idle();
		assertEquals("请先获取话题", ShadowToast.getTextOfLatestToast());

		StubServer.answer(TOPICS, "{\"Data\":[" + topic(1, "早餐") + "]}");
		// A fresh screen with one topic but empty text is refused, and no publish request has been
		// made up to this point.
		post = Posting.open(R.id.typeObserveLayout, PostObserveActivity.class);
		post.findViewById(R.id.rightLine).performClick();
		TestSupport.idle();
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		assertNull(StubServer.lastRequest(Posting.PUBLISH));

		// the server refuses the session
		StubServer.answer(Posting.PUBLISH, 401, "");
		((EditText) post.findViewById(R.id.editText1)).setText("人很多");
		post.findViewById(R.id.rightLine).performClick();
		TestSupport.idle();
		// The 401 request was still sent, carrying the preselected topic 1, and the screen stays
		// open after the failure.
		assertEquals(1, new JSONObject(StubServer.lastRequest(Posting.PUBLISH).body()).getInt("DepartmentId"));
		assertEquals("发帖失败", ShadowToast.getTextOfLatestToast());
		assertFalse(post.isFinishing());

		// an answer without a return code is a failure too
		ShadowToast.reset();
		StubServer.answer(Posting.PUBLISH, "{}");
		post.findViewById(R.id.rightLine).performClick();
		Posting.until(() -> "发帖失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(post.isFinishing());
	}
}
