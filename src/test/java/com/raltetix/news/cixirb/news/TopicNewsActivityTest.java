/*
 * Opens a topic from a news item and checks that the request carries the topic's id. The title bar
 * and header must show the topic's title and description, and each related article must open the
 * screen for its show type. The test then pulls the list down to reload the topic, which replaces
 * the rows. A further pull against a failing server hides the refresh header and keeps the rows.
 */
package com.raltetix.news.cixirb.news;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.raltetix.news.cixirb.AppTestRunner;
import com.raltetix.news.cixirb.R;
import com.raltetix.news.cixirb.TestSupport;
import com.raltetix.news.cixirb.activity.OtherWebActivity;
import com.raltetix.news.cixirb.activity.TopicNewsActivity;
import com.raltetix.news.cixirb.activity.WebNewsActivity;
import com.raltetix.news.cixirb.data.NewsData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import stubserver.StubServer;

/** The topic page, its header and related articles, each opening its screen. */
@RunWith(AppTestRunner.class)
public class TopicNewsActivityTest {
	@Rule
	public final TestSupport support = new TestSupport();

	private static final String SPECIAL = "/api/News/GetSpecialInfo";

	/**
	 * Builds the topic answer around the given comma-joined article objects.
	 */
	private static String topic(String articles) {
		return "{\"Data\":{\"Title\":\"专题标题\",\"Description\":\"专题描述\",\"RelatedArticle\":[" + articles + "]}}";
	}

	/**
	 * Each article's title, content and URL carry its id, so the checks can tell the articles
	 * apart.
	 */
	private static String article(int id, int showType) {
		return "{\"Id\":" + id + ",\"ShowType\":" + showType + ",\"Title\":\"相关" + id + "\",\"Content\":\"内容" + id
				+ "\",\"Url\":\"http://static.example/a/" + id + ".html\"}";
	}

	private static String text(TopicNewsActivity page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	@Test
	public void headerAndRelatedArticles() {
		StubServer.answer(SPECIAL, topic(article(41, 1) + "," + article(42, 6)));
		// A list item of show type 5 is expected to open this topic page, with id 9.
		Intent intent = NewsTab.open("{\"Id\":9,\"ShowType\":5,\"Title\":\"专题\"}");
		TopicNewsActivity page = Robolectric.buildActivity(TopicNewsActivity.class, intent).setup().get();
		TestSupport.idle();

		assertEquals("9", StubServer.lastRequest(SPECIAL).query("SpecialId"));
		assertEquals("专题", text(page, R.id.title_text));
		assertEquals("专题标题", text(page, R.id.topic_title));
		assertEquals("专题描述", text(page, R.id.topic_desc));
		ListView list = (ListView) page.findViewById(R.id.listView1);
		// One header view plus two articles.
		assertEquals(3, list.getCount());

		// ShowType 1 opens the in-app news page with the item itself; ShowType 6 opens a plain web
		// page with the URL, title and content.
		Intent web = NewsTab.tap(page, list, 1);
		assertEquals(WebNewsActivity.class.getName(), web.getComponent().getClassName());
		assertEquals(41, ((NewsData) web.getSerializableExtra("newsdata")).getId());
		Intent other = NewsTab.tap(page, list, 2);
		assertEquals(OtherWebActivity.class.getName(), other.getComponent().getClassName());
		assertEquals("http://static.example/a/42.html", other.getStringExtra("webUrl"));
		assertEquals("相关42", other.getStringExtra("title"));
		assertEquals("内容42", other.getStringExtra("mContent"));

		// pulling down loads the topic again, in place of what was shown
		StubServer.answer(SPECIAL, topic(article(43, 1)));
		// Scrolls to the top, and the main looper applies the selection, before the pull.
		list.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		// A positive distance drags downward.
		TestSupport.pull(page.findViewById(R.id.forumListView), 380);
		assertEquals(2, StubServer.requests(SPECIAL).size());
		assertEquals(1, list.getHeaderViewsCount());
		// The header plus the one new article; the old two are gone.
		assertEquals(2, list.getCount());
		assertEquals(43, ((NewsData) list.getItemAtPosition(1)).getId());

		// a pull whose request fails puts the header away and keeps the rows
		StubServer.answer(SPECIAL, 500, "");
		TestSupport.pull(page.findViewById(R.id.forumListView), 380);
		assertEquals(3, StubServer.requests(SPECIAL).size());
		assertEquals(View.INVISIBLE, page.findViewById(R.id.pull_to_refresh_header).getVisibility());
		assertEquals(2, list.getCount());
	}
}
