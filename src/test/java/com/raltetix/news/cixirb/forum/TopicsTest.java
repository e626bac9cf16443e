/*
 * Exercises three topic screens against stubbed HTTP: the hot topic list TopicListActivity, one
 * topic's page TopicActivity, and the picker PostTopicListActivity. setUp logs user 5 in and
 * answers the follow endpoint, so any follow tap in any test succeeds. openTopic stubs a topic's
 * detail and post list, then builds the page and idles. Rows are read as list child views, which
 * only exist once laid out, so the class asks for a tall screen; one test overrides this with a
 * shorter one. A topic's follow state travels back to the hot list as a result intent carrying
 * Attention and TopicId, which the list applies to the matching row.
 */
package com.raltetix.news.cixirb.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.raltetix.news.cixirb.AppTestRunner;
import com.raltetix.news.cixirb.R;
import com.raltetix.news.cixirb.TestSupport;
import com.raltetix.news.cixirb.XiaoDingApplication;
import com.raltetix.news.cixirb.activity.NewsWebActivity;
import com.raltetix.news.cixirb.activity.PostObserveActivity;
import com.raltetix.news.cixirb.activity.PostTopicListActivity;
import com.raltetix.news.cixirb.activity.TopicActivity;
import com.raltetix.news.cixirb.activity.TopicListActivity;
import com.raltetix.news.cixirb.data.TopicListResponseData;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import stubserver.StubRequest;
import stubserver.StubServer;

