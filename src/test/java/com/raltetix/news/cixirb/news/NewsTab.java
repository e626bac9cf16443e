package com.raltetix.news.cixirb.news;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.raltetix.news.cixirb.R;
import com.raltetix.news.cixirb.TestSupport;
import com.raltetix.news.cixirb.XiaoDingApplication;
import com.raltetix.news.cixirb.activity.MenuFragmentActivity;

import org.robolectric.Robolectric;

import stubserver.StubServer;

/**
 * The news tab as the program opens it: LoadingActivity fills the Setting paths and starts
 * MenuFragmentActivity, whose first column (Id 5) lists what the stand-in serves.
 */
public final class NewsTab {
	static final String ARTICLES = "/api/News/GetArticleList";

	private NewsTab() {
	}

	/** Opens the menu on column 5 "头条"; answers GetArticleList with articleListJson. */
	static MenuFragmentActivity start(String articleListJson) {
		// This must run before the menu is built, or the Setting paths it fills are still empty.
		XiaoDingApplication.getInstance().startProgram(0);
		StubServer.answer("/api/News/GetColumn", "{\"Data\":[{\"Id\":5,\"ColumnName\":\"头条\"},{\"Id\":7,\"ColumnName\":\"本地\"}]}");
		// The path is answered without a query, so every column and page gets this list. Only a
		// more specific path a test answers itself is served differently.
		StubServer.answer(ARTICLES, articleListJson);
		// the read-count ping on opening an article; its answer is not used
		StubServer.answer("/api/News/GetArticle", "{\"Success\":true}");
		MenuFragmentActivity menu = Robolectric.buildActivity(MenuFragmentActivity.class,
				new Intent(XiaoDingApplication.getInstance(), MenuFragmentActivity.class)).setup().get();
		TestSupport.idle();
		return menu;
	}

	/** The column's list. */
	static ListView list(MenuFragmentActivity menu) {
		return (ListView) menu.findViewById(R.id.listView1);
	}

	/** Taps the list row at position (header rows counted) and returns the Intent it started. */
	static Intent tap(android.app.Activity activity, ListView list, int position) {
		// getChildAt counts only visible rows, so the row is scrolled into view and the first
		// visible position is subtracted.
		list.setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position,
				list.getItemIdAtPosition(position));
		TestSupport.idle();
		return shadowOf(activity).getNextStartedActivity();
	}

	/** The Intent that tapping the only article (no slides) of the news tab starts. */
	public static Intent open(String articleJson) {
		MenuFragmentActivity menu = start("{\"ArticleList\":[" + articleJson + "]}");
		// With no slides there is no banner header, so position 0 is the article itself.
		return tap(menu, list(menu), 0);
	}
}
