/*
 * Covers three user centre lists opened from their tabs: my posts, my news comments with post
 * replies behind a segment switch, and favourites with news and posts behind another switch.
 * Answers are written with single quotes and built by post, comment and reply. Each list is
 * checked for the page it asks for, its row texts, a -300 pull that loads the next page, what a
 * row tap starts, and deletion through the edit toggle and a row's delete button. setUp starts the
 * program and logs in user 42, whose id the lists send and by which the user's own rows are told
 * apart.
 */
package com.raltetix.news.cixirb.user;

import static com.raltetix.news.cixirb.user.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
import com.raltetix.news.cixirb.activity.UserPostsListActivity;
import com.raltetix.news.cixirb.activity.UserReplyListActivity;
import com.raltetix.news.cixirb.activity.WebNewsActivity;
import com.raltetix.news.cixirb.dao.UserEnshrinePostDao;
import com.raltetix.news.cixirb.data.NewsData;
import com.raltetix.news.cixirb.data.UserEnshrinePost;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Jobs 1-3, from the user centre: my posts, my comments and replies, my favourites. */
@RunWith(AppTestRunner.class)
public class MyListsTest {
	@Rule
	public final TestSupport support = new TestSupport();

	/**
	 * Paths without a host; the next page is answered by appending a query, as in POSTS +
	 * "?page=2".
	 */
	static final String POSTS = "/api/UserInfo/UserPosts";
	static final String COMMENTS = "/api/News/MyCommentList";
	static final String REPLIES = "/api/UserInfo/UserReplyList";
	static final String FAVOURITE_NEWS = "/api/News/MyEnshrineArticleList";
	static final String FAVOURITE_POSTS = "/api/UserInfo/GetUserEnshrinePostsList";
	/**
	 * A type 1 post with one picture; row 0 shows its department tag before the Detail text.
	 */
	static final String PICTURES = post(11, 1, ",'DepartmentName':'户外','CommentCount':2,'UserTypeId':1,"
			+ "'PostsImage':[{'PostsId':'11','Image':'http://static.example/a.png'}]");
	/**
	 * Two sides with counts 3 and 4; the row's green team number is expected to show the second
	 * side's 4.
	 */
	static final String SIDES = "[{'PostsId':'12','VoteItem':'猫','VoteType':'0','VoteCount':'3'},"
			+ "{'PostsId':'12','VoteItem':'狗','VoteType':'0','VoteCount':'4'}]";
	/**
	 * A type 2 post carrying those sides under PostsVote; the favourites answer carries the same
	 * sides under PostsVoteView instead.
	 */
	static final String VOTE = post(12, 2, ",'PostsVote':" + SIDES);

	@Before
	public void setUp() {
		// The login as user 42 is what the POSTS query and the own-avatar check below depend on.
		XiaoDingApplication.getInstance().startProgram(0);
		TestSupport.logIn(42, "13800000000", "小丁", "sess42");
	}

	/** A post as the lists give it (UserPosts, favourites); extra holds its type's own fields. */
	static String post(long id, int type, String extra) {
		// For example, post(13, 3, "") gives PostsId 13, PostsType 3, Detail ending in 13, a Url
		// ending in /p/13 and author 7, which the avatar taps expect.
		return "{'PostsId':" + id + ",'PostsType':" + type + ",'Detail':'帖子" + id + "','NickName':'老王','UserInfoId':7,"
				+ "'Url':'http://static.example/p/" + id + "'" + extra + "}";
	}

	static String comment(int id, int article, int showType, long user, String replied) {
		// The tests use showType 1 for a row that opens WebNewsActivity and 5 for one that opens
		// TopicNewsActivity by its article id. An empty replied means the comment answers no one.
		return "{'Id':" + id + ",'ArticleId':" + article + ",'ArticleTitle':'文章" + article + "','UserInfoId':" + user
				+ ",'NickName':'老王','HeaderImage':'','Content':'好文','RepliedNickName':'" + replied + "','ShowType':" + showType + "}";
	}

	static String reply(long id, long user) {
		// Every reply sits under post 88 of type 1, so the reply and open taps expect postId 88.
		return "{'Id':" + id + ",'UserInfoId':" + user + ",'NickName':'老王','ReplyContent':'同去','Posts':"
				+ post(88, 1, ",'DepartmentName':'户外'") + "}";
	}

	/** My replies, switched to the post replies segment, which shows these rows. */
	static UserReplyListActivity replies(String rows) {
		// Comments are the first segment and are answered empty so the screen can open. REPLIES is
		// answered afterwards, before the right segment is tapped.
		answer(COMMENTS, "{'Data':[]}");
		UserReplyListActivity screen = TestSupport.fromUserCentre(R.id.tab_myReview_layout, UserReplyListActivity.class);
		answer(REPLIES, "{'Data':[" + rows + "]}");
		TestSupport.tap(screen.findViewById(R.id.cqsegment_right));
		return screen;
	}

