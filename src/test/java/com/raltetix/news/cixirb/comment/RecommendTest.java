/*
 * Tests the referral page reached from the user centre. It asks the server for the user's code
 * with the session as X-Token, shows the code and how often it was used, and shares an invitation
 * naming the user through each share target and by SMS. Shares are read back through ShareTest's
 * helpers and QQShare.shares, starting at index 0.
 */
package com.raltetix.news.cixirb.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.raltetix.news.cixirb.AppTestRunner;
import com.raltetix.news.cixirb.R;
import com.raltetix.news.cixirb.TestSupport;
import com.raltetix.news.cixirb.account.LoginTest;
import com.raltetix.news.cixirb.account.UserCentreTest;
import com.raltetix.news.cixirb.activity.MyActivity;
import com.raltetix.news.cixirb.activity.RecommendActivity;
import com.tencent.connect.share.QQShare;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;

import stubserver.StubRequest;
import stubserver.StubServer;

/** My referral code from the user centre, shared through the dialog or by SMS. */
@RunWith(AppTestRunner.class)
public class RecommendTest {
	/**
	 * Full referral-code URL, answered with code AB12, a count of 3 and a share link.
	 */
	static final String CODE = "http://api.newsclient.example/api/UserInfo/GetMyReferralCode";

	@Rule
	public final TestSupport support = new TestSupport();

	@Test
	public void referralCodeShownAndShared() {
		// Run before any sharing, since the checks below read the first recorded entries.
		ShareTest.clear();
		LoginTest.start();
		TestSupport.logIn(42, "13800000000", "小丁", "sess42");
		StubServer.answer(CODE, "{\"Data\":{\"Code\":\"AB12\",\"ReferralCount\":\"3\",\"ShareUrl\":\"http://static.example/r/AB12\"}}");
		// Answers the share icon's image request with a 40 by 30 picture.
		StubServer.answerFile("/images/cixiicon.png", TestSupport.picture(40, 30));
		MyActivity my = UserCentreTest.myActivity();
		my.findViewById(R.id.my_recommend).performClick();
		RecommendActivity page = Pages.next(my, RecommendActivity.class);

		StubRequest sent = StubServer.lastRequest(CODE);
		assertEquals("GET", sent.method());
		assertEquals("sess42", sent.header("X-Token"));
		assertEquals("AB12", ((TextView) page.findViewById(R.id.tjm_code)).getText().toString());
		// The count of 3 from the answer is placed into the usage sentence.
		assertEquals("你的推荐码已被使用3次", ((TextView) page.findViewById(R.id.tjm_count)).getText().toString());

		List<Intent> weibo = ShareTest.shareEverywhere(page, R.id.share);
		String invite = "您的小伙伴小丁给你发了一个邀请码:AB12";
		// The chat share's description opens with the invitation followed by a comma, and QQ's
		// summary is the same text.
		String chat = ShareTest.wx(0).message.description;
		assertTrue(chat, chat.startsWith(invite + ","));
		assertEquals(chat, QQShare.shares.get(0).getString(QQShare.SHARE_TO_QQ_SUMMARY));
		// The Weibo share wraps the invitation in its own wording and uses the site's icon as its
		// image.
		assertTrue(weibo.get(0).getStringExtra("mContent").startsWith("亲爱哒，" + invite + "凭邀请码"));
		assertEquals("http://shop.example/images/cixiicon.png", weibo.get(0).getStringExtra("mImageUrl"));
		ShareTest.assertShared(weibo, "亲爱哒，一起来慈溪新闻进行吃喝玩乐结交朋友吧~", "http://static.example/r/AB12",
				"http://static.example/r/AB12");

		// Choosing 短信 starts an ACTION_SENDTO intent to smsto: whose body ends with the share
		// link.
		page.findViewById(R.id.share).performClick();
		TestSupport.idle();
		ShareTest.pick("短信");
		Intent sms = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:", sms.getDataString());
		String body = sms.getStringExtra("sms_body");
		assertTrue(body, body.startsWith("亲爱哒，" + invite) && body.endsWith("玩耍吧！http://static.example/r/AB12"));
	}
}
