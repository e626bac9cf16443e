package com.raltetix.news.cixirb.user;

import static com.raltetix.news.cixirb.user.Screens.click;
import static com.raltetix.news.cixirb.user.Screens.row;
import static com.raltetix.news.cixirb.user.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.raltetix.news.cixirb.AppTestRunner;
import com.raltetix.news.cixirb.R;
import com.raltetix.news.cixirb.TestSupport;
import com.raltetix.news.cixirb.XiaoDingApplication;
import com.raltetix.news.cixirb.activity.NewsWebActivity;
import com.raltetix.news.cixirb.activity.UserPostsListActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubRequest;
import stubserver.StubServer;

/** Job 1: my posts, from the user centre: paged list, open a post, edit and delete. */
@RunWith(AppTestRunner.class)
public class MyPostsTest {
	@Rule
	public final TestSupport support = new TestSupport();

	static final String POSTS = "/api/UserInfo/UserPosts";
	static final String DELETE = "/api/UserInfo/DeleteUserPosts";

	@Before
	public void setUp() {
		XiaoDingApplication.getInstance().startProgram(0);
		TestSupport.logIn(42, "13800000000", "小丁", "sess42");
	}

	/** A post of mine as UserPosts lists it; extra holds the type's own fields. */
	static String post(long id, int type, String detail, String extra) {
		return "{\"PostsId\":" + id + ",\"PostsType\":" + type + ",\"Detail\":\"" + detail + "\",\"NickName\":\"小丁\","
				+ "\"CreateDate\":\"12-13 10:00\",\"ViewCount\":5,\"Url\":\"http://static.example/p/" + id + "\"" + extra + "}";
	}

	static final String PICTURES = post(11, 1, "春游", ",\"DepartmentName\":\"户外\",\"CommentCount\":2,\"UserTypeId\":1,"
			+ "\"Address\":\"慈溪\",\"PostsImage\":[{\"PostsId\":\"11\",\"Image\":\"http://static.example/a.png\"}]");
	static final String VOTE = post(12, 2, "选哪个", ",\"OnlookerCount\":7,\"PostsVote\":["
			+ "{\"PostsId\":\"12\",\"VoteItem\":\"猫\",\"VoteType\":\"0\",\"VoteCount\":\"3\"},"
			+ "{\"PostsId\":\"12\",\"VoteItem\":\"狗\",\"VoteType\":\"0\",\"VoteCount\":\"4\"}]");

	@Test
	public void myPostsArePagedOpenedAndDeleted() {
		StubServer.answer(POSTS, "{\"Data\":[" + PICTURES + "," + VOTE + "]}");
		UserPostsListActivity posts = Screens.fromUserCentre(R.id.tab_myPost_layout, UserPostsListActivity.class);
		ListView list = (ListView) posts.findViewById(R.id.userPosts_list);
		StubRequest sent = StubServer.lastRequest(POSTS);
		assertEquals("GET", sent.method());
		assertEquals("1", sent.query("page"));
		assertEquals("42", sent.query("UserInfoId"));
		assertEquals("我的帖子", text(posts, R.id.title_text));

		View pictures = row(list, 0);
		assertEquals("发布了一条帖子", text(pictures, R.id.post_typeText));
		assertEquals(" #户外#  春游", text(pictures, R.id.post_content));
		assertEquals("2", text(pictures, R.id.post_replyNumb));
		assertEquals("赞", text(pictures, R.id.post_zanNumb));
		assertEquals(View.VISIBLE, pictures.findViewById(R.id.post_v_icon).getVisibility());
		assertEquals(1, ((android.widget.GridView) pictures.findViewById(R.id.post_imageContent)).getAdapter().getCount());
		View vote = row(list, 1);
		assertEquals("发布了一条站队", text(vote, R.id.post_typeText));
		assertEquals("3", text(vote, R.id.post_redTeamNumb));
		assertEquals("4", text(vote, R.id.post_greenTeamNumb));
		LinearLayout sides = (LinearLayout) vote.findViewById(R.id.post_imageContent_two);
		assertEquals("狗", ((TextView) sides.getChildAt(1)).getText().toString());
		assertEquals(View.GONE, vote.findViewById(R.id.post_del).getVisibility());

		// load more appends page 2
		StubServer.answer(POSTS + "?page=2", "{\"Data\":[" + post(13, 3, "话题帖", "") + "]}");
		Screens.pull(posts.findViewById(R.id.userPosts_pullToRefreshView), -300);
		assertEquals("2", StubServer.lastRequest(POSTS).query("page"));
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("发布了一条话题", text(row(list, 2), R.id.post_typeText));

		// a tap on a row opens the post
		click(row(list, 0));
		Intent open = shadowOf(posts).getNextStartedActivity();
		assertEquals(NewsWebActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(11L, open.getLongExtra("postId", 0));
		assertEquals(1, open.getIntExtra("postType", 0));
		assertEquals("http://static.example/p/11", open.getStringExtra("url"));

		// edit mode shows the delete buttons; a delete is posted and the row goes
		StubServer.answer(DELETE, "{\"ReturnCode\":1}");
		click(posts.findViewById(R.id.title_right_text));
		assertEquals("完成", text(posts, R.id.title_right_text));
		View del = row(list, 1).findViewById(R.id.post_del);
		assertEquals(View.VISIBLE, del.getVisibility());
		del.performClick();
		TestSupport.idle();
		sent = StubServer.lastRequest(DELETE);
		assertEquals("POST", sent.method());
		assertEquals("12", sent.query("PostsId"));
		assertEquals("删除帖子成功", ShadowToast.getTextOfLatestToast());
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("发布了一条话题", text(row(list, 1), R.id.post_typeText));
	}

	@Test
	public void anEmptyListShowsNoRowsAndEndsTheRefresh() {
		StubServer.answer(POSTS, "{\"Data\":[]}");
		UserPostsListActivity posts = Screens.fromUserCentre(R.id.tab_myPost_layout, UserPostsListActivity.class);
		assertEquals(0, ((ListView) posts.findViewById(R.id.userPosts_list)).getAdapter().getCount());
		View header = posts.findViewById(R.id.pull_to_refresh_header);
		assertEquals(View.INVISIBLE, header.getVisibility());
		assertTrue(text(header, R.id.pull_to_refresh_updated_at).startsWith("更新于:"));
	}
}