	@Test
	public void myPostsArePagedOpenedAndDeleted() {
		answer(POSTS, "{'Data':[" + PICTURES + "," + VOTE + "]}");
		UserPostsListActivity screen = TestSupport.fromUserCentre(R.id.tab_myPost_layout, UserPostsListActivity.class);
		ListView list = (ListView) screen.findViewById(R.id.userPosts_list);
		// Paging starts at 1, and the logged-in id 42 is sent with the request.
		assertEquals("1", StubServer.lastRequest(POSTS).query("page"));
		assertEquals("42", StubServer.lastRequest(POSTS).query("UserInfoId"));
		assertEquals(" #户外#  帖子11", text(list, 0, R.id.post_content));
		assertEquals("发布了一条站队", text(list, 1, R.id.post_typeText));
		assertEquals("4", text(list, 1, R.id.post_greenTeamNumb));

		// Pulling up by 300 loads page 2, which is appended as row 2 after the two rows already
		// shown.
		answer(POSTS + "?page=2", "{'Data':[" + post(13, 3, "") + "]}");
		Screens.pull(screen, R.id.userPosts_pullToRefreshView, -300);
		assertEquals("发布了一条话题", text(list, 2, R.id.post_typeText));

		// Row 0 opens its post in NewsWebActivity with the id, type and Url from the answer.
		Intent open = TestSupport.tap(row(list, 0));
		assertEquals(NewsWebActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(11L, open.getLongExtra("postId", 0));
		assertEquals(1, open.getIntExtra("postType", 0));
		assertEquals("http://static.example/p/11", open.getStringExtra("url"));

		answer("/api/UserInfo/DeleteUserPosts", "{'ReturnCode':1}");
		// The title's right text enters edit mode. Deleting row 1 (post 12) moves the page-2 post
		// up into row 1.
		TestSupport.tap(screen.findViewById(R.id.title_right_text));
		row(list, 1, R.id.post_del).performClick();
		TestSupport.idle();
		assertEquals("12", StubServer.lastRequest("/api/UserInfo/DeleteUserPosts").query("PostsId"));
		assertEquals("删除帖子成功", ShadowToast.getTextOfLatestToast());
		assertEquals("发布了一条话题", text(list, 1, R.id.post_typeText));
	}

	@Test
	public void anEmptyListShowsNoRowsAndEndsTheRefresh() {
		answer(POSTS, "{'Data':[]}");
		UserPostsListActivity screen = TestSupport.fromUserCentre(R.id.tab_myPost_layout, UserPostsListActivity.class);
		assertEquals(0, ((ListView) screen.findViewById(R.id.userPosts_list)).getCount());
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.pull_to_refresh_header).getVisibility());
		assertTrue(text(screen, R.id.pull_to_refresh_updated_at).startsWith("更新于:"));
	}

	@Test
	public void commentsOpenTheirOwnArticleAndAreRepliedToAndDeleted() {
		answer(COMMENTS, "{'Data':[" + comment(501, 301, 1, 42, "") + "," + comment(502, 302, 1, 7, "小丁") + "]}");
		UserReplyListActivity screen = TestSupport.fromUserCentre(R.id.tab_myReview_layout, UserReplyListActivity.class);
		ListView list = (ListView) screen.findViewById(R.id.userReply_list);
		// Comments page with PageIndex instead of page. Row 1 has a RepliedNickName, so its text
		// leads with that name before the content.
		assertEquals("1", StubServer.lastRequest(COMMENTS).query("PageIndex"));
		assertEquals("回复小丁:好文", text(list, 1, R.id.userReply_text));

		// a row of page 2 opens its own article: a topic, by its article id
		answer(COMMENTS + "?PageIndex=2", "{'Data':[" + comment(503, 303, 5, 42, "") + "]}");
		Screens.pull(screen, R.id.userReply_pullToRefreshView, -300);
		// Row 2 came from page 2 with show type 5, so it opens TopicNewsActivity with its
		// ArticleId 303 as SpecialId.
		Intent topic = TestSupport.tap(row(list, 2, R.id.userReply_post));
		assertEquals(TopicNewsActivity.class.getName(), topic.getComponent().getClassName());
		assertEquals(303, topic.getIntExtra("SpecialId", 0));

		// a reply to another user's comment is a news comment to them
		TestSupport.tap(row(list, 1, R.id.userReply_btn));
		Intent reply = shadowOf(screen).getNextStartedActivityForResult().intent;
		// The postId sent is the ArticleId 302, not the comment id 502; the replied user is the
		// comment's author, 7.
		assertEquals(302L, reply.getLongExtra("postId", 0));
		assertEquals(1, reply.getIntExtra("type", -1));
		assertEquals(7L, reply.getLongExtra("repliedUserInfoId", 0));

		// delete the first; the next row then opens its own article
		answer("http://api.newsapp.example/api/News/CancelMyComment", "{'ReturnCode':1}");
		TestSupport.tap(screen.findViewById(R.id.right_line));
		row(list, 0, R.id.post_del).performClick();
		TestSupport.idle();
		assertEquals("501", StubServer.lastRequest("/api/News/CancelMyComment").query("replyId"));
		Intent article = TestSupport.tap(row(list, 0, R.id.userReply_post));
		assertEquals(WebNewsActivity.class.getName(), article.getComponent().getClassName());
		assertEquals(302, ((NewsData) article.getSerializableExtra("newsdata")).getId());
	}

	@Test
	public void postRepliesOpenPostsAndUsersAndAreRepliedToAndDeleted() {
		// Three unread replies are set first; opening the reply segment is expected to clear them
		// to 0.
		TestSupport.appContent().setUnreadSecretReplyCount(3);
		UserReplyListActivity screen = replies(reply(601, 7) + "," + reply(602, 42));
		ListView list = (ListView) screen.findViewById(R.id.userReply_list);
		assertEquals("1", StubServer.lastRequest(REPLIES).query("Page"));
		assertEquals(0, TestSupport.appContent().getUnreadSecretReplyCount());
		assertEquals("#户外", text(list, 0, R.id.userReply_post_organization));

		// tap returns the started Intent. Row 1 is reply 602, written by user 42 themself, so
		// tapping its avatar starts nothing.
		assertEquals(7L, TestSupport.tap(row(list, 0, R.id.userReply_icon)).getLongExtra("userInfoId", 0));
		assertNull("my own avatar", TestSupport.tap(row(list, 1, R.id.userReply_icon)));

		// a reply under a post is a post reply
		TestSupport.tap(row(list, 0, R.id.userReply_btn));
		Intent reply = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(88L, reply.getLongExtra("postId", 0));
		// Post replies use type 0, where news comments use 1, and the postId is post 88, not the
		// reply id.
		assertEquals(0, reply.getIntExtra("type", -1));

		// the post opens; back with a result, the list reloads
		TestSupport.tap(row(list, 0, R.id.userReply_post));
		IntentForResult post = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(NewsWebActivity.class.getName(), post.intent.getComponent().getClassName());
		assertEquals(88L, post.intent.getLongExtra("postId", 0));
		int loads = StubServer.requests(REPLIES).size();
		// A RESULT_OK return from the post makes the list fetch REPLIES once more.
		shadowOf(screen).receiveResult(post.intent, Activity.RESULT_OK, null);
		TestSupport.idle();
		assertEquals(loads + 1, StubServer.requests(REPLIES).size());

		answer("/api/UserInfo/DeleteUserReply", "{'ReturnCode':1}");
		TestSupport.tap(screen.findViewById(R.id.right_line));
		row(list, 1, R.id.post_del).performClick();
		TestSupport.idle();
		// Reply 602 is deleted by its Id, leaving one row.
		assertEquals("602", StubServer.lastRequest("/api/UserInfo/DeleteUserReply").query("Id"));
		assertEquals(1, list.getCount());

		loads = StubServer.requests(COMMENTS).size();
		// Switching back to comments fetches them again; the empty answer registered in replies()
		// leaves the list empty.
		TestSupport.tap(screen.findViewById(R.id.cqsegment_left));
		assertEquals(loads + 1, StubServer.requests(COMMENTS).size());
		assertEquals(0, list.getCount());
	}

	@Test
	public void favouritePostsShowNewCommentsOpenAndAreUnfavourited() throws Exception {
		// A stored favourite, post 21, was last seen with 3 comments; the stored count is compared
		// with the server's count below.
		UserEnshrinePostDao dao = new UserEnshrinePostDao(XiaoDingApplication.getInstance().getDatabaseHelper());
		UserEnshrinePost seen = new UserEnshrinePost();
		seen.setPostsId(21);
		seen.setCommentCount(3);
		dao.create(seen);
		// News favourites are the first segment and are answered empty, under ArticleList rather
		// than Data.
		answer(FAVOURITE_NEWS, "{'ArticleList':[]}");
		UserEnshrinePostsListActivity screen = TestSupport.fromUserCentre(R.id.tab_myCollect_layout,
				UserEnshrinePostsListActivity.class);
		ListView list = (ListView) screen.findViewById(R.id.userEnshrinePosts_list);
		answer(FAVOURITE_POSTS, "{'Data':[" + post(21, 1, ",'CommentCount':5,'NewCommentCount':2") + ","
				+ post(22, 2, ",'PostsVoteView':" + SIDES) + "]}");
		TestSupport.tap(screen.findViewById(R.id.cqsegment_right));
		assertEquals("1", StubServer.lastRequest(FAVOURITE_POSTS).query("page"));
		// Row 0 shows its NewCommentCount. Post 22 is stored while loading with count 0, as its
		// answer has no CommentCount.
		assertEquals("2条新评论", text(list, 0, R.id.post_newReply));
		assertEquals("4", text(list, 1, R.id.post_greenTeamNumb));
		assertEquals(0, dao.queryForId("22").getCommentCount());

		answer(FAVOURITE_POSTS + "?page=2", "{'Data':[" + post(23, 3, "") + "]}");
		Screens.pull(screen, R.id.userEnshrinePosts_pullToRefreshView, -300);
		assertEquals(3, list.getCount());

		// opened, a post's comment count is stored as seen
		Intent open = TestSupport.tap(row(list, 0));
		assertEquals(21L, open.getLongExtra("postId", 0));
		// Opening row 0 stores the answered CommentCount 5 over the 3 seen before.
		assertEquals(5, dao.queryForId("21").getCommentCount());
		// The avatar opens the author's space, user 7.
		Intent his = TestSupport.tap(row(list, 0, R.id.post_icon));
		assertEquals(TaQzoneActivity.class.getName(), his.getComponent().getClassName());
		assertEquals(7L, his.getLongExtra("userInfoId", 0));

		answer("/api/UserInfo/DeleteEnshrinePost", "{'ReturnCode':1}");
		TestSupport.tap(screen.findViewById(R.id.right_line));
		row(list, 1, R.id.post_del).performClick();
		TestSupport.idle();
		// Unfavouriting post 22 removes both its row and its stored record.
		assertEquals("22", StubServer.lastRequest("/api/UserInfo/DeleteEnshrinePost").query("PostsId"));
		assertEquals(2, list.getCount());
		assertNull(dao.queryForId("22"));
	}

	@Test
	public void favouriteNewsLoadMoreOpenAndUnfavourite() {
		String article = "{'Id':301,'Title':'文章301','ShowType':1}";
		// Replacing in the template gives article 301 with show type 1 and article 305 with show
		// type 5.
		answer(FAVOURITE_NEWS, "{'ArticleList':[" + article + "," + article.replace("301", "305").replace(":1}", ":5}") + "]}");
		UserEnshrinePostsListActivity screen = TestSupport.fromUserCentre(R.id.tab_myCollect_layout,
				UserEnshrinePostsListActivity.class);
		ListView list = (ListView) screen.findViewById(R.id.userEnshrinePosts_list);
		assertEquals("文章301", text(list, 0, R.id.news_title));

		// load more shows its footer and appends page 2; an unknown show type gets a row too
		answer(FAVOURITE_NEWS + "?PageIndex=2", "{'ArticleList':[" + article.replace("301", "306") + ","
				+ article.replace("301", "307").replace(":1}", ":0}") + "]}");
		// Page 2 adds 306 with type 1 and 307 with type 0; row 3 is the type 0 one.
		Screens.pull(screen, R.id.userEnshrinePosts_pullToRefreshView, -300);
		assertEquals(4, list.getCount());
		assertNotNull(row(list, 3, R.id.post_del));

		// a load-more that fails takes its footer away too
		StubServer.answer(FAVOURITE_NEWS + "?PageIndex=3", 500, "");
		Screens.pull(screen, R.id.userEnshrinePosts_pullToRefreshView, -300);
		// The failed page 3 leaves the four rows already shown.
		assertEquals(0, list.getFooterViewsCount());
		assertEquals(4, list.getCount());

		// Row 1 is 305 (type 5) and opens by SpecialId; row 2 is 306 (type 1) and opens with the
		// NewsData extra.
		shadowOf(list).performItemClick(1);
		assertEquals(305, shadowOf(screen).getNextStartedActivity().getIntExtra("SpecialId", 0));
		shadowOf(list).performItemClick(2);
		assertEquals(306, ((NewsData) shadowOf(screen).getNextStartedActivity().getSerializableExtra("newsdata")).getId());

		answer("/api/News/EnshrineArticle", "{'ReturnCode':1}");
		TestSupport.tap(screen.findViewById(R.id.right_line));
		row(list, 0, R.id.post_del).performClick();
		TestSupport.idle();
		// Unfavouriting goes through EnshrineArticle with row 0's ArticleId, leaving three rows.
		assertEquals("301", StubServer.lastRequest("/api/News/EnshrineArticle").query("ArticleId"));
		assertEquals(3, list.getCount());
	}
}
