package com.raltetix.news.cixirb.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.raltetix.news.cixirb.TestSupport;
import com.raltetix.news.cixirb.activity.MyActivity;
import com.raltetix.news.cixirb.view.OnSingleClickListener;

import org.robolectric.Robolectric;

import stubserver.StubServer;

/** What the user does on these screens: open them from the user centre, tap, pull, read rows. */
final class Screens {
	private Screens() {
	}

	/** The stand-in answers path with this JSON, written with ' for ". */
	static void answer(String path, String json) {
		StubServer.answer(path, json.replace('\'', '"'));
	}

	/** Taps an entry of the user centre and starts the screen it opens. */
	static <T extends Activity> T fromUserCentre(int entry, Class<T> cls) {
		MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
		my.findViewById(entry).performClick();
		return start(shadowOf(my).getNextStartedActivity(), cls);
	}

	/** Starts the intent's screen, which must be cls, and lets it load. */
	static <T extends Activity> T start(Intent intent, Class<T> cls) {
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		T screen = Robolectric.buildActivity(cls, intent).setup().get();
		TestSupport.idle();
		return screen;
	}

	/** A click, then the screen it starts; the user waits out the shared click lock. */
	static Intent click(Activity screen, View view) {
		view.performClick();
		OnSingleClickListener.mEnable = true;
		return shadowOf(screen).getNextStartedActivity();
	}

	/** A finger's tap at (x, y) of a view, sent through the screen's window. */
	static void tap(Activity screen, View view, float x, float y) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		long t = SystemClock.uptimeMillis();
		View window = screen.getWindow().getDecorView();
		window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + x, at[1] + y, 0));
		window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, at[0] + x, at[1] + y, 0));
		TestSupport.idle();
	}

	static void tap(Activity screen, int id) {
		View view = screen.findViewById(id);
		tap(screen, view, view.getWidth() / 2f, view.getHeight() / 2f);
	}

	/** A finger drags a PullToRefreshView: dy > 0 pulls the header down, dy < 0 the footer up. */
	static void pull(Activity screen, int id, int dy) {
		View view = screen.findViewById(id);
		if (dy < 0) {
			AbsListView list = (AbsListView) ((ViewGroup) view).getChildAt(1);
			list.setSelection(list.getCount() - 1);
			TestSupport.idle();
		}
		TestSupport.pull(view, dy);
	}

	static View row(ListView list, int position) {
		TestSupport.idle();
		if (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition()) {
			list.setSelection(position);
			TestSupport.idle();
		}
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	static View row(ListView list, int position, int id) {
		return row(list, position).findViewById(id);
	}

	static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	static String text(Activity screen, int id) {
		return text(screen.findViewById(id));
	}

	static String text(ListView list, int position, int id) {
		return text(row(list, position, id));
	}
}
