/*
 * Tests the fans list and the friends-and-topics screen, both reached from the user centre, with a
 * stub server answering each list. setUp starts the program and logs in as user 100 before every
 * test. friend builds one list entry as JSON, and texts reads one field from each visible row. The
 * tests cover paging on pull-up, the verified icon by user type, removing a friend and unfollowing
 * a topic with the requests they post, and how a topic screen's result updates its list item and
 * notifies the adapter.
 */
package com.raltetix.news.cixirb.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.raltetix.news.cixirb.R;
import com.raltetix.news.cixirb.TestSupport;
import com.raltetix.news.cixirb.XiaoDingApplication;
import com.raltetix.news.cixirb.activity.FriendsActivity;
import com.raltetix.news.cixirb.activity.MyFriendActivity;
import com.raltetix.news.cixirb.activity.TaQzoneActivity;
import com.raltetix.news.cixirb.activity.TopicActivity;
import com.raltetix.news.cixirb.data.GetUserAttentionTopicListResponseData;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;
import stubserver.StubRequest;

/** Fans (FriendsActivity) and my friends and topics (MyFriendActivity), from the user centre. */
@RunWith(com.raltetix.news.cixirb.AppTestRunner.class)
public class FriendsTest {
	@Rule
	public final TestSupport support = new TestSupport();

	private static final String FANS = "/api/Friends/GeAttentionMyFriends";
	private static final String FRIENDS = "/api/Friends/GetMyFriend";
	private static final String TOPICS = "/api/UserInfo/GetUserAttentionTopicList";

	@Before
	public void setUp() {
		XiaoDingApplication.getInstance().startProgram(0);
		TestSupport.logIn(100, "13800000000", "我", "session");
	}

	/**
	 * UserTypeId drives the verified icon: the fans test expects type 1 to show myFriend_v_icon
	 * and type 0 to hide it.
	 */
	private static String friend(long id, String name, int type) {
		return "{\"FriendUserInfoId\":" + id + ",\"Name\":\"" + name + "\",\"City\":\"东城\",\"PostsCount\":4,\"UserTypeId\":"
				+ type + "}";
	}

