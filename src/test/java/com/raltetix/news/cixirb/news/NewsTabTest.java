/*
 * Starts the news tab through NewsTab with StubServer answers. It checks the column bar, the
 * paging parameters of the article request, the row texts, the banner's automatic move, switching
 * columns, appending a second page, and an empty column. article builds a ShowType 1 article whose
 * description and view count let each row's texts be tied back to its id.
 */
package com.raltetix.news.cixirb.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.raltetix.news.cixirb.AppTestRunner;
import com.raltetix.news.cixirb.R;
import com.raltetix.news.cixirb.TestSupport;
import com.raltetix.news.cixirb.activity.MenuFragmentActivity;
import com.raltetix.news.cixirb.data.NewsData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.time.Duration;

import stubserver.StubRequest;
import stubserver.StubServer;

/** The news tab lists a column's articles with the slides in the banner. */
@RunWith(AppTestRunner.class)
public class NewsTabTest {
	@Rule
	public final TestSupport support = new TestSupport();

	/**
	 * The description is 摘要 followed by the id, and ViewCount is always 12.
	 */
	private static String article(int id, String title) {
		return "{\"Id\":" + id + ",\"ShowType\":1,\"Title\":\"" + title + "\",\"Description\":\"摘要" + id + "\",\"ViewCount\":12}";
	}

	@Test
	public void columnsArticlesAndBanner() {
		// Registered before start. Only once the second column is clicked does a ColumnId=7
		// request get this answer, while column 5 gets the one given to start.
		StubServer.answer(NewsTab.ARTICLES + "?ColumnId=7", "{\"ArticleList\":[" + article(31, "本地新闻") + "]}");
		MenuFragmentActivity menu = NewsTab.start("{\"ArticleList\":[" + article(11, "头条新闻") + "],"
				+ "\"ArticleSlideList\":[" + article(21, "轮播一") + "," + article(22, "轮播二") + "]}");

		LinearLayout bar = (LinearLayout) menu.findViewById(R.id.mPagerSlidingTabStrip);
		assertEquals("头条", ((TextView) bar.getChildAt(0)).getText().toString());
		assertEquals("本地", ((TextView) bar.getChildAt(1)).getText().toString());
		StubRequest sent = StubServer.lastRequest(NewsTab.ARTICLES);
		// The first column, Id 5, is loaded first, as page 1 with 10 rows per page.
		assertEquals("5", sent.query("ColumnId"));
		assertEquals("1", sent.query("PageIndex"));
		assertEquals("10", sent.query("PageSize"));

		ListView list = NewsTab.list(menu);
		// The banner of slides is the only header, so the first article's row is child 1.
		assertEquals(1, list.getHeaderViewsCount());
		View row = list.getChildAt(1);
		assertEquals("头条新闻", ((TextView) row.findViewById(R.id.news_title)).getText().toString());
		assertEquals("摘要11", ((TextView) row.findViewById(R.id.news_desc)).getText().toString());
		assertEquals("12", ((TextView) row.findViewById(R.id.news_viewcount_txt)).getText().toString());

		// the banner shows the first slide's title and moves on by itself every 8 s
		TextView slideTitle = (TextView) menu.findViewById(R.id.top_turnphoto_txt);
		assertEquals("轮播一", slideTitle.getText().toString());
		// Moves the main looper clock on 8000 ms, enough for exactly one automatic move to slide
		// index 1.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(8000));
		assertEquals(1, ((ViewPager) menu.findViewById(R.id.view_pager)).getCurrentItem());
		assertEquals("轮播二", slideTitle.getText().toString());

		// the second column of the bar lists its own articles
		bar.getChildAt(1).performClick();
		TestSupport.idle();
		assertEquals("7", StubServer.lastRequest(NewsTab.ARTICLES).query("ColumnId"));
		ViewGroup columns = (ViewGroup) menu.findViewById(R.id.frameLayout);
		// Each column keeps its own view in frameLayout. Switching to the second hides the first
		// view, and the second view sits at child 1.
		assertEquals(View.GONE, columns.getChildAt(0).getVisibility());
		ListView local = (ListView) columns.getChildAt(1).findViewById(R.id.listView1);
		// This column's answer had no slides and so no banner header: item 0 is its first article.
		assertEquals("本地新闻", ((NewsData) local.getItemAtPosition(0)).getTitle());
	}

	@Test
	public void loadMoreAppendsTheNextPage() {
		MenuFragmentActivity menu = NewsTab.start("{\"ArticleList\":[" + article(11, "第一页") + "]}");
		// Page 2 holds one normal article and one with ShowType 9.
		StubServer.answer(NewsTab.ARTICLES + "?PageIndex=2", "{\"ArticleList\":[" + article(12, "第二页")
				+ ",{\"Id\":13,\"ShowType\":9,\"Title\":\"新样式\"}]}");
		ListView list = NewsTab.list(menu);

		TestSupport.pull(menu.findViewById(R.id.forumListView), -280);

		assertEquals("2", StubServer.lastRequest(NewsTab.ARTICLES).query("PageIndex"));
		// 1 + 2 = 3 items. There is no header, since the first answer had no slides.
		assertEquals(3, list.getCount());
		assertEquals("第一页", ((NewsData) list.getItemAtPosition(0)).getTitle());
		assertEquals("第二页", ((NewsData) list.getItemAtPosition(1)).getTitle());
		// an article of a show type the list does not know gets an empty row
		View unknown = list.getAdapter().getView(2, null, list);
		// A row for a show type the list doesn't handle has no title view.
		assertNull(unknown.findViewById(R.id.news_title));
	}

	@Test
	public void emptyColumnShowsNoRowsAndNoBanner() {
		MenuFragmentActivity menu = NewsTab.start("{\"ArticleList\":[],\"ArticleSlideList\":[]}");
		ListView list = NewsTab.list(menu);
		assertEquals(0, list.getCount());
		// With an empty slide list no banner header is added.
		assertEquals(0, list.getHeaderViewsCount());
	}
}
