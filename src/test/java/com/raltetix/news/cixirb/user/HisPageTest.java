package com.raltetix.news.cixirb.user;

import static com.raltetix.news.cixirb.user.Screens.click;
import static com.raltetix.news.cixirb.user.Screens.row;
import static com.raltetix.news.cixirb.user.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.raltetix.news.cixirb.AppTestRunner;
import com.raltetix.news.cixirb.R;
import com.raltetix.news.cixirb.TestSupport;
import com.raltetix.news.cixirb.XiaoDingApplication;
import com.raltetix.news.cixirb.activity.ImDetailActivity;
import com.raltetix.news.cixirb.activity.NewsWebActivity;
import com.raltetix.news.cixirb.activity.QzoneInfoActivity;
import com.raltetix.news.cixirb.activity.TaQzoneActivity;
import com.raltetix.news.cixirb.activity.UserReplyListActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;

import stubserver.StubRequest;
import stubserver.StubServer;

/** Job 4: a user's page from their avatar: profile, posts, follow, message, details. */
@RunWith(AppTestRunner.class)
public class HisPageTest {
	@Rule
	public final TestSupport support = new TestSupport();

	static final String INFO = "/api/UserInfo/GetFriendInfo";
	static final String FOLLOW = "/api/Friends/UpdateMyFriendStatus";

	@Before
	public void setUp() {
		XiaoDingApplication.getInstance().startProgram(0);
		TestSupport.logIn(42, "13800000000", "小丁", "sess42");
	}

	/** My replies → the replies segment → the avatar of user 7 → his page. */
	private static TaQzoneActivity openFromAvatar() {
		StubServer.answer(MyRepliesTest.COMMENTS, "{\"Data\":[]}");
		UserReplyListActivity replies = MyRepliesTest.openReplies();
		MyRepliesTest.showReplies(replies, MyRepliesTest.reply(601, 7, "同去"));
		click(row((ListView) replies.findViewById(R.id.userReply_list), 0).findViewById(R.id.userReply_icon));
		return Screens.start(shadowOf(replies).getNextStartedActivity(), TaQzoneActivity.class);
	}

	@Test
	public void profilePostsFollowMessageAndDetails() {
		StubServer.answer(INFO, "{\"Data\":{\"Id\":7,\"NickName\":\"老王\",\"HeadImage\":\"http://static.example/h7.png\","
				+ "\"Sex\":1,\"Age\":25,\"UserType\":1,\"IsFriend\":false,\"Career\":\"教师\",\"School\":\"慈溪中学\","
				+ "\"HomeTown\":\"宁波\",\"Company\":\"一中\",\"UserDesc\":\"爱跑步\",\"BirthDay\":\"1990-8-7\",\"CityName\":\"慈溪\"}}");
		StubServer.answer(MyPostsTest.POSTS, "{\"Data\":[" + MyPostsTest.PICTURES + "," + MyPostsTest.VOTE + "]}");
		TaQzoneActivity his = openFromAvatar();
		ListView list = (ListView) his.findViewById(R.id.his_list);
		assertEquals("7", StubServer.lastRequest(INFO).query("UserInfoId"));
		assertEquals("7", StubServer.lastRequest(MyPostsTest.POSTS).query("UserInfoId"));
		assertEquals("主页", text(his, R.id.title_text));
		View top = row(list, 0);
		assertEquals("老王", text(top, R.id.his_name));
		assertEquals("25岁", text(top, R.id.his_age));
		assertEquals("爱跑步", text(top, R.id.his_desc));
		assertEquals(View.VISIBLE, top.findViewById(R.id.his_v_icon).getVisibility());
		assertEquals(R.drawable.his_sex_m, shadowOf(top.findViewById(R.id.his_sex_icon).getBackground()).getCreatedFromResId());
		assertEquals("发布了一条站队", text(row(list, 3), R.id.post_typeText));

		// load more; scrolled down, the tab bar floats on top
		StubServer.answer(MyPostsTest.POSTS + "?page=2", "{\"Data\":[" + MyPostsTest.post(13, 3, "话题帖", "") + "]}");
		Screens.pull(his.findViewById(R.id.his_pullToRefreshView), -300);
		assertEquals("2", StubServer.lastRequest(MyPostsTest.POSTS).query("page"));
		assertEquals(5, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, his.findViewById(R.id.float_his_tab).getVisibility());

		// follow, then unfollow, from the floating bar
		StubServer.answer(FOLLOW, "{\"ReturnCode\":1}");
		his.findViewById(R.id.float_tab_attention_layout).performClick();
		TestSupport.idle();
		StubRequest follow = StubServer.lastRequest(FOLLOW);
		assertEquals("POST", follow.method());
		assertEquals("7", follow.query("UserInfoId"));
		assertEquals("0", follow.query("Status"));
		assertEquals("0", follow.query("IsDelete"));
		assertEquals("取消关注", text(his, R.id.float_tab_attention_text));
		his.findViewById(R.id.float_tab_attention_layout).performClick();
		TestSupport.idle();
		assertEquals("1", StubServer.lastRequest(FOLLOW).query("IsDelete"));
		assertEquals("关注", text(his, R.id.float_tab_attention_text));

		// both message buttons say whom and whether he is a V user
		for (int button : new int[] { R.id.float_tab_postMessage_layout, R.id.tab_postMessage_layout }) {
			click(button == R.id.tab_postMessage_layout ? row(list, 1).findViewById(button) : his.findViewById(button));
			Intent message = shadowOf(his).getNextStartedActivity();
			assertEquals(ImDetailActivity.class.getName(), message.getComponent().getClassName());
			assertEquals(7L, message.getLongExtra("friendId", 0));
			assertEquals("http://static.example/h7.png", message.getStringExtra("friendImg"));
			assertEquals(true, message.getBooleanExtra("tavip", false));
		}

		// a post opens
		click(row(list, 2));
		assertEquals(11L, shadowOf(his).getNextStartedActivity().getLongExtra("postId", 0));

		// the details page shows the eight fields
		click(his.findViewById(R.id.Ta_Info_Layout));
		QzoneInfoActivity info = Screens.start(shadowOf(his).getNextStartedActivity(), QzoneInfoActivity.class);
		assertEquals("资料页", text(info, R.id.title_text));
		int[] fields = { R.id.qzone_info_txt1, R.id.qzone_info_txt2, R.id.qzone_info_txt3, R.id.qzone_info_txt4,
				R.id.qzone_info_txt5, R.id.qzone_info_txt6, R.id.qzone_info_txt7, R.id.qzone_info_txt8 };
		String[] shown = { "老王", "1990-8-7", "慈溪", "爱跑步", "慈溪中学", "教师", "一中", "宁波" };
		for (int i = 0; i < fields.length; i++) {
			assertEquals(shown[i], text(info, fields[i]));
		}
		click(info.findViewById(R.id.title_left));
		assertEquals(true, info.isFinishing());
	}
}