	private static List<String> texts(ListView list, int id) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			names.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
		}
		return names;
	}

	@Test
	public void fansPagedAndAvatarOpensUserPage() {
		// Pages are answered by PageIndex query value, so page 2 holds only 王五.
		StubServer.answer(FANS + "?PageIndex=1", "{\"Data\":[" + friend(11, "张三", 1) + "," + friend(12, "李四", 0) + "]}");
		StubServer.answer(FANS + "?PageIndex=2", "{\"Data\":[" + friend(13, "王五", 0) + "]}");
		FriendsActivity fans = TestSupport.fromUserCentre(R.id.my_fans, FriendsActivity.class);
		ListView list = (ListView) fans.findViewById(R.id.myFriend_list);
		assertEquals("[张三, 李四]", texts(list, R.id.myFriend_name).toString());
		assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.myFriend_v_icon).getVisibility());
		assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.myFriend_v_icon).getVisibility());

		// pull up for the next page
		TestSupport.touch(list, list.getWidth() / 2f, 20, 0, -240);
		assertEquals("[张三, 李四, 王五]", texts(list, R.id.myFriend_name).toString());
		assertEquals(2, StubServer.requests(FANS).size());

		list.getChildAt(2).findViewById(R.id.myFriend_icon).performClick();
		Intent page = shadowOf(fans).getNextStartedActivity();
		assertEquals(TaQzoneActivity.class.getName(), page.getComponent().getClassName());
		// The avatar opens the user page with FriendUserInfoId 13 as the long extra userInfoId.
		assertEquals(13L, page.getLongExtra("userInfoId", 0));
	}

	@Test
	public void friendRemoved() {
		StubServer.answer(FRIENDS, "{\"Data\":[" + friend(21, "张三", 0) + "," + friend(22, "李四", 0) + "]}");
		MyFriendActivity screen = TestSupport.fromUserCentre(R.id.my_myAttention, MyFriendActivity.class);
		ListView list = (ListView) screen.findViewById(R.id.myFriend_list);
		assertEquals("[张三, 李四]", texts(list, R.id.myFriend_name).toString());

		// Deleting drops the row from the list and posts UserInfoId 21 with Status 0 and IsDelete
		// 1.
		list.getChildAt(0).findViewById(R.id.myFriend_del).performClick();
		TestSupport.idle();
		assertEquals("[李四]", texts(list, R.id.myFriend_name).toString());
		StubRequest sent = StubServer.lastRequest("/api/Friends/UpdateMyFriendStatus");
		assertEquals("POST", sent.method());
		assertEquals("21", sent.query("UserInfoId"));
		assertEquals("0", sent.query("Status"));
		assertEquals("1", sent.query("IsDelete"));

		list.getChildAt(0).findViewById(R.id.myFriend_icon).performClick();
		// After the removal, child 0 is 李四, so the page opens for id 22.
		assertEquals(22L, shadowOf(screen).getNextStartedActivity().getLongExtra("userInfoId", 0));
	}

	@Test
	public void topicsUnfollowedAndTopicResultApplied() {
		// An empty friends list keeps the first segment empty before switching to topics.
		StubServer.answer(FRIENDS, "{\"Data\":[]}");
		StubServer.answer(TOPICS, "{\"Data\":[{\"Id\":1,\"TopicId\":31,\"TopicName\":\"堵车\",\"ReadCount\":5,\"IsAttention\":\"true\"},"
				+ "{\"Id\":2,\"TopicId\":32,\"TopicName\":\"美食\",\"ReadCount\":8,\"IsAttention\":\"true\"}]}");
		MyFriendActivity screen = TestSupport.fromUserCentre(R.id.my_myAttention, MyFriendActivity.class);
		ListView list = (ListView) screen.findViewById(R.id.myFriend_list);
		// The right segment switches to topics and sends exactly one request, for page 1.
		TestSupport.tap(screen.findViewById(R.id.cqsegment_right));
		assertEquals(1, StubServer.requests(TOPICS).size());
		assertEquals("1", StubServer.lastRequest(TOPICS).query("page"));
		assertEquals("[#堵车#, #美食#]", texts(list, R.id.topic_title_txt).toString());
		assertEquals("[5人阅读, 8人阅读]", texts(list, R.id.topic_reads_txt).toString());

		// open 美食; TopicActivity comes back with it unfollowed
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent open = shadowOf(screen).getNextStartedActivity();
		assertEquals(TopicActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(32, open.getIntExtra("TopicId", 0));
		// A one-element array lets the anonymous observer set the flag; it is registered before
		// the result arrives so it catches the notification.
		final boolean[] refreshed = { false };
		list.getAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				refreshed[0] = true;
			}
		});
		// A result with Attention "false" and TopicId 32 changes the IsAttention string of item 32
		// and notifies the adapter's observers.
		shadowOf(screen).receiveResult(open, Activity.RESULT_OK,
				new Intent().putExtra("Attention", "false").putExtra("TopicId", 32));
		GetUserAttentionTopicListResponseData.Data topic = (GetUserAttentionTopicListResponseData.Data) list
				.getItemAtPosition(1);
		assertEquals("false", topic.getIsAttention());
		assertTrue(refreshed[0]);

		// Unfollowing 堵车 removes its row and posts its TopicId 31, not its list Id 1.
		list.getChildAt(0).findViewById(R.id.topic_latten_img).performClick();
		TestSupport.idle();
		assertEquals("[#美食#]", texts(list, R.id.topic_title_txt).toString());
		StubRequest sent = StubServer.lastRequest("/api/UserInfo/UserAttentionTopic");
		assertEquals("POST", sent.method());
		assertEquals("31", sent.query("TopicId"));
	}
}
