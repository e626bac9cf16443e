package com.raltetix.news.cixirb.news;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.raltetix.news.cixirb.R;
import com.raltetix.news.cixirb.TestSupport;
import com.raltetix.news.cixirb.XiaoDingApplication;
import com.raltetix.news.cixirb.activity.MenuFragmentActivity;

import org.robolectric.Robolectric;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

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
		XiaoDingApplication.getInstance().startProgram(0);
		StubServer.answer("/api/News/GetColumn", "{\"Data\":[{\"Id\":5,\"ColumnName\":\"头条\"},{\"Id\":7,\"ColumnName\":\"本地\"}]}");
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
		return tap(menu, list(menu), 0);
	}

	/** Drags a finger on view from y to toY and lifts it, as a pull to refresh or load more. */
	public static void pull(View view, float y, float toY) {
		long t = SystemClock.uptimeMillis();
		float step = (toY - y) / 4;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
		for (int i = 1; i <= 4; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 100, y + i * step, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, toY, 0));
		TestSupport.idle();
	}

	/** A finger's tap on view: the lift reaches it only if it took the press, as in a ViewGroup. */
	static void touch(View view) {
		long t = SystemClock.uptimeMillis();
		if (view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0))) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
		}
		TestSupport.idle();
	}

	/** A small PNG, as the stand-in serves pictures. */
	public static byte[] png() {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", out);
			return out.toByteArray();
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}
}
