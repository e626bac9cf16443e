package com.raltetix.news.cixirb.user;

import static com.raltetix.news.cixirb.user.Screens.click;
import static com.raltetix.news.cixirb.user.Screens.row;
import static com.raltetix.news.cixirb.user.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assume.assumeTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.raltetix.news.cixirb.AppTestRunner;
import com.raltetix.news.cixirb.R;
import com.raltetix.news.cixirb.TestSupport;
import com.raltetix.news.cixirb.XiaoDingApplication;
import com.raltetix.news.cixirb.activity.NewsWebActivity;
import com.raltetix.news.cixirb.activity.TaQzoneActivity;
import com.raltetix.news.cixirb.activity.TopicNewsActivity;
import com.raltetix.news.cixirb.activity.UserEnshrinePostsListActivity;
import com.raltetix.news.cixirb.activity.WebNewsActivity;
import com.raltetix.news.cixirb.dao.UserEnshrinePostDao;
import com.raltetix.news.cixirb.data.NewsData;
import com.raltetix.news.cixirb.data.UserEnshrinePost;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** Job 3: my favourite news and posts, two segments from the user centre. */
@RunWith(AppTestRunner.class)
public class FavouritesTest {
	@Rule
	public final TestSupport support = new TestSupport();

	static final String NEWS = "/api/News/MyEnshrineArticleList";
	static final String POSTS = "/api/UserInfo/GetUserEnshrinePostsList";

	private UserEnshrinePostDao dao;

	@Before
	public void setUp() throws Exception {
		XiaoDingApplication.getInstance().startProgram(0);
		TestSupport.logIn(42, "13800000000", "小丁", "sess42");
		dao = new UserEnshrinePostDao(XiaoDingApplication.getInstance().getDatabaseHelper());
	}

	static String article(int id, int showType) {
		return "{\"Id\":" + id + ",\"Title\":\"文章" + id + "\",\"Description\":\"摘要\",\"ShowType\":" + showType
				+ ",\"ThumbImg\":\"\",\"Url\":\"http://static.example/n/" + id + "\"}";
	}

	static String post(long id, long userId, int type, int comments, int newComments, String extra) {
		return "{\"PostsId\":" + id + ",\"UserInfoId\":" + userId + ",\"NickName\":\"老王\",\"PostsType\":" + type
				+ ",\"Detail\":\"帖子" + id + "\",\"CommentCount\":" + comments + ",\"NewCommentCount\":" + newComments
				+ ",\"Url\":\"http://static.example/p/" + id + "\"" + extra + "}";
	}

	private static UserEnshrinePostsListActivity open(String news) {
		StubServer.answer(NEWS, "{\"ArticleList\":[" + news + "]}");
		return Screens.fromUserCentre(R.id.tab_myCollect_layout, UserEnshrinePostsListActivity.class);
	}

