/*
 * Loads six articles with show types 1 to 6 plus one banner slide of type 4. It taps each row and
 * then the slide, and checks which activity each opens and which extras it carries. It then
 * collects the Id of every GetArticle request StubServer recorded, to confirm one read-count
 * request per opening, in opening order.
 */
package com.raltetix.news.cixirb.news;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.raltetix.news.cixirb.AppTestRunner;
import com.raltetix.news.cixirb.R;
import com.raltetix.news.cixirb.TestSupport;
import com.raltetix.news.cixirb.activity.MenuFragmentActivity;
import com.raltetix.news.cixirb.activity.OtherWebActivity;
import com.raltetix.news.cixirb.activity.PhotoNewsActivity;
import com.raltetix.news.cixirb.activity.TopicNewsActivity;
import com.raltetix.news.cixirb.activity.WebNewsActivity;
import com.raltetix.news.cixirb.data.NewsData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubRequest;
import stubserver.StubServer;

/** A row or a banner slide opens the screen of its show type. */
@RunWith(AppTestRunner.class)
public class OpenArticleTest {
	@Rule
	public final TestSupport support = new TestSupport();

	/**
	 * Picture entries appended to the type 2 and 3 articles, which open PhotoNewsActivity.
	 */
	private static final String PICTURES = ",\"ArticleImage\":[{\"ImageUrl\":\"http://static.example/p1.jpg\",\"ImageDesc\":\"一\"}]";

	private static String article(int id, int showType, String more) {
		return "{\"Id\":" + id + ",\"ShowType\":" + showType + ",\"Title\":\"新闻" + id + "\",\"Url\":\"http://static.example/a/" + id
				+ ".html\"" + more + "}";
	}

	@Test
	public void eachShowTypeOpensItsScreen() {
		MenuFragmentActivity menu = NewsTab.start("{\"ArticleList\":[" + article(1, 1, "") + "," + article(2, 2, PICTURES) + ","
				+ article(3, 3, PICTURES) + "," + article(4, 4, "") + "," + article(5, 5, "") + "," + article(6, 6, "") + "],"
				+ "\"ArticleSlideList\":[" + article(7, 4, "") + "]}");
		ListView list = NewsTab.list(menu);
		// Indexed by show type − 1: types 1 and 4 open WebNewsActivity, 2 and 3 PhotoNewsActivity,
		// 5 TopicNewsActivity, and 6 OtherWebActivity.
		Class<?>[] screens = { WebNewsActivity.class, PhotoNewsActivity.class, PhotoNewsActivity.class,
				WebNewsActivity.class, TopicNewsActivity.class, OtherWebActivity.class };

		for (int id = 1; id <= 6; id++) {
			// row 0 is the banner
			Intent started = NewsTab.tap(menu, list, id);
			assertEquals(screens[id - 1].getName(), started.getComponent().getClassName());
			if (id == 5) {
				// A type 5 article passes its own id as SpecialId rather than a NewsData.
				assertEquals(5, started.getIntExtra("SpecialId", 0));
			} else if (id == 6) {
				assertEquals("http://static.example/a/6.html", started.getStringExtra("webUrl"));
				// The title and icon are the same fixed share values for any type 6 article; only
				// webUrl comes from the article.
				assertEquals("慈溪新闻为您推荐，点我点我！", started.getStringExtra("title"));
				assertEquals("http://mall.newsvendor.example/images/cixiicon.png", started.getStringExtra("mImageUrl"));
			} else {
				// Types 1 to 4 carry the whole article as a serialized NewsData.
				assertEquals(id, ((NewsData) started.getSerializableExtra("newsdata")).getId());
			}
		}

		// a tap on the banner's slide opens it the same way
		((ViewPager) menu.findViewById(R.id.view_pager)).getChildAt(0).performClick();
		TestSupport.idle();
		Intent slide = shadowOf(menu).getNextStartedActivity();
		assertEquals(WebNewsActivity.class.getName(), slide.getComponent().getClassName());
		// The slide, of type 4, opens WebNewsActivity just as a type 4 row does.
		assertEquals(7, ((NewsData) slide.getSerializableExtra("newsdata")).getId());

		// every opening is reported with the article's id
		List<String> ids = new ArrayList<String>();
		for (StubRequest r : StubServer.requests("/api/News/GetArticle")) {
			ids.add(r.query("Id"));
		}
		// The seven requests arrive in tap order. Any extra GetArticle request, or a missing one,
		// changes this string.
		assertEquals("[1, 2, 3, 4, 5, 6, 7]", ids.toString());
	}
}
