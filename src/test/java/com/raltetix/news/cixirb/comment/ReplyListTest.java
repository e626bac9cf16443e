/*
 * Tests ReplyListAllActivity opened from a page's ZMBridge showReply: for an article it lists
 * comments from GetComment, and for a post it lists replies from GetPostsReply. Row 0 of the list
 * shows the total count and each later row shows one reply; pulling up loads the next page and
 * pulling down reloads the first. Replying opens ReplyNewsActivity, whose post names the replied
 * user, and a returned result reloads the list. Post replies can also be liked.
 */
package com.raltetix.news.cixirb.comment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.raltetix.news.cixirb.AppTestRunner;
import com.raltetix.news.cixirb.R;
import com.raltetix.news.cixirb.TestSupport;
import com.raltetix.news.cixirb.activity.NewsWebActivity;
import com.raltetix.news.cixirb.activity.ReplyListAllActivity;
import com.raltetix.news.cixirb.activity.ReplyNewsActivity;
import com.raltetix.news.cixirb.activity.WebNewsActivity;
import com.raltetix.news.cixirb.data.ThreadReplyListResponseData.UserReply;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;

import stubserver.StubRequest;
import stubserver.StubServer;

/** All comments of an article or replies of a post; refresh, load more, reply, like. */
@RunWith(AppTestRunner.class)
public class ReplyListTest {
	/**
	 * Relative comment path, also answered with ?PageIndex=2 for the second page; REPLIES is a
	 * full URL.
	 */
	static final String COMMENTS = "/api/News/GetComment";
	static final String REPLIES = "http://api.newsbackend.example/api/Posts/GetPostsReply";

	@Rule
	public final TestSupport support = new TestSupport();

	@Before
	public void setUp() {
		TestSupport.logIn(7, "13800000000", "读者", "S-7");
	}

	/**
	 * Builds one comment whose Id and UserId are both id; an empty repliedName makes a plain
	 * comment, and all values are spliced in unescaped.
	 */
	private static String comment(int id, String name, String content, String repliedName) {
		return "{\"Id\":" + id + ",\"UserId\":" + id + ",\"NickName\":\"" + name + "\",\"CreateDate\":\"2015-06-01\","
				+ "\"HeaderImg\":\"\",\"Content\":\"" + content + "\",\"ReplyUserNickName\":\"" + repliedName + "\"}";
	}

