package com.raltetix.news.cixirb.user;

import static com.raltetix.news.cixirb.user.Screens.click;
import static com.raltetix.news.cixirb.user.Screens.row;
import static com.raltetix.news.cixirb.user.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.raltetix.news.cixirb.AppTestRunner;
import com.raltetix.news.cixirb.R;
import com.raltetix.news.cixirb.TestSupport;
import com.raltetix.news.cixirb.XiaoDingApplication;
import com.raltetix.news.cixirb.activity.NewsWebActivity;
import com.raltetix.news.cixirb.activity.ReplyNewsActivity;
import com.raltetix.news.cixirb.activity.TaQzoneActivity;
import com.raltetix.news.cixirb.activity.TopicNewsActivity;
import com.raltetix.news.cixirb.activity.UserReplyListActivity;
import com.raltetix.news.cixirb.activity.WebNewsActivity;
import com.raltetix.news.cixirb.data.NewsData;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import stubserver.StubRequest;
import stubserver.StubServer;

/** Job 2: my news comments and post replies, two segments from the user centre. */
@RunWith(AppTestRunner.class)
public class MyRepliesTest {
	@Rule
	public final TestSupport support = new TestSupport();

	static final String COMMENTS = "/api/News/MyCommentList";
	static final String REPLIES = "/api/UserInfo/UserReplyList";

	@Before
	public void setUp() {
		XiaoDingApplication.getInstance().startProgram(0);
		TestSupport.logIn(42, "13800000000", "小丁", "sess42");
	}

	static String comment(int id, int articleId, int showType, long userId, String nick, String replied, String content) {
		return "{\"Id\":" + id + ",\"ArticleId\":" + articleId + ",\"ArticleTitle\":\"文章" + articleId + "\",\"UserInfoId\":"
				+ userId + ",\"NickName\":\"" + nick + "\",\"Content\":\"" + content + "\",\"CreateDate\":\"12-13\","
				+ "\"HeaderImage\":\"\",\"RepliedNickName\":\"" + replied + "\",\"ShowType\":" + showType
				+ ",\"Url\":\"http://static.example/n/" + articleId + "\",\"ViewCount\":9}";
	}

	static String reply(long id, long userId, String content) {
		return "{\"Id\":" + id + ",\"UserInfoId\":" + userId + ",\"NickName\":\"老王\",\"HeaderImage\":\"\","
				+ "\"ReplyContent\":\"" + content + "\",\"Posts\":{\"PostsId\":88,\"PostsType\":1,\"Detail\":\"春游\","
				+ "\"DepartmentName\":\"户外\",\"Url\":\"http://static.example/p/88\"}}";
	}

	static UserReplyListActivity openReplies() {
		return Screens.fromUserCentre(R.id.tab_myReview_layout, UserReplyListActivity.class);
	}

	/** Taps the right segment (post replies) and answers it with these rows. */
	static void showReplies(UserReplyListActivity screen, String rows) {
		StubServer.answer(REPLIES, "{\"Data\":[" + rows + "]}");
		Screens.tap(screen, screen.findViewById(R.id.cqsegment_right));
	}

	private static Intent openPostOf(Activity screen, ListView list, int position) {
		click(row(list, position).findViewById(R.id.userReply_post));
		return shadowOf(screen).getNextStartedActivity();
	}