/** Hot topics (TopicListActivity), a topic's page (TopicActivity) and the topic picker. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h900dp")
public class TopicsTest {
	@Rule
	public final TestSupport support = new TestSupport();

	/**
	 * The hot list and the picker both page through this endpoint with page and pagesize queries.
	 */
	private static final String LIST = "http://api.newsbackend.example/api/Posts/TopicList";
	/**
	 * A topic is followed or unfollowed by a POST carrying TopicId as a query value.
	 */
	private static final String FOLLOW = "http://api.newsbackend.example/api/UserInfo/UserAttentionTopic";
	/**
	 * Two topics, ids 7 and 8, both unfollowed. IsAttention is the string "false", and later
	 * assertions compare it as a string.
	 */
	private static final String TOPICS = "{\"Data\":[{\"Id\":7,\"SubjectName\":\"本地美食\",\"Description\":\"吃在本地\","
			+ "\"Image\":\"\",\"ReadCount\":120,\"IsAttention\":\"false\"},{\"Id\":8,\"SubjectName\":\"杨梅节\","
			+ "\"Description\":\"六月杨梅\",\"Image\":\"\",\"ReadCount\":30,\"IsAttention\":\"false\"}]}";
	/**
	 * One more topic, id 9 and already followed. Stubbing LIST with this before a pull makes the
	 * next page add one row, so counts grow from 2 to 3.
	 */
	private static final String MORE = "{\"Data\":[{\"Id\":9,\"SubjectName\":\"上林湖\",\"Description\":\"青瓷\","
			+ "\"Image\":\"\",\"ReadCount\":5,\"IsAttention\":\"true\"}]}";

	@Before
	public void setUp() {
		XiaoDingApplication.getInstance().startProgram(0);
		TestSupport.logIn(5, "13800000000", "我", "S1");
		StubServer.answer(FOLLOW, "{\"ReturnCode\":1}");
	}

	/** The topic page, as a hot-topic row opens it, with one picture post and one vote post. */
	private TopicActivity openTopic(Intent intent) {
		// The detail carries no Id; the page takes its topic id from the TopicId extra.
		StubServer.answer("http://api.newsapp.example/api/Posts/GetTopicDetail", "{\"Data\":{\"SubjectName\":\"本地美食\","
				+ "\"Description\":\"吃在本地\",\"Image\":\"\",\"IsAttention\":\"false\"}}");
		// Post 31 is type 1 with one image and CommentCount 2. Post 32 is type 2 with two vote
		// items counted 3 and 5. In the page's list, row 0 is the header, row 1 the tab bar, and
		// rows 2 and 3 these posts.
		StubServer.answer("http://api.newsbackend.example/api/Posts/TopicPostsList", "{\"Data\":["
				+ "{\"PostsId\":31,\"PostsType\":1,\"NickName\":\"小王\",\"Detail\":\"杨梅熟了\",\"DepartmentName\":\"本地美食\","
				+ "\"PostsImage\":[{\"PostsId\":31,\"Image\":\"http://upimage.newsapp.example/a.jpg\"}],\"CommentCount\":2},"
				+ "{\"PostsId\":32,\"PostsType\":2,\"NickName\":\"小李\",\"Detail\":\"甜还是酸\",\"PostsVote\":["
				+ "{\"PostsId\":32,\"VoteItem\":\"甜\",\"VoteType\":\"2\",\"VoteCount\":\"3\"},"
				+ "{\"PostsId\":32,\"VoteItem\":\"酸\",\"VoteType\":\"2\",\"VoteCount\":\"5\"}]}]}");
		// setup() followed by idle lets both stubbed requests be answered before the page is
		// returned.
		TopicActivity topic = Robolectric.buildActivity(TopicActivity.class, intent).setup().get();
		TestSupport.idle();
		return topic;
	}

	private static Intent topicIntent(int id) {
		// TopicId is sent as an int extra, and the result and picker intents also carry ints.
		return new Intent(RuntimeEnvironment.getApplication(), TopicActivity.class).putExtra("TopicId", id);
	}

	private static String text(View row, int id) {
		// The row must hold a TextView under this id; otherwise the lookup or cast fails.
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void aHotTopicOpensAndItsFollowStateComesBack() {
		StubServer.answer(LIST, TOPICS);
		// As the find tab's topic row starts it; its rows (topic_item) are not drawn here.
		TopicListActivity hot = Robolectric.buildActivity(TopicListActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), TopicListActivity.class).putExtra("new", true))
				.create().start().resume().get();
		TestSupport.idle();
		StubRequest sent = StubServer.lastRequest(LIST);
		// The first load asks for page "1" with pagesize "10".
		assertEquals("1", sent.query("page"));
		assertEquals("10", sent.query("pagesize"));
		ListView list = (ListView) hot.findViewById(R.id.myFriend_list);
		assertEquals(2, list.getCount());

		// Position 1 is the second topic, id 8, started for result with request code 1.
		list.performItemClick(null, 1, 1);
		IntentForResult open = shadowOf(hot).getNextStartedActivityForResult();
		assertEquals(TopicActivity.class.getName(), open.intent.getComponent().getClassName());
		assertEquals(1, open.requestCode);
		assertEquals(8, open.intent.getIntExtra("TopicId", 0));

		TopicActivity topic = openTopic(open.intent);
		// Row 1 of the topic page is its tab bar. The page's result code and intent are then fed
		// back to the hot list by hand, and its row 1 turns followed.
		TestSupport.tap(((ListView) topic.findViewById(R.id.his_list)).getChildAt(1).findViewById(R.id.tab_attention_layout));
		shadowOf(hot).receiveResult(open.intent, shadowOf(topic).getResultCode(), shadowOf(topic).getResultIntent());
		assertEquals("true", ((TopicListResponseData.Data) list.getItemAtPosition(1)).getIsAttention());
	}

	@Test
	public void anEmptyTopicListEndsItsRefresh() {
		StubServer.answer(LIST, "{\"Data\":[]}");
		TopicListActivity hot = Robolectric.buildActivity(TopicListActivity.class).setup().get();
		TestSupport.idle();
		assertEquals(0, ((ListView) hot.findViewById(R.id.myFriend_list)).getCount());
		// With an empty Data array the list stays empty, yet the pull header's updated-at text is
		// set, showing the refresh was ended.
		assertTrue(((TextView) hot.findViewById(R.id.pull_to_refresh_updated_at)).getText().toString().startsWith("更新于:"));
	}

	@Test
	public void hotTopicsLoadMoreAndAreFollowedFromTheirRow() {
		StubServer.answer(LIST, TOPICS);
		TopicListActivity hot = Robolectric.buildActivity(TopicListActivity.class).setup().get();
		TestSupport.idle();
		ListView list = (ListView) hot.findViewById(R.id.myFriend_list);
		// The title is wrapped in # marks and the read count gets a text suffix, as in 120 giving
		// "120人阅读".
		assertEquals("#本地美食#", text(list.getChildAt(0), R.id.topic_title_txt));
		assertEquals("120人阅读", text(list.getChildAt(0), R.id.topic_reads_txt));

		StubServer.answer(LIST, MORE);
		// Pulling by -400 pages forward: the request asks for page "2" and the single MORE row
		// makes 2 + 1 = 3 items.
		TestSupport.pull(hot.findViewById(R.id.myFriend_pullToRefreshView), -400);
		assertEquals("2", StubServer.lastRequest(LIST).query("page"));
		assertEquals(3, list.getCount());

		// A row's follow image sends that row's topic id, 8, and switches the image to
		// cancelatten.
		TestSupport.tap(list.getChildAt(1).findViewById(R.id.topic_latten_img));
		assertEquals("8", StubServer.lastRequest(FOLLOW).query("TopicId"));
		assertEquals(R.drawable.cancelatten, shadowOf(((android.widget.ImageView) list.getChildAt(1)
				.findViewById(R.id.topic_latten_img)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void theTopicPageShowsBothKindsOfPostAndFollows() {
		TopicActivity topic = openTopic(topicIntent(7));
		StubRequest posts = StubServer.lastRequest("http://api.newsbackend.example/api/Posts/TopicPostsList");
		assertEquals("7", posts.query("TopicId"));
		// Posts are fetched by the intent's TopicId, starting at page "1".
		assertEquals("1", posts.query("page"));
		ListView list = (ListView) topic.findViewById(R.id.his_list);
		assertEquals("#本地美食#", text(list.getChildAt(0), R.id.his_name));
		assertEquals("吃在本地", text(list.getChildAt(0), R.id.topic_desc));

		View pictures = list.getChildAt(2);
		assertEquals("小王", text(pictures, R.id.post_userName));
		assertEquals("发布了一条帖子", text(pictures, R.id.post_typeText));
		// The post text is prefixed with the DepartmentName wrapped in # marks, with the spacing
		// exactly as shown.
		assertEquals(" #本地美食#  杨梅熟了", text(pictures, R.id.post_content));
		assertEquals("2", text(pictures, R.id.post_replyNumb));
		// One grid cell for the single PostsImage entry.
		assertEquals(1, ((GridView) pictures.findViewById(R.id.post_imageContent)).getAdapter().getCount());

		View vote = list.getChildAt(3);
		assertEquals("发布了一条站队", text(vote, R.id.post_typeText));
		// The vote sides come in PostsVote order, and each VoteCount string is shown as it is in
		// the red and green count fields.
		LinearLayout sides = (LinearLayout) vote.findViewById(R.id.post_imageContent_two);
		assertEquals("甜", ((TextView) sides.getChildAt(0)).getText().toString());
		assertEquals("酸", ((TextView) sides.getChildAt(1)).getText().toString());
		assertEquals("3", text(vote, R.id.post_redTeamNumb));
		assertEquals("5", text(vote, R.id.post_greenTeamNumb));

		// Following from the list's tab bar updates both that bar and its floating copy. It also
		// sets the page's result at once: Attention as the string "true" and TopicId as int 7.
		TestSupport.tap(list.getChildAt(1).findViewById(R.id.tab_attention_layout));
		StubRequest follow = StubServer.lastRequest(FOLLOW);
		assertEquals("POST", follow.method());
		assertEquals("7", follow.query("TopicId"));
		assertEquals("取消关注", text(list.getChildAt(1), R.id.tab_attention_text));
		assertEquals("取消关注", text(topic.findViewById(R.id.float_his_tab), R.id.float_tab_attention_text));
		Intent result = shadowOf(topic).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(topic).getResultCode());
		assertEquals("true", result.getStringExtra("Attention"));
		assertEquals(7, result.getIntExtra("TopicId", 0));
	}

	@Test
	@Config(qualifiers = "w360dp-h600dp")
	public void theTopicPageOpensItsPostsAndPostsToIt() {
		TopicActivity topic = openTopic(topicIntent(7));
		ListView list = (ListView) topic.findViewById(R.id.his_list);

		// TestSupport.tap returns the intent the tap started; a picture post is opened with an
		// empty url extra.
		Intent post = TestSupport.tap(list.getChildAt(2).findViewById(R.id.post_relativeLayout));
		assertEquals(NewsWebActivity.class.getName(), post.getComponent().getClassName());
		assertEquals(31L, post.getLongExtra("postId", 0));
		assertEquals(1, post.getIntExtra("postType", 0));
		assertEquals("", post.getStringExtra("url"));

		// A tap on the grid where no picture is.
		GridView grid = (GridView) list.getChildAt(2).findViewById(R.id.post_imageContent);
		// The touch lands 5 px inside the grid's top right corner. With a single image that spot
		// has no picture, yet it still opens post 31.
		post = TestSupport.touch(grid, grid.getWidth() - 5, 5, 0, 0);
		assertEquals(NewsWebActivity.class.getName(), post.getComponent().getClassName());
		assertEquals(31L, post.getLongExtra("postId", 0));
		assertEquals(1, post.getIntExtra("postType", 0));

		// "Post to this topic", from the tab bar in the list and from its copy floating on top.
		Intent fromList = TestSupport.tap(list.getChildAt(1).findViewById(R.id.tab_postMessage_layout));
		list.setSelection(2);
		TestSupport.idle();
		assertEquals(View.VISIBLE, topic.findViewById(R.id.float_his_tab).getVisibility());
		Intent fromTop = TestSupport.tap(topic.findViewById(R.id.float_tab_postMessage_layout));
		// Both bars must produce the same extras, all taken from the loaded detail: topicId 7,
		// name, empty Image and description.
		for (Intent write : new Intent[] { fromList, fromTop }) {
			assertEquals(PostObserveActivity.class.getName(), write.getComponent().getClassName());
			assertEquals(7, write.getIntExtra("topicId", 0));
			assertEquals("本地美食", write.getStringExtra("SubjectName"));
			assertEquals("", write.getStringExtra("Image"));
			assertEquals("吃在本地", write.getStringExtra("Description"));
		}
	}

	@Test
	public void whileItsDetailIsMissingTheTopicPageOpensNoPostScreen() {
		// The detail fails with status 500 and an empty body, while the empty post list still lets
		// the tab bar row show. tap then returns null because no write screen starts.
		StubServer.answer("http://api.newsapp.example/api/Posts/GetTopicDetail", 500, "");
		StubServer.answer("http://api.newsbackend.example/api/Posts/TopicPostsList", "{\"Data\":[]}");
		TopicActivity topic = Robolectric.buildActivity(TopicActivity.class, topicIntent(7)).setup().get();
		TestSupport.idle();
		ListView list = (ListView) topic.findViewById(R.id.his_list);
		assertNull(TestSupport.tap(list.getChildAt(1).findViewById(R.id.tab_postMessage_layout)));
	}

	@Test
	public void thePickerShowsRecentAndHotTopicsAndReturnsTheOnePicked() {
		// mUserTopicList is static and survives between tests, so it is cleared at the start and
		// again at the end.
		PostTopicListActivity.mUserTopicList.clear();
		TopicListResponseData.Data recent = new TopicListResponseData().new Data();
		recent.setId(3);
		recent.setSubjectName("上林湖");
		// The recent topic, id 3, takes the first row under the "recent" header, ahead of the hot
		// topics.
		PostTopicListActivity.addUserTopic(recent);
		StubServer.answer(LIST, TOPICS);
		// As PostObserveActivity's last topic row starts it (for result 102).
		PostTopicListActivity picker = Robolectric.buildActivity(PostTopicListActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PostTopicListActivity.class)).setup().get();
		TestSupport.idle();
		ListView list = (ListView) picker.findViewById(R.id.myFriend_list);
		assertEquals("最近使用", text(list.getChildAt(0), R.id.topic_decs_title));
		assertEquals("上林湖", text(list.getChildAt(0), R.id.topic_title_txt));
		assertEquals("热门话题", text(list.getChildAt(1), R.id.topic_decs_title));
		assertEquals("本地美食", text(list.getChildAt(1), R.id.topic_title_txt));

		StubServer.answer(LIST, MORE);
		TestSupport.pull(picker.findViewById(R.id.myFriend_pullToRefreshView), -400);
		assertEquals("2", StubServer.lastRequest(LIST).query("page"));
		// One recent row, two hot rows and one more row from page 2 give 4.
		assertEquals(4, list.getCount());

		// Position 2 is the second hot topic, id 8, because the recent row occupies position 0.
		// Picking it sets RESULT_OK with its Id, name, image and description, and finishes the
		// picker.
		list.performItemClick(list.getChildAt(2), 2, 2);
		Intent picked = shadowOf(picker).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		assertEquals(8, picked.getIntExtra("Id", 0));
		assertEquals("杨梅节", picked.getStringExtra("SubjectName"));
		assertEquals("", picked.getStringExtra("Image"));
		assertEquals("六月杨梅", picked.getStringExtra("Description"));
		assertTrue(picker.isFinishing());
		PostTopicListActivity.mUserTopicList.clear();
	}
}