	private static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.threadReply_list);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void articleCommentsRefreshLoadMoreAndReplyToOne() {
		// Page one holds two of the three comments, so loading more fetches the third.
		StubServer.answer(COMMENTS, "{\"RecordsetCount\":3,\"Data\":[" + comment(8, "小王", "好", "") + ","
				+ comment(9, "小李", "同意", "小王") + "]}");
		StubServer.answer(COMMENTS + "?PageIndex=2", "{\"RecordsetCount\":3,\"Data\":[" + comment(10, "小张", "顶", "") + "]}");
		WebNewsActivity page = Pages.article();
		((WebNewsActivity.JavaScriptInterface) Pages.web(page).getJavascriptInterface("ZMBridge")).showReply("11");
		ReplyListAllActivity all = Pages.next(page, ReplyListAllActivity.class);

		ListView list = list(all);
		assertEquals("11", StubServer.lastRequest(COMMENTS).query("ArticleId"));
		// Row 0 shows the count 3, and comment 9, which replies to 小王, is shown as 回复小王:同意.
		assertEquals("3", text(list.getChildAt(0), R.id.threadreply_count));
		assertEquals("小王", text(list.getChildAt(1), R.id.threadReply_name));
		assertEquals("回复小王:同意", text(list.getChildAt(2), R.id.threadReply_text));
		// Article comments hide the like icon.
		assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.zanIcon).getVisibility());

		View pull = all.findViewById(R.id.threadReply_pullToRefreshView);
		// Pulling by -280 loads page 2, giving the count row plus three comments, 4 rows in all.
		TestSupport.pull(pull, -280);
		assertEquals("2", StubServer.lastRequest(COMMENTS).query("PageIndex"));
		assertEquals(4, list.getCount());
		// each row's item is the reply that row shows, past the count row
		assertEquals("小李", ((UserReply) list.getItemAtPosition(2)).getNickName());
		assertEquals("小张", ((UserReply) list.getItemAtPosition(3)).getNickName());

		// Pulling by 280 reloads page 1, which drops the list back to 3 rows.
		TestSupport.pull(pull, 280);
		assertEquals("1", StubServer.lastRequest(COMMENTS).query("PageIndex"));
		assertEquals(3, list.getCount());

		// Replying on row 1 targets comment 8, so the hint names 小王 and the post carries
		// RepliedUserInfoId 8.
		list.getChildAt(1).findViewById(R.id.threadReply_btn).performClick();
		ReplyNewsActivity reply = Pages.next(all, ReplyNewsActivity.class);
		assertEquals("回复小王", ((EditText) reply.findViewById(R.id.reply_content)).getHint().toString());
		StubServer.answer(CommentTest.COMMENT, "{\"Message\":\"评论成功\",\"Data\":{\"Id\":52}}");
		Pages.reply(reply, "谢谢");
		StubRequest sent = StubServer.lastRequest(CommentTest.COMMENT);
		assertEquals("11", sent.param("ArticleId"));
		assertEquals("8", sent.param("RepliedUserInfoId"));

		// back on the list, the reply reloads it from the first page
		int loads = StubServer.requests(COMMENTS).size();
		shadowOf(all).receiveResult(reply.getIntent(), Activity.RESULT_OK, shadowOf(reply).getResultIntent());
		TestSupport.idle();
		assertEquals(loads + 1, StubServer.requests(COMMENTS).size());
		// Leaving the list returns RESULT_OK to the article page.
		all.onBackPressed();
		assertEquals(Activity.RESULT_OK, shadowOf(all).getResultCode());
	}

	@Test
	public void postRepliesAreLikedAndAnswered() {
		// One reply with no likes, shown as 赞; IsSayGood is sent as a string here.
		StubServer.answer(REPLIES, "{\"RecordsetCount\":1,\"Data\":[{\"Id\":71,\"UserInfoId\":8,\"NickName\":\"小王\","
				+ "\"ReplyContent\":\"杨梅真甜\",\"SayGoodCount\":0,\"IsSayGood\":\"false\"}]}");
		StubServer.answer("http://api.newsbackend.example/api/Posts/SayReplyGood", "{\"ReturnCode\":1}");
		NewsWebActivity page = Pages.post();
		((NewsWebActivity.JavaScriptInterface) Pages.web(page).getJavascriptInterface("ZMBridge")).showReply("31");
		ReplyListAllActivity all = Pages.next(page, ReplyListAllActivity.class);
		assertEquals("31", StubServer.lastRequest(REPLIES).query("PostsId"));

		View row = list(all).getChildAt(1);
		assertEquals("杨梅真甜", text(row, R.id.threadReply_text));
		assertEquals("赞", text(row, R.id.zanNumb));
		// Liking posts ReplyId 71; the row is then read again and must show 1 and the zan_h icon.
		row.findViewById(R.id.zanIcon).performClick();
		TestSupport.idle();
		StubRequest like = StubServer.lastRequest("http://api.newsbackend.example/api/Posts/SayReplyGood");
		assertEquals("POST", like.method());
		assertEquals("71", like.param("ReplyId"));
		row = list(all).getChildAt(1);
		assertEquals("1", text(row, R.id.zanNumb));
		assertEquals(R.drawable.zan_h, shadowOf(((ImageView) row.findViewById(R.id.zanIcon)).getDrawable()).getCreatedFromResId());

		// The list's own reply button answers the post itself, sending PostsId 31 with the text.
		all.findViewById(R.id.threadReply_reply_btn).performClick();
		ReplyNewsActivity reply = Pages.next(all, ReplyNewsActivity.class);
		StubServer.answer("/api/Posts/PostReply", "{\"Data\":{\"Id\":72}}");
		Pages.reply(reply, "确实");
		StubRequest sent = StubServer.lastRequest("/api/Posts/PostReply");
		assertEquals("31", sent.param("PostsId"));
		assertEquals("确实", sent.param("Content"));
	}
}