	@Test
	public void commentsArePagedAndOpenTheirOwnArticleRepliedAndDeleted() {
		StubServer.answer(COMMENTS, "{\"Data\":[" + comment(501, 301, 1, 42, "小丁", "", "好文") + ","
				+ comment(502, 302, 1, 7, "老王", "小丁", "谢谢") + "]}");
		UserReplyListActivity screen = openReplies();
		ListView list = (ListView) screen.findViewById(R.id.userReply_list);
		assertEquals("1", StubServer.lastRequest(COMMENTS).query("PageIndex"));
		assertEquals("好文", text(row(list, 0), R.id.userReply_text));
		assertEquals("回复小丁:谢谢", text(row(list, 1), R.id.userReply_text));
		assertEquals("文章302", text(row(list, 1), R.id.userReply_post_content));

		// page 2: a topic; its row opens its own article, the topic by its article id
		StubServer.answer(COMMENTS + "?PageIndex=2", "{\"Data\":[" + comment(503, 303, 5, 42, "小丁", "", "顶") + "]}");
		Screens.pull(screen.findViewById(R.id.userReply_pullToRefreshView), -300);
		assertEquals(3, list.getAdapter().getCount());
		Intent topic = openPostOf(screen, list, 2);
		assertEquals(TopicNewsActivity.class.getName(), topic.getComponent().getClassName());
		assertEquals(303, topic.getIntExtra("SpecialId", 0));
		Intent article = openPostOf(screen, list, 0);
		assertEquals(WebNewsActivity.class.getName(), article.getComponent().getClassName());
		assertEquals(301, ((NewsData) article.getSerializableExtra("newsdata")).getId());

		// a reply to another user's comment on the article is a news comment to them
		click(row(list, 1).findViewById(R.id.userReply_btn));
		IntentForResult reply = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(ReplyNewsActivity.class.getName(), reply.intent.getComponent().getClassName());
		assertEquals(10, reply.requestCode);
		assertEquals(302L, reply.intent.getLongExtra("postId", 0));
		assertEquals(1, reply.intent.getIntExtra("type", -1));
		assertEquals(7L, reply.intent.getLongExtra("repliedUserInfoId", 0));
		assertEquals("老王", reply.intent.getStringExtra("repliedUserName"));

		// edit, delete the first: the cancel is posted, the next row then opens its own article
		StubServer.answer("http://api.newsapp.example/api/News/CancelMyComment", "{\"ReturnCode\":1}");
		click(screen.findViewById(R.id.right_line));
		assertEquals("完成", text(screen, R.id.post_thread_add_btn));
		row(list, 0).findViewById(R.id.post_del).performClick();
		TestSupport.idle();
		StubRequest cancel = StubServer.lastRequest("/api/News/CancelMyComment");
		assertEquals("POST", cancel.method());
		assertEquals("501", cancel.query("replyId"));
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(302, ((NewsData) openPostOf(screen, list, 0).getSerializableExtra("newsdata")).getId());
	}

	@Test
	public void repliesSegmentOpensPostsAndUsersRepliesAndDeletes() {
		StubServer.answer(COMMENTS, "{\"Data\":[]}");
		TestSupport.appContent().setUnreadSecretReplyCount(3);
		UserReplyListActivity screen = openReplies();
		ListView list = (ListView) screen.findViewById(R.id.userReply_list);
		showReplies(screen, reply(601, 7, "同去") + "," + reply(602, 42, "好"));
		assertEquals("1", StubServer.lastRequest(REPLIES).query("Page"));
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(0, TestSupport.appContent().getUnreadSecretReplyCount());
		assertEquals("#户外", text(row(list, 0), R.id.userReply_post_organization));

		// another user's avatar opens their page; my own does nothing
		click(row(list, 0).findViewById(R.id.userReply_icon));
		assertEquals(7L, shadowOf(screen).getNextStartedActivity().getLongExtra("userInfoId", 0));
		click(row(list, 1).findViewById(R.id.userReply_icon));
		assertNull(shadowOf(screen).getNextStartedActivity());

		// a reply under a post is a post reply
		click(row(list, 0).findViewById(R.id.userReply_btn));
		Intent reply = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(88L, reply.getLongExtra("postId", 0));
		assertEquals(0, reply.getIntExtra("type", -1));

		// the post opens; coming back with a result reloads the list
		click(row(list, 0).findViewById(R.id.userReply_post));
		IntentForResult post = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(NewsWebActivity.class.getName(), post.intent.getComponent().getClassName());
		assertEquals(88L, post.intent.getLongExtra("postId", 0));
		assertEquals(1, post.intent.getIntExtra("postType", 0));
		int loads = StubServer.requests(REPLIES).size();
		shadowOf(screen).receiveResult(post.intent, Activity.RESULT_OK, null);
		TestSupport.idle();
		assertEquals(loads + 1, StubServer.requests(REPLIES).size());

		StubServer.answer("/api/UserInfo/DeleteUserReply", "{\"ReturnCode\":1}");
		click(screen.findViewById(R.id.right_line));
		row(list, 1).findViewById(R.id.post_del).performClick();
		TestSupport.idle();
		assertEquals("602", StubServer.lastRequest("/api/UserInfo/DeleteUserReply").query("Id"));
		assertEquals(1, list.getAdapter().getCount());

		// back to the comments
		loads = StubServer.requests(COMMENTS).size();
		Screens.tap(screen, screen.findViewById(R.id.cqsegment_left));
		assertEquals(true, StubServer.requests(COMMENTS).size() > loads);
		assertEquals(0, list.getAdapter().getCount());
	}
}