	@Test
	public void favouritePostsShowNewCommentsOpenAndAreUnfavourited() throws Exception {
		UserEnshrinePost seen = new UserEnshrinePost();
		seen.setPostsId(21);
		seen.setCommentCount(3);
		dao.create(seen);
		UserEnshrinePostsListActivity screen = open("");
		ListView list = (ListView) screen.findViewById(R.id.userEnshrinePosts_list);
		StubServer.answer(POSTS, "{\"Data\":[" + post(21, 7, 1, 5, 2, ",\"PostImage\":\"http://static.example/a.png\"") + ","
				+ post(22, 42, 2, 0, 0, ",\"PostsVoteView\":[{\"PostsId\":\"22\",\"VoteItem\":\"猫\",\"VoteType\":\"0\","
						+ "\"VoteCount\":\"3\"},{\"PostsId\":\"22\",\"VoteItem\":\"狗\",\"VoteType\":\"0\",\"VoteCount\":\"4\"}]")
				+ "]}");
		Screens.tap(screen, screen.findViewById(R.id.cqsegment_right));
		assertEquals("1", StubServer.lastRequest(POSTS).query("page"));
		View first = row(list, 0);
		assertEquals("2条新评论", text(first, R.id.post_newReply));
		assertEquals("5", text(first, R.id.post_replyNumb));
		assertEquals("4", text(row(list, 1), R.id.post_greenTeamNumb));
		assertEquals(View.GONE, row(list, 1).findViewById(R.id.post_newReply).getVisibility());
		// a post not seen before is stored with its comment count
		assertEquals(0, dao.queryForId("22").getCommentCount());

		// load more appends page 2
		StubServer.answer(POSTS + "?page=2", "{\"Data\":[" + post(23, 7, 3, 1, 0, "") + "]}");
		Screens.pull(screen.findViewById(R.id.userEnshrinePosts_pullToRefreshView), -300);
		assertEquals(3, list.getAdapter().getCount());

		// opening a post stores its comment count as seen
		click(row(list, 0));
		Intent open = shadowOf(screen).getNextStartedActivity();
		assertEquals(NewsWebActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(21L, open.getLongExtra("postId", 0));
		assertEquals("http://static.example/p/21", open.getStringExtra("url"));
		assertEquals(5, dao.queryForId("21").getCommentCount());

		// another user's avatar opens their page
		click(row(list, 0).findViewById(R.id.post_icon));
		Intent his = shadowOf(screen).getNextStartedActivity();
		assertEquals(TaQzoneActivity.class.getName(), his.getComponent().getClassName());
		assertEquals(7L, his.getLongExtra("userInfoId", 0));

		// unfavourite: posted, and the stored post goes
		StubServer.answer("/api/UserInfo/DeleteEnshrinePost", "{\"ReturnCode\":1}");
		click(screen.findViewById(R.id.right_line));
		row(list, 1).findViewById(R.id.post_del).performClick();
		TestSupport.idle();
		assertEquals("22", StubServer.lastRequest("/api/UserInfo/DeleteEnshrinePost").query("PostsId"));
		assertEquals(2, list.getAdapter().getCount());
		assertNull(dao.queryForId("22"));
	}

	@Test
	public void favouriteNewsLoadMoreOpenAndUnfavourite() {
		assumeTrue("the news rows news_item_1..5 (issue 5) are missing", RuntimeEnvironment.getApplication().getResources()
				.getIdentifier("news_item_1", "layout", RuntimeEnvironment.getApplication().getPackageName()) != 0);
		UserEnshrinePostsListActivity screen = open(article(301, 1) + "," + article(305, 5));
		ListView list = (ListView) screen.findViewById(R.id.userEnshrinePosts_list);
		assertEquals("1", StubServer.lastRequest(NEWS).query("PageIndex"));
		assertEquals("文章301", text(row(list, 0), R.id.news_title));

		// load more shows its footer and appends page 2
		StubServer.answer(NEWS + "?PageIndex=2", "{\"ArticleList\":[" + article(306, 1) + "]}");
		Screens.pull(screen.findViewById(R.id.userEnshrinePosts_pullToRefreshView), -300);
		assertEquals(3, list.getCount());
		assertEquals(0, list.getFooterViewsCount());

		shadowOf(list).performItemClick(1);
		Intent topic = shadowOf(screen).getNextStartedActivity();
		assertEquals(TopicNewsActivity.class.getName(), topic.getComponent().getClassName());
		assertEquals(305, topic.getIntExtra("SpecialId", 0));
		shadowOf(list).performItemClick(2);
		Intent article = shadowOf(screen).getNextStartedActivity();
		assertEquals(WebNewsActivity.class.getName(), article.getComponent().getClassName());
		assertEquals(306, ((NewsData) article.getSerializableExtra("newsdata")).getId());

		StubServer.answer("/api/News/EnshrineArticle", "{\"ReturnCode\":1}");
		click(screen.findViewById(R.id.right_line));
		row(list, 0).findViewById(R.id.post_del).performClick();
		TestSupport.idle();
		assertEquals("301", StubServer.lastRequest("/api/News/EnshrineArticle").query("ArticleId"));
		assertEquals(2, list.getCount());
	}
}
